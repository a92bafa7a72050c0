/*
 * Shows a tabbed pager of course lists for the type id carried by the hosting activity's intent.
 * onCreateView sends the type list request; mHandler fills the parallel title and tid arrays,
 * picks a start tab from two stored flags, installs the adapter and adjusts the tab indicator.
 * Codes other than 200 and 305 fetch a new token through retryHandler, which asks for the list
 * again at most once per view creation. myPagerAdapter turns each tab into a CourseListFragment
 * given that tab's type_id.
 */
package com.nortaro.koalapass.fragment.memberService;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.fragment.CourseListFragment;
import com.nortaro.koalapass.ui.LoginActivity;
import com.nortaro.koalapass.ui.RetrievalActivity;
import com.nortaro.koalapass.util.DensityUtil;
import com.nortaro.koalapass.util.TDevice;
import com.nortaro.koalapass.util.TLog;
import com.nortaro.koalapass.widget.MyPagreSlidingTabStrip;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程详情页面
 *
 */

public class CourseDetailFragment extends BaseFragment {
    private View view;
    /**
     * tid and title are filled together, so index i in both describes tab i.
     */
    private String[] tid;
    private String[] title;
    private String myText;
    private MyPagreSlidingTabStrip tabs;
    private ViewPager viewPager;
    private ImageView iv_left, iv_search;
    /**
     * Start tab index; it is not reset before a reply, so a later reply with no matching tab
     * reuses the earlier value.
     */
    private int positions = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_all_course, container, false);
        }
        // The activity must be started with extras holding "type_id"; this value is reused for
        // every list request.
        myText = getActivity().getIntent().getExtras().getString("type_id");//获取Intent对象携带的的数据
        // Cleared on each view creation so this load gets exactly one token-refresh retry.
        retried = false;
        KoalaApi.getTypeList(mHandler, myText);
        tabs = (MyPagreSlidingTabStrip) view.findViewById(R.id.tabs);
        tabs.setScrollOffset(2);
        tabs.setTextSize(15);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        iv_left = (ImageView) view.findViewById(R.id.iv_left);
        iv_search = (ImageView) view.findViewById(R.id.iv_search);

        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        iv_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Search opens RetrievalActivity only when a connection is reported; otherwise a
                // toast is shown.
                if (!TDevice.hasInternet()) {
                    Toast.makeText(getActivity(), "请检测您的网络连接是否正常", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), RetrievalActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });

        return view;
    }


    /**
     * 获取课程种类信息
     */
    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            // The reply can arrive after the fragment is detached; returning early avoids touching
            // views.
            if (getActivity() == null) return;
            TLog.error(new String(response));
            try {
                JSONObject jo = new JSONObject(new String(response));
                String retCode = jo.getString("resultCode");
                if (retCode.equals("200")) {
                    JSONArray jsonArray = jo.getJSONArray("resultData");
                    title = new String[jsonArray.length()];
                    tid = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jd = jsonArray.getJSONObject(i);
                        // positionsJieXi "1" wins: only then is the "真题解析" tab sought, and
                        // positionsZhiNan is checked only otherwise. The JieXi flag stays set
                        // during the loop, so the last matching index wins; the ZhiNan flag is
                        // cleared on its first match, so the first wins. Example: JieXi "1" and
                        // tabs [A, 真题解析, C] give positions 1.
                        if (AppContext.get("positionsJieXi", "0").equals("1")) {
                            if (jd.getString("name").equals("真题解析")) {
                                positions = i;
                                AppContext.set("positions1", "0");
                            }
                        } else if (AppContext.get("positionsZhiNan", "0").equals("1")) {
                            if (jd.getString("name").equals("备考指南")) {
                                positions = i;
                                AppContext.set("positionsZhiNan", "0");
                            }
                        }
                        tid[i] = jd.getString("type_id");
                        title[i] = jd.getString("name");
                    }
                    // Both flags are cleared after the loop so later openings start on the default
                    // tab.
                    AppContext.set("positionsJieXi", "0");
                    AppContext.set("positionsZhiNan", "0");
                    // The adapter must be set before setViewPager so the strip can read the page
                    // titles.
                    viewPager.setAdapter(new myPagerAdapter(getChildFragmentManager(), title, tid));
                    tabs.setViewPager(viewPager);
                    // Padding depends on tab count: 2 tabs get 90dp a side, 3 get 45dp, converted
                    // to pixels; other counts keep the strip's default.
                    if (jsonArray.length() == 2) {
                        tabs.setIndicatorPadding(DensityUtil.dip2px(getActivity(), 90));
                        tabs.setIndicatorPadding1(DensityUtil.dip2px(getActivity(), 90));
                    } else if (jsonArray.length() == 3) {
                        tabs.setIndicatorPadding(DensityUtil.dip2px(getActivity(), 45));
                        tabs.setIndicatorPadding1(DensityUtil.dip2px(getActivity(), 45));
                    }
                    // Applied last, after the adapter and strip are attached, so the chosen tab is
                    // both shown and highlighted.
                    viewPager.setCurrentItem(positions);
                } else if (retCode.equals("305")) {
                    // On 305 a token is fetched at once and a dialog shown; "退出" repeats the list
                    // request without the retried guard, the other button opens LoginActivity.
                    KoalaApi.getToken("1.0", "android", TokenHandler);
                    new AlertDialog.Builder(getActivity()).setTitle("你的账号在另一台设备登录").setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            KoalaApi.getTypeList(mHandler, myText);
                        }
                    }).setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }
                    }).show();
                }else{
                    // Any other code fetches a token, then retries once through retryHandler.
                    KoalaApi.getToken("1.0", "android", retryHandler);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Network failures are ignored; the pager stays empty.
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                              Throwable error) {
        }

    };

    /** 本次请求是否已在换取新 token 后重试过 */
    private boolean retried;

    /**
     * 保存新 token, 新 token 到达后再请求一次课程种类; 重试仍失败则不再请求
     */
    protected AsyncHttpResponseHandler retryHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            // The token reply goes to TokenHandler first so the repeated request uses it. Since
            // retried stays true until the next onCreateView, a second bad reply gets a new token
            // but no further list request.
            TokenHandler.onSuccess(statusCode, headers, response);
            if (!retried) {
                retried = true;
                KoalaApi.getTypeList(mHandler, myText);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                              Throwable error) {
        }
    };


    //定义FragmentPagerAdapter
    class myPagerAdapter extends FragmentPagerAdapter {
        /**
         * Empty defaults make the one-argument constructor produce zero pages.
         */
        String[] title = new String[]{};
        String[] tid = new String[]{};
        /**
         * Holds only the most recently created page fragment.
         */
        CourseListFragment courseListFragment;

        public myPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public myPagerAdapter(FragmentManager fm, String[] title, String[] tid) {
            super(fm);
            this.title = title;
            this.tid = tid;
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment and passes the type_id at the same index through its
            // arguments bundle.
            courseListFragment = new CourseListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type_id", tid[position]);
            courseListFragment.setArguments(bundle);
            return courseListFragment;
        }

        @Override
        public int getCount() {
            // The page count follows title, so tid must be at least as long.
            return title.length;
        }

        //此方法用来显示tab上的名字
        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }
    }


}
