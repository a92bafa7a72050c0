/*
 * Shows one teacher's courses, chosen by the teacher_id argument, in a pull-to-refresh list that
 * only pulls from the end, so every pull loads the next page. onCreateView resets the paging
 * state, sets an adapter over mData and requests page 1; each successful response in mHandler
 * appends its courses to mData. The first successful response replaces the adapter with a new one,
 * and later ones notify it. A refused or failed request above page 1 lowers the page number again,
 * so the next pull asks for the same page.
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

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.adapter.CourseCommonAdapter;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.bean.Course;
import com.nortaro.koalapass.util.TLog;
import com.nortaro.koalapass.util.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:老师下的课程
 */
public class TeacherCourseFragment extends BaseFragment {
    /**
     * Static, so one counter serves every instance of this fragment; onCreateView sets it back to
     * 1.
     */
    private static int pageIndex =1 ;
    private PullToRefreshListView mPullRefreshListView;
    private String teacherID;
    private List<Course> mData = new ArrayList<>();  //list数据
    private CourseCommonAdapter courseAdapter = null;  //普通课程适配器
    //每页数据
    private int pageSize = 5;
    /**
     * True until the first successful page, whose handling builds a new adapter and sets it on the
     * list.
     */
    private boolean isFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments that hold a teacher_id string; getArguments returns null when none were
        // set, and this line then throws.
        teacherID = getArguments().getString("teacher_id");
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
        View view = inflater.inflate(R.layout.list_plr, container, false);
        // Resetting the page here, along with clearing mData and setting isFirst below, lets a
        // recreated view start again from page 1 with an empty list.
        pageIndex = 1;
        ButterKnife.inject(this,view);
        initView(view);
        mData.clear();
        isFirst = true;
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the pull with the current date and time in abbreviated form.
                String label = DateUtils.formatDateTime(getApplication(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Moves to the next page before asking; after page one, the first pull requests
                // page "2" with size "5".
                pageIndex++;
                //刷新网络读取数据
                KoalaApi.getTeacherCourse(teacherID, String.valueOf(pageIndex), String.valueOf(pageSize), mHandler);
                // Runs before the response arrives, so it only redraws the current rows; mHandler
                // shows the new courses.
                courseAdapter.notifyDataSetChanged();
            }
        });
        // Only pulling past the last row triggers onRefresh, so the list has no pull-to-reload
        // from the top.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        //直接读取数据
        KoalaApi.getTeacherCourse(teacherID,String.valueOf(1) , String.valueOf(pageSize), mHandler);
        //获得实际的记录
        final ListView actualListView = mPullRefreshListView.getRefreshableView();
        // 绑定记录选中事件的监听器
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // 使用参数position标记用户选中的是第几条记录
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is one ahead of mData here, so position 1 opens mData.get(0).
                Course course =  mData.get(position - 1);
                //跳转课程
                AppContext.showToastShort("课程加载中");
                UIHelper.showCourseDetail(getContext(), String.valueOf(course.getCourseId()), course.getTitle());
            }
        });
        // Gives the list an adapter before any response; the first successful response swaps in
        // another one over the same mData.
        courseAdapter = new CourseCommonAdapter(getActivity(), mData, actualListView);
        courseAdapter.notifyDataSetChanged();
        if (courseAdapter != null) {
            actualListView.setAdapter(courseAdapter);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initView(View view) {

    }


    /**
     * Builds a key from "my_information" and the logged-in uid; for uid 42 this returns
     * "my_information42".
     */
    private String getCacheKey() {
        return "my_information" + AppContext.getInstance().getLoginUid();
    }

    @Override
    public void initData() {

    }
    /**
     * course_id and students must be numeric strings for Integer.parseInt; a missing key throws
     * JSONException, which ends the indicator, with courses parsed before it already added.
     */
    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                JSONObject jo = new JSONObject(new String(responseBody));
                if (jo.getString("resultCode").equals("200")){
                    List<Course> courses = new ArrayList<Course>();
                    // getString does not return null here: a missing resultData throws
                    // JSONException and goes to the catch.
                    if (jo.getString("resultData")!=null){
                    JSONArray jsonArray = jo.getJSONArray("resultData");
                        for (int i = 0; i<jsonArray.length();i++){
                            JSONObject jd = jsonArray.getJSONObject(i);
                            // The fifth and seventh arguments are not read from the response; 0
                            // and an empty string are passed instead.
                            Course course = new Course(Integer.parseInt(jd.getString("course_id")),
                                        jd.getString("title"),
                                        jd.getString("img_url"),
                                        Integer.parseInt(jd.getString("students")),
                                        0,
                                        jd.getString("teacher_name"),
                                        "");
                                mData.add(course);
                        }
                        if (isFirst){
                            //课程适配器
                            ListView actualListView = mPullRefreshListView.getRefreshableView();
                            courseAdapter = new CourseCommonAdapter(getActivity(), mData, actualListView);
                            if (courseAdapter != null) {
                                actualListView.setAdapter(courseAdapter);
                            }
                            isFirst = false;
                        }else {
                            courseAdapter.notifyDataSetChanged();
                        }

                    }
                    // Ends the pull indicator; every path of this handler does so, including the
                    // catch.
                    mPullRefreshListView.onRefreshComplete();
                }else{
                    // A refused pull gives its page back, so the next pull asks for it again.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    mPullRefreshListView.onRefreshComplete();
                }
            } catch (JSONException e) {
                mPullRefreshListView.onRefreshComplete();
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            TLog.error("Teacher Course  ERROR");
            // Gives back the page the pull moved to; for example, a failed request for page 3 sets
            // pageIndex to 2, and page 1 is not lowered.
            if (pageIndex > 1) {
                pageIndex--;
            }
            mPullRefreshListView.onRefreshComplete();
        }
    };
}
