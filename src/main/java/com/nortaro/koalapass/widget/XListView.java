/*
 * A ListView with a text header for pull-to-refresh and an optional text footer for load-more,
 * both reported to one listener. Touch handling keeps the raw Y of the down event. Pulling down
 * while the first row is showing reveals the header, and releasing more than 120 pixels below the
 * down point starts a refresh. Load-more starts from a footer click or from scrolling stopping
 * with the last row visible. Each operation sets a flag that blocks repeats until the owner calls
 * stopRefresh or stopLoadMore.
 */
package com.nortaro.koalapass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView：列表头占第0行，下拉后松开时回调onRefresh，
 * 滑到底部或点击列表尾时回调onLoadMore
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener mListener;
    private TextView mHeaderView;
    private TextView mFooterView;
    private boolean mPullLoading;
    private boolean mPullRefreshing;
    /**
     * The guards below treat a negative value as no press recorded.
     */
    private float mDownY = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mHeaderView = newTip(context, "下拉刷新");
        mHeaderView.setVisibility(View.GONE);
        // Added as an unselectable header that starts hidden. It takes position 0, which is why
        // the pull checks test for the first visible position being 0.
        addHeaderView(mHeaderView, null, false);
        mFooterView = newTip(context, "查看更多");
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The list is its own scroll listener. Another setOnScrollListener call would replace it
        // and stop scroll-triggered load-more.
        super.setOnScrollListener(this);
    }

    private TextView newTip(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 24, 0, 24);
        tv.setText(text);
        return tv;
    }

    public void setPullLoadEnable(boolean enable) {
        if (enable) {
            // Guards against adding the footer twice.
            if (getFooterViewsCount() == 0) {
                addFooterView(mFooterView, null, false);
            }
        } else {
            // With the footer gone, startLoadMore refuses to run, so disabling also stops
            // scroll-triggered loading.
            removeFooterView(mFooterView);
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void stopRefresh() {
        mPullRefreshing = false;
        mHeaderView.setVisibility(View.GONE);
    }

    public void stopLoadMore() {
        // Only the flag and text are reset; the footer stays in the list.
        mPullLoading = false;
        mFooterView.setText("查看更多");
    }

    private void startLoadMore() {
        // Allows one load at a time, only with a listener, and only while a footer is shown.
        if (!mPullLoading && mListener != null && getFooterViewsCount() > 0) {
            mPullLoading = true;
            mFooterView.setText("正在加载...");
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The header shows only while the first row is on screen and the finger is below
                // where it went down.
                if (getFirstVisiblePosition() == 0 && mDownY >= 0 && ev.getRawY() - mDownY > 0) {
                    mHeaderView.setVisibility(View.VISIBLE);
                    // 120 pixels is the same threshold checked on release. For example, down at
                    // 300 and now at 450 shows the release prompt.
                    mHeaderView.setText(ev.getRawY() - mDownY > 120 ? "松开刷新数据" : "下拉刷新");
                }
                break;
            default:
                // Every action other than down and move, up and cancel included, ends the gesture.
                // A pull past 120 pixels at the top starts a refresh unless one is already
                // running.
                if (getFirstVisiblePosition() == 0 && mDownY >= 0 && ev.getRawY() - mDownY > 120
                        && !mPullRefreshing && mListener != null) {
                    mPullRefreshing = true;
                    mHeaderView.setText("正在刷新...");
                    mListener.onRefresh();
                } else if (!mPullRefreshing) {
                    // During a refresh the header stays visible until stopRefresh hides it.
                    mHeaderView.setVisibility(View.GONE);
                }
                // Cleared so a move with no fresh down cannot reveal the header.
                mDownY = -1;
                break;
        }
        // Events always reach ListView as well, so normal scrolling continues during a pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer rows. While the footer is shown, this fires when
        // scrolling stops with the footer on screen.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
