/*
 * Shows a paged list of teachers for one type ID taken from the fragment arguments, loaded five at
 * a time from KoalaApi.getTeacherList into a pull-to-refresh list. onCreateView resets the paging
 * state, installs an adapter over the shared mData list and asks for page 1. Each pull from the
 * bottom raises pageIndex and asks for the next page. mHandler1 parses every response, appends the
 * teachers to mData, then refreshes or installs the adapter and ends the refresh animation.
 * Tapping a row opens the detail screen for that teacher's ID.
 */
package com.nortaro.koalapass.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.util.Log;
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
import com.nortaro.koalapass.adapter.TeacherAdapter;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.bean.Teacher;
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
 *名师
 */
public class TeacherListFragment extends BaseFragment {

    /**
     * Wrapper found in onCreateView; its inner ListView holds the rows, and the handler ends its
     * refresh spinner.
     */
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Teachers from every page loaded so far, in arrival order; the adapter and the click listener
     * both read this same list, and it is cleared only when a new view is built.
     */
    private List<Teacher> mData = new ArrayList<>();
    private TeacherAdapter teacherAdapter = null;
    /**
     * Category sent with each request, parsed from the "type_id" argument in onCreate.
     */
    private int typeID;
    /**
     * Last page requested, counted from 1; raised before each pull and lowered again when that
     * pull fails or is refused.
     */
    private int pageIndex = 1;
    private int pageSize = 5;
    /**
     * True until a response with rows has installed a fresh adapter from the handler; after that,
     * responses only notify the existing adapter. It also chooses between the "no records" and "no
     * more records" toasts.
     */
    private boolean isFirst = true;



    /**
     * Runs for the first page and for every later pull alike, so it must both append rows and end
     * the refresh.
     */
    protected AsyncHttpResponseHandler mHandler1 = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            TLog.error("11111" + new String(response));
            JSONObject jo = null;
            try {
                jo = new JSONObject(new String(response));
                // Rows are read only when resultCode is "200"; other codes fall to the rollback
                // below and then end the refresh.
                String retCode = jo.getString("resultCode");

                if (retCode.equals("200")) {
                    List<Teacher> objs = new ArrayList<>();
                    // resultData is classified from its string form, and only a JSON array yields
                    // rows; any other value takes the no-records branch, which leaves pageIndex
                    // raised.
                    JSONHelper.JSON_TYPE jsonType = JSONHelper.getJSONType(jo.getString("resultData"));
                    TLog.error(jsonType.toString());
                    if (jsonType == JSONHelper.JSON_TYPE.JSON_TYPE_ARRAY) {
                        JSONArray jsonArray = jo.getJSONArray("resultData");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jd = jsonArray.getJSONObject(i);
                            // teacher_id is read as a string and parsed to int, so it must hold
                            // only digits.
                            Teacher teacher = new Teacher(Integer.parseInt(jd
                                    .getString("teacher_id")), jd
                                    .getString("teacher_name"), jd
                                    .getString("head_img"), "",jd
                                    .getString("course_title"));
                            mData.add(teacher);
                        }
                        // The first page with rows replaces the adapter built in onCreateView with
                        // one over the same mData. With no activity, the rows stay in mData,
                        // isFirst stays true and a loading toast is shown instead.
                        if (isFirst) {
                            if (getActivity() != null) {
                                ListView actualListView = mPullRefreshListView.getRefreshableView();
                                teacherAdapter = new TeacherAdapter(getActivity(),mData,actualListView);
                                if (teacherAdapter != null) {
                                    actualListView.setAdapter(teacherAdapter);
                                }
                                isFirst = false;
                            } else {
                                AppContext.showToastShort("努力加载中...");
                            }

                        } else {
                            // Later pages are already appended to the shared mData, so a notify is
                            // enough to show them.
                            teacherAdapter.notifyDataSetChanged();
                        }
                        mPullRefreshListView.onRefreshComplete();
                    } else {
                        mPullRefreshListView.onRefreshComplete();
                        if (isFirst) {
                            AppContext.showToastShort("没有记录");
                        } else {
                            AppContext.showToastShort("没有更多记录");
                        }
                    }
                } else if (pageIndex > 1) {
                    // A refused pull gives its page back, so the next pull asks for it again.
                    pageIndex--;
                }
                // Ends the refresh on every parsed response, including a refused one.
                mPullRefreshListView.onRefreshComplete();

            } catch (JSONException e) {
                // A body that is not valid JSON only ends the refresh; pageIndex keeps its raised
                // value.
                mPullRefreshListView.onRefreshComplete();
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            // A failed pull gives its page back, so the next pull asks for it again.
            if (pageIndex > 1) {
                pageIndex--;
            }
            mPullRefreshListView.onRefreshComplete();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Requires arguments carrying "type_id" as a decimal string: "7" gives typeID 7, and any
        // other text throws during creation.
        typeID = Integer.parseInt( bundle.getString("type_id"));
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
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_plr, container, false);
        ButterKnife.inject(this, view);


        initView(view);
        // Each new view starts over from page 1 with an empty list, so a rebuilt view does not
        // show the earlier rows a second time.
        mData.clear();
        isFirst = true;
        pageIndex = 1;

        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(TeacherListFragment.this.getApplication(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Raised before sending, from 1 to 2 on the first pull; the handler lowers it back
                // if the request fails.
                pageIndex++;
                // Load the next page
                KoalaApi.getTeacherList(typeID,pageIndex,pageSize,mHandler1);
                Log.i("pageIndex",""+pageIndex);
                // Runs right after sending and before any response, so it only redraws the rows
                // already in mData.
                teacherAdapter.notifyDataSetChanged();
            }
        });

        // Only pulling past the end of the list triggers onRefresh, which makes the pull a
        // load-more gesture.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        // Page 1 is requested directly, and pageIndex already holds 1 from the reset above.
        KoalaApi.getTeacherList(typeID,1,pageSize,mHandler1);
        ListView actualListView = mPullRefreshListView.getRefreshableView();

        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The clicked position is taken as one above the mData index, so position 1 opens
                // mData[0].
                Teacher teacher = mData.get(position -1);
                AppContext.showToastShort("加载名师");

                UIHelper.showTeacherDetail(getActivity(), teacher.getId());
            }
        });

        // This adapter shows mData at once; the first response with rows swaps in a new one.
        teacherAdapter = new TeacherAdapter(getActivity(),mData,actualListView);
        teacherAdapter.notifyDataSetChanged();
        if (teacherAdapter != null) {
            actualListView.setAdapter(teacherAdapter);
        }


        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void initData() {

    }



    private void sendRequestData() {
        boolean isLogin = AppContext.getInstance().getLoginUid() > 0;
        if (isLogin) {
        }
    }

    private String getCacheKey() {
        // The key is the fixed prefix followed by the login uid, so uid 42 gives
        // "my_information42".
        return "my_information" + AppContext.getInstance().getLoginUid();
    }


}
