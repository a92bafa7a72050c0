/*
 * Shows a single discussion comment in a header (author, relative time, text, favourite count,
 * avatar) above a paged list of its replies, with courseID and commentID from the arguments.
 * onCreateView binds the header views, resets the paging state and requests page 1. Pulling up
 * from the end requests later pages. The shared mHandler rewrites the header on every successful
 * response and appends that page's replies to mData, creating the adapter once and only notifying
 * it after that.
 */
package com.nortaro.koalapass.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.adapter.CourseDiscuzAdapter;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.bean.CourseDiscuz;
import com.nortaro.koalapass.util.RelativeDateFormat;
import com.nortaro.koalapass.util.TLog;
import com.nortaro.koalapass.widget.AvatarView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscuzDetailFragment extends BaseFragment {

    /**
     * These five fields are filled by the generated injector when ButterKnife.inject runs in
     * onCreateView; mHandler writes to them.
     */
    @InjectView(R.id.iv_avatar)
    AvatarView ivAvatar;
    @InjectView(R.id.tv_name)
    TextView tv_name;
    @InjectView(R.id.tv_hours)
    TextView tvHours;
    @InjectView(R.id.tv_content)
    TextView tvContent;
    @InjectView(R.id.tv_favNum)
    TextView tvFavNu;
    protected static final String TAG = DiscuzDetailFragment.class.getSimpleName();
    private List<CourseDiscuz> mData = new ArrayList<>();
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Each instance pages on its own; onCreateView sets it back to 1 each time a view is built.
     */
    private int pageIndex = 1;
    private CourseDiscuzAdapter discuzAdapter = null;
    private int pageSize = 5;
    private boolean isFirst = true;
    /**
     * courseID and commentID are read once in onCreate and sent with every page request.
     */
    private String courseID;
    private String commentID;
    private ImageLoader imageLoader;
    private String sectionID;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both keys are read before super.onCreate, and an arguments Bundle must be present.
        courseID = getArguments().getString("course_id");
        commentID = getArguments().getString("comment_id");
        // The shared ImageLoader is used later to load the header avatar from head_img.
        imageLoader = ImageLoader.getInstance();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discuz_detail,container,false);
        pageIndex = 1;
        // Injection must run before any response arrives, because onSuccess writes straight into
        // the injected header views.
        ButterKnife.inject(this, view);

        initView(view);
        // Resetting mData and isFirst makes a rebuilt view start with an empty list and a new
        // adapter.
        mData.clear();
        isFirst = true;


        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新业务代码
                String label = DateUtils.formatDateTime(getApplication(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // pageIndex goes up before the request, so the first pull asks for page 2 after
                // the initial page 1.
                pageIndex++;
                KoalaApi.getCommentDetail(courseID, commentID, String.valueOf(pageIndex), String.valueOf(pageSize), mHandler);
            }
        });
        // Only a pull from the end triggers onRefresh, so each call loads the next page of
        // replies.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//设置上拉加载更多监听

        KoalaApi.getCommentDetail(courseID, commentID, "1", String.valueOf(pageSize), mHandler);//首次加载数据

        ListView actualListView = mPullRefreshListView.getRefreshableView();

        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is one more than its mData index, so position 1 picks the
                // first reply.
                CourseDiscuz discuz = mData.get(position - 1);
            }
        });

        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(View view) {

    }

    private String getCacheKey() {
        // The key is "my_information" followed by the login uid; a uid of 42 gives
        // "my_information42".
        return "my_information" + AppContext.getInstance().getLoginUid();
    }


    /**
     * Shared by the first load and every pull, this handler updates the header views, mData,
     * isFirst and discuzAdapter.
     */
    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {


        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            try {
                JSONObject jo  = new JSONObject(new String(response));

                if (jo.getString("resultCode").equals("200")) {

                    // resultData is read as a string here and then as an object; if the key is
                    // missing, a JSONException goes to the empty catch below.
                    if(jo.getString("resultData") != null) {
                        JSONObject js = jo.getJSONObject("resultData");

                        // The header is rewritten from resultData on each successful page, not
                        // only on the first.
                        tv_name.setText(js.getString("nickname"));
                        // When parsing, SimpleDateFormat ignores the letter count for numbers
                        // between delimiters, so the single m and s still accept two-digit minutes
                        // and seconds; the same formatter is reused for every reply.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:m:s");

                        tvHours.setText(RelativeDateFormat.format(sdf.parse(js.getString("create_time"))));
                        tvContent.setText(js.getString("content"));
                        // The parent comment uses the key collect_nums, while each reply below
                        // uses collect_num.
                        tvFavNu.setText(js.getString("collect_nums"));

                        imageLoader.displayImage(js.getString("head_img"), ivAvatar);


                        // son_comment_list must be an array; each page's replies are appended
                        // after those already in mData.
                        JSONArray jsonArray =  js.getJSONArray("son_comment_list");
                        for(int i=0;i<jsonArray.length();i++) {
                            JSONObject jd = jsonArray.getJSONObject(i);


                            // The id fields arrive as strings and are parsed to int; create_time
                            // is stored already turned into relative text, and "" fills the one
                            // argument that is not in the response.
                            CourseDiscuz courseDiscuz = new CourseDiscuz(Integer.parseInt(jd.getString("course_id")),
                                    Integer.parseInt(jd.getString("section_id")), Integer.parseInt(jd.getString("comment_id")),
                                    jd.getString("nickname"), jd.getString("content"), jd.getString("head_img"), RelativeDateFormat.format(sdf.parse(jd.getString("create_time"))),
                                    "", jd.getString("collect_num"));

                            mData.add(courseDiscuz);
                        }
                        // The adapter is created only on the first successful page and gets the
                        // live mData list; later pages just notify it.
                        if (isFirst) {

                            ListView actualListView = mPullRefreshListView.getRefreshableView();
                            discuzAdapter = new CourseDiscuzAdapter(getActivity(), mData, actualListView);
                            if (discuzAdapter != null) {
                                actualListView.setAdapter(discuzAdapter);
                            }
                            isFirst = false;
                        } else {
                            discuzAdapter.notifyDataSetChanged();
                        }
                    }
                    // The pull indicator is reset after every "200" response, whether or not
                    // resultData was handled.
                    mPullRefreshListView.onRefreshComplete();
                } else {
                    // Any other code is logged, and the pull indicator is reset too.
                    TLog.error("------------no data");
                    mPullRefreshListView.onRefreshComplete();
                }

            } catch (JSONException e) {

            } catch (ParseException e) {
                // A create_time that does not match the pattern ends the loop at that reply, and
                // the replies added before it stay in mData.
                e.printStackTrace();
            }


        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // A failed pull asks for the same page again next time.
            if (pageIndex > 1) {
                // For example, a failed pull for page 3 sets pageIndex back to 2, so the next pull
                // asks for 3 again; a failed first load keeps it at 1.
                pageIndex--;
            }
            // Resetting the indicator here lets the user pull again after a failure.
            mPullRefreshListView.onRefreshComplete();
        }


    };

}
