/*
 * Shows a pull-to-refresh list of courses that KoalaApi returns page by page, with a header of
 * type and sort radio groups. onCreateView inflates the layout once and calls initList when the
 * device is online; otherwise it shows iv_name as a retry button that calls initList when tapped.
 * initList sends a type request (tHandler), which fills rgType, and a page-1 course request
 * (cHandler), then sets listeners that reset mData, pageIndex and isFirst before asking for page 1
 * again. cHandler appends each page to the shared mData and either attaches a new adapter while
 * isFirst is true or notifies the current one. pageIndex goes up on each pull and back down when a
 * request fails.
 */
package com.nortaro.koalapass.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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
import com.nortaro.koalapass.util.TDevice;
import com.nortaro.koalapass.util.UIHelper;
import com.nortaro.koalapass.widget.FlowRadioGroup;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseFragment extends BaseFragment {

    /**
     * The pull-to-refresh wrapper, assigned in initList; cHandler calls onRefreshComplete on it
     * after every response.
     */
    private PullToRefreshListView mPullRefreshListView;
    /**
     * The single list behind every CourseCommonAdapter made here: reset paths clear it and
     * cHandler appends to it, so adapters see the new rows once notified.
     */
    private List<Course> mData = new ArrayList<Course>();
    private CourseCommonAdapter courseAdapter = null;    //课程适配器
    private LinearLayout typeView = null;
    private FlowRadioGroup rgType = null;
    /**
     * While this holds "1", the next type change skips its own request and keeps the list once,
     * because initList already requests page 1. It is set only when the sort is "0".
     */
    private String firstTypeCheck = "";        //用于判断是否为首次点击
    /**
     * One-based page of the last course request; a pull asks for pageIndex + 1, and a reset sets
     * it back to 1.
     */
    private int pageIndex = 1;
    private int pageSize = 5;     //服务器端获取数据时用到

    /**
     * When true, the next successful course response creates an adapter and attaches it to the
     * list. After that, responses append to mData and notify that adapter.
     */
    private boolean isFirst = true;        //判断是否为第一次访问

    private HashMap<String, String> hashMap;
    /**
     * Type sent with every course request. It starts as "1", tHandler sets it to the first
     * top-level type's id, and a type choice in rgType replaces it.
     */
    private String typeID = "1";
    private RadioGroup rg_sort;
    RadioButton rbNew;
    RadioButton rbTop;
    View header;
    private String sortType = "0";   //排序方式   0最新   1热门
    private ListView actualListView;
    /**
     * Cached root view, so that onCreateView can return the same hierarchy again without inflating
     * it a second time or running initList again.
     */
    private View view;
    private ImageView iv_name;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the options-menu callbacks below to be called.
        setHasOptionsMenu(true);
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
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The first call inflates and wires everything; later calls skip to returning the cached
        // view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_course_sample, container, false);
            ButterKnife.inject(this, view);
            initView(view);
            iv_name = (ImageView) view.findViewById(R.id.iv_name);
            // Connectivity is checked before any request is sent. When offline, only the retry
            // image is shown and nothing is loaded.
            if (TDevice.hasInternet()) {
                initList(inflater, view);
                iv_name.setVisibility(View.GONE);
            }else {
                iv_name.setVisibility(View.VISIBLE);
                view.invalidate();
            }
            // Each tap checks connectivity again. initList runs only when online, and it clears
            // mData and sets isFirst, so the list starts over from page 1.
            iv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TDevice.hasInternet()) {
                        initList(inflater, view);
                        iv_name.setVisibility(View.GONE);
                        view.invalidate();
                    }else {
                        iv_name.setVisibility(View.VISIBLE);
                        view.invalidate();
                    }


                }
            });
        }
        return view;
    }

    private void initList(LayoutInflater inflater, View view) {

        mData.clear();
        isFirst = true;
        // tHandler adds buttons to rgType, which is looked up further down in this method. The
        // response is handled on the main thread after initList returns, by which point rgType has
        // been found.
        KoalaApi.getType(tHandler);

        // 获取课程列表控件
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.ptr_course);

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (TDevice.hasInternet()) {
                    String label = DateUtils.formatDateTime(getApplication(), System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE |
                                    DateUtils.FORMAT_ABBREV_ALL);
                    // Update the LastUpdatedLabel
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                    // Pulling from the end loads the next page. For example, after page 1 the pull
                    // asks for page 2 with pageSize 5, and cHandler appends those rows to mData.
                    pageIndex = pageIndex + 1;
                    KoalaApi.getCourseList(typeID, sortType, String.valueOf(pageIndex), String.valueOf(pageSize), cHandler);
                    // This only redraws the current rows; the new ones are added when cHandler
                    // handles the response.
                    if (courseAdapter != null) {
                        courseAdapter.notifyDataSetChanged();
                    }
                } else {
                    // When offline, the pull indicator is stopped and pageIndex is left unchanged.
                    mPullRefreshListView.onRefreshComplete();
                }
            }
        });

        // Only pulling from the end of the list triggers a refresh
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        actualListView = mPullRefreshListView.getRefreshableView();
        // Inflated against the inner ListView but not attached, so it gets list layout params and
        // is added as a header later.
        header = inflater.inflate(R.layout.view_course_list_header, actualListView, false);

        typeView = (LinearLayout) header.findViewById(R.id.ll_course_type);
        rgType = (FlowRadioGroup) header.findViewById(R.id.rg_type);
        rg_sort = (RadioGroup) header.findViewById(R.id.rg_sort);
        rbNew = (RadioButton) header.findViewById(R.id.rb_new);
        rbTop = (RadioButton) header.findViewById(R.id.rb_top);
        // The sort button is checked before rg_sort gets its listener further down, so this does
        // not send a request. With sort "0", firstTypeCheck is also armed.
        if (sortType.equals("0")) {
            rbNew.setChecked(true);
            firstTypeCheck = "1";
        } else {
            rbTop.setChecked(true);
        }


        rgType.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FlowRadioGroup group, int checkedId) {

                // Checked ids above 1000 leave typeID and the list unchanged.
                if (checkedId > 1000) {
                } else {
                    // Each type button's id is a type_id that tHandler parsed from the server, so
                    // the id is the type sent to the API.
                    typeID = String.valueOf(checkedId);

                    // The first check is tHandler's: the page 1 that initList asked for is kept.
                    if (firstTypeCheck.equals("1")) {
                        firstTypeCheck = "";
                        return;
                    }
                    // A new type starts over: the old rows go and paging restarts at page 1.
                    mData.clear();
                    pageIndex = 1;

                    //不是首次点击（首次已在上面返回），请求第一页
                    KoalaApi.getCourseList(typeID, sortType, "1", String.valueOf(pageSize), cHandler);
                    // cHandler reads isFirst only when the response is handled, so setting it
                    // after the request still makes that response attach a fresh adapter.
                    isFirst = true;

                    // The emptied list is attached at once, so the list never holds the old count.
                    // cHandler attaches a fresh adapter again while isFirst is true.
                    courseAdapter = new CourseCommonAdapter(getActivity(), mData, actualListView);
                    actualListView.setAdapter(courseAdapter);
                    actualListView.requestLayout();
                    courseAdapter.notifyDataSetChanged();
                }

            }


        });

        rg_sort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // rbNew checked means sort "0", and anything else means "1". The current typeID is
                // kept and paging restarts at page 1.
                if (rbNew.isChecked()) {
                    sortType = "0";
                } else {
                    sortType = "1";
                }
                mData.clear();
                KoalaApi.getCourseList(typeID, sortType, "1", String.valueOf(pageSize), cHandler);
                isFirst = true;
                pageIndex = 1;

                courseAdapter = new CourseCommonAdapter(getActivity(), mData, actualListView);
                actualListView.setAdapter(courseAdapter);
                actualListView.requestLayout();
                courseAdapter.notifyDataSetChanged();

            }


        });


        // The header is added as not selectable. Clicks are resolved through parent.getAdapter(),
        // which is the list's header-wrapping adapter, so a position that counts the header still
        // maps to the right Course.
        actualListView.addHeaderView(header, null, false);
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?>parent, View view, int position, long id) {
                Course course = (Course) parent.getAdapter().getItem(position);
                AppContext.showToastShort("课程加载中");
                UIHelper.showCourseDetail(getActivity(), String.valueOf(course.getCourseId()), course.getTitle());
            }
        });

        // First page for the starting typeID and sortType. This is the request that firstTypeCheck
        // keeps from being sent twice.
        KoalaApi.getCourseList(typeID, sortType, "1", String.valueOf(pageSize), cHandler);

    }

    /**
     * 获取课程信息的异步请求
     */
    protected AsyncHttpResponseHandler cHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
            // A failed pull asks for the same page again next time.
            if (pageIndex > 1) {
                pageIndex--;
            }
            // Stops the pull indicator whichever page failed.
            mPullRefreshListView.onRefreshComplete();
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

            JSONObject jo;
            try {
                // The body is decoded with the platform default charset. The kind of value in
                // resultData picks the branch: an array is a page of courses; otherwise resultCode
                // is checked.
                jo = new JSONObject(new String(arg2));
                JSONHelper.JSON_TYPE jsonType = JSONHelper.getJSONType(jo.getString("resultData"));
                if (jsonType == JSONHelper.JSON_TYPE.JSON_TYPE_ARRAY) {
                    List<Course> mCourses = new ArrayList<Course>();
                    if (jo.getString("resultData") != null) {
                        JSONArray jsonArray = jo.getJSONArray("resultData");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jd = jsonArray.getJSONObject(i);
                            // course_id and students arrive as strings and are parsed to int. The
                            // other two constructor slots get 0 and an empty string.
                            Course course = new Course(Integer.parseInt(jd
                                    .getString("course_id")), jd
                                    .getString("title"), jd.getString("img_url"),
                                    Integer.parseInt(jd
                                            .getString("students")), 0, jd
                                    .getString("teacher_name"), "");
                            // Rows are appended to the shared mData, which is why every reset path
                            // clears it before asking for page 1.
                            mData.add(course);
                        }
                        // Only the first response after a reset attaches an adapter. Later pages
                        // add to mData and notify the attached adapter.
                        if (isFirst) {


                            ListView actualListView = mPullRefreshListView.getRefreshableView();
                            courseAdapter = new CourseCommonAdapter(getActivity(), mData, actualListView);
                            if (courseAdapter != null) {
                                actualListView.setAdapter(courseAdapter);
                            }
                            courseAdapter.notifyDataSetChanged();
                            isFirst = false;
                        } else {
                            courseAdapter.notifyDataSetChanged();
                        }

                        // Stops the pull indicator after a page has been merged.
                        mPullRefreshListView.onRefreshComplete();

                    } else {
                        //没有更多数据啦
                        mPullRefreshListView.onRefreshComplete();
                        if (isFirst) {
                            AppContext.showToastShort("没有记录");

                        } else {
                            AppContext.showToastShort("没有更多记录");
                        }
                    }
                } else if (jo.getString("resultCode").equals("305")) {
                    // For resultCode "305", a new token is requested, the stored userInfo is
                    // cleared and the login screen opens. The list is left as it is.
                    KoalaApi.getToken("1.0", "android", TokenHandler);
                    AppContext.set("userInfo", "");
                    UIHelper.showLoginActivity(getContext());
                } else {

                    // Any other response ends the load. On a first load, an adapter over the
                    // current mData is still attached so the list shows its rows (none after a
                    // reset), and isFirst is cleared.
                    mPullRefreshListView.onRefreshComplete();
                    if (isFirst) {
                        AppContext.showToastShort("没有记录");
                        ListView actualListView = mPullRefreshListView.getRefreshableView();
                        courseAdapter = new CourseCommonAdapter(getActivity(), mData, actualListView);
                        if (courseAdapter != null) {
                            actualListView.setAdapter(courseAdapter);
                        }
                        courseAdapter.notifyDataSetChanged();
                        isFirst = false;

                    } else {
                        AppContext.showToastShort("没有更多记录");

                    }


                }
                mPullRefreshListView.onRefreshComplete();


            } catch (JSONException e) {

                e.printStackTrace();

            }

            // Runs even when parsing throws JSONException, so the indicator never stays spinning
            // after a response.
            mPullRefreshListView.onRefreshComplete();
        }

    };

    /**
     * 获取课程类型的异步请求
     */
    protected AsyncHttpResponseHandler tHandler = new AsyncHttpResponseHandler() {
        // On failure the type header stays empty and typeID keeps its previous value.
        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
            JSONObject jo;
            try {
                jo = new JSONObject(new String(arg2));
                // Only resultCode "200" builds buttons; any other code leaves rgType unchanged.
                if ((jo.getString("resultCode")).equals("200")) {

                    if (jo.getString("resultData") != null) {
                        JSONArray jsonArray = jo.getJSONArray("resultData");
                        // Counts top-level types so that only the first one's "全部" button starts
                        // checked.
                        int setFirst = 0;
                        // These three params objects are shared by every view added below, and
                        // setMargins changes them in place.
                        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // For each top-level type: a title button without an id is added to
                        // rgType, then a row with a "全部" button whose id is the type's type_id and
                        // one button per son_list entry whose id is that child's type_id.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jd = jsonArray.getJSONObject(i);
                            JSONArray jitem = jd.getJSONArray("son_list");
                            LinearLayout layouttitle = new LinearLayout(getContext());
                            layouttitle.setOrientation(LinearLayout.HORIZONTAL);
                            RadioButton rtMain = new RadioButton(getActivity());
                            rtMain.setSingleLine();
                            rtMain.setTextSize(12);
                            rtMain.setText(jd.getString("name"));
                            rtMain.setTextColor(getResources().getColor(R.color.titlecolor_normal));
                            rtMain.setButtonDrawable(android.R.color.transparent);
                            titleParams.setMargins(8, 5, 45, 5);
                            parentParams.setMargins(12, 5, 45, 5);

                            rgType.addView(rtMain,parentParams);
                            LinearLayout layout = new LinearLayout(getContext());
                            layout.setOrientation(LinearLayout.HORIZONTAL);
                            RadioButton rtAll = new RadioButton(getActivity());
                            rtAll.setId(Integer.parseInt(jd
                                    .getString("type_id")));
                            rtAll.setTextSize(12);
                            rtAll.setText("全部");
                            rtAll.setButtonDrawable(android.R.color.transparent);     //去除单选框
                            rtAll.setBackgroundResource(R.drawable.rbtn_single);
                            // The first type's "全部" button starts checked, and its id becomes
                            // typeID for later pulls and sort changes.
                            if (setFirst == 0){
                                rtAll.setChecked(true);
                                typeID = jd.getString("type_id");
                            }
                            setFirst++;
                            childParams.setMargins(7, 5, 35, 5);
                            layout.addView(rtAll,childParams);



                            for (int j = 0; j < jitem.length(); j++) {
                                JSONObject jc = jitem.getJSONObject(j);

                                RadioButton rtItem = new RadioButton(getActivity());
                                rtItem.setSingleLine();
                                rtItem.setId(Integer.parseInt(jc
                                        .getString("type_id")));
                                rtItem.setText(jc.getString("name"));
                                rtItem.setTextSize(12);
                                rtItem.setButtonDrawable(android.R.color.transparent); //去除单选框
                                rtItem.setBackgroundResource(R.drawable.rbtn_single);

                                layout.addView(rtItem,childParams);

                                }
                            // Each row is added right after its title button, so rgType alternates
                            // title and row, in server order.
                            rgType.addView(layout,parentParams);



                        }
                    }
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }

        }
    };


    @Override
    public void initView(View view) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initData() {
    }

    /**
     * Sets the base page; the next pull requests this value plus one.
     */
    protected void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    /**
     * No item ids are handled here, so every item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
        }

        return super.onOptionsItemSelected(item);
    }
}
