/*
 * Shows a paged list of courses for the one type id passed in the arguments, loading five per page
 * and appending more each time the user pulls up from the end of the list. onCreateView resets the
 * paging state and requests page 1. Each pull raises pageIndex and requests the next page. Every
 * response goes to the shared mHandler, which parses courses into mData, creates the adapter on
 * the first array response and afterwards only notifies it. Tapping a row opens that course's
 * detail.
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
import com.nortaro.koalapass.util.JSONHelper;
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
 * 某种类型的课程列表
 */
public class CourseTypeListFragment extends BaseFragment {


    /**
     * Read once in onCreate and sent unchanged with every page request.
     */
    private String typeID;
    /**
     * Owned here and handed to the adapter, which renders from this same list; rows are only
     * appended by mHandler and cleared when a new view is built.
     */
    private List<Course> mData = new ArrayList<>();
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Each instance pages on its own; onCreateView sets it back to 1 each time a view is built.
     */
    private int pageIndex = 1;
    private CourseCommonAdapter courseAdapter = null;
    /**
     * Sent as a string with every request, together with pageIndex.
     */
    private int pageSize = 5;
    /**
     * True until the first array response builds the adapter; it also picks the empty-result toast
     * text.
     */
    private boolean isFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // The fragment must be created with an arguments Bundle; a missing "type_id" key leaves
         // typeID null.
         typeID = getArguments().getString("type_id");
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
        View view = inflater.inflate(R.layout.list_plr,container,false);
        pageIndex = 1;
        ButterKnife.inject(this, view);
        initView(view);
        // Clearing mData and setting isFirst back to true makes a rebuilt view start with an empty
        // list and a new adapter, instead of appending to rows from an earlier view.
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
                refreshView.getLoadingLayoutProxy().setReleaseLabel("加载成功");
                // The counter moves up before the request, so the first pull after the initial
                // load asks for page 2.
                pageIndex++;
                KoalaApi.getCourseList(typeID, "", String.valueOf(pageIndex), String.valueOf(pageSize), mHandler);
                if (courseAdapter != null) {
                    // This runs right after the request is queued, so it redraws only the rows
                    // already held; the new page's rows arrive later through mHandler.
                    courseAdapter.notifyDataSetChanged();
                }
            }
        });
        // Refresh fires only when pulling from the end, so each onRefresh call means fetching the
        // next page.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//设置上拉加载更多监听

        // The literal "1" matches the pageIndex reset above, so the first pull continues with page
        // 2.
        KoalaApi.getCourseList(typeID, "", "1", String.valueOf(pageSize), mHandler);//首次加载数据

        ListView actualListView = mPullRefreshListView.getRefreshableView();
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener () {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is one greater than its mData index: position 1 opens
                // mData.get(0).
                Course course = mData.get(position - 1);
                AppContext.getInstance().showToastShort("加载课程");
                // The course id is passed as a string together with its title.
                UIHelper.showCourseDetail(getActivity(),String.valueOf(course.getCourseId()), course.getTitle());
            }
        } );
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

     /**
      * One handler serves the first load and every pull, and it reads and writes mData, isFirst,
      * courseAdapter and pageIndex.
      */
     protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler(){

         @Override
         public void onSuccess(int statusCode, Header[] headers, byte[] response) {
             TLog.error(new String(response));
             try {
                 JSONObject jo  = new JSONObject(new String(response));
                 // Only resultCode "200" is parsed; any other code adds nothing and goes straight
                 // to the indicator reset below.
                 if (jo.getString("resultCode").equals("200")){
                     // The JSON type of resultData is checked first, because only an array is read
                     // as courses; anything else is taken to mean there are no records.
                     JSONHelper.JSON_TYPE jsonType  = JSONHelper.getJSONType(jo.getString("resultData"));
                     if(jsonType == JSONHelper.JSON_TYPE.JSON_TYPE_ARRAY) {
                         JSONArray jsonArray =  jo.getJSONArray("resultData");
                         for(int i=0;i<jsonArray.length();i++) {
                             JSONObject jd = jsonArray.getJSONObject(i);
                             // course_id and students arrive as strings and are parsed to int; the
                             // constant 0 and "" fill the two constructor arguments that are not
                             // in the response.
                             Course course = new Course(Integer.parseInt(jd.getString("course_id")), jd.getString("title"), jd.getString("img_url"), Integer.parseInt(jd.getString("students")), 0, jd.getString("teacher_name"), "");

                             mData.add(course);
                         }
                         // The adapter is built only once, on the first response that carries an
                         // array; later pages are added to the same mData and notify it.
                         if (isFirst) {
                             ListView actualListView = mPullRefreshListView.getRefreshableView();
                             courseAdapter = new CourseCommonAdapter(getActivity(), mData, actualListView);
                             actualListView.setAdapter(courseAdapter);
                             isFirst = false;
                         } else {
                             courseAdapter.notifyDataSetChanged();
                         }

                     } else {
                         // The pull indicator is reset right away below and again after 1000 ms.
                         mPullRefreshListView.postDelayed(new Runnable() {
                             @Override
                             public void run() {
                                 mPullRefreshListView.onRefreshComplete();
                             }
                         }, 1000);
                         // With isFirst still true, the very first response was empty ("没有记录");
                         // otherwise an earlier page loaded and only the later one was empty
                         // ("没有更多记录").
                         if (isFirst) {
                             AppContext.showToastShort("没有记录");
                         } else  {
                             AppContext.showToastShort("没有更多记录");
                         }
                     }
                 }
                 // Runs for every response that parses, whatever its resultCode.
                 mPullRefreshListView.onRefreshComplete();
             } catch (JSONException e) {
                 // A body that is not valid JSON is logged and leaves mData unchanged.
                 TLog.error(e.getMessage());
                 e.printStackTrace();
             }





         }

         @Override
         public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
             // A failed pull asks for the same page again next time.
             if (pageIndex > 1) {
                 // For example, if a pull raised pageIndex to 3 and the request failed, it drops
                 // back to 2, so the next pull asks for 3 again; a failed first load leaves it at
                 // 1.
                 pageIndex--;
             }
             // The indicator is reset on failure as well, so the list can be pulled again.
             mPullRefreshListView.onRefreshComplete();
         }
     };



}
