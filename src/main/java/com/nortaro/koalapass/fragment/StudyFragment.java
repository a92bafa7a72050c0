/*
 * Builds the study home page: it inflates the layout once, registers two broadcast receivers and
 * asks the server for the user's status through mHandler2. That reply routes to the member list
 * (mHandler1) or the guest list (mHandler), and also requests announcements (mHandler4). The list
 * handlers toggle section visibility and refill mCourse, mCourse1 and mTeacher, which the item
 * click listeners index by position. EventHandler rotates the announcement titles every five
 * seconds, and handleStop keeps a single loop running. A 305 code clears the stored sign-in and
 * offers re-login; other codes retry through tokenThen.
 */
package com.nortaro.koalapass.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.adapter.HomeCourseAdapter;
import com.nortaro.koalapass.adapter.HomeServantAdapter;
import com.nortaro.koalapass.adapter.HomeTeacherAdapter;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.bean.CourseLists;
import com.nortaro.koalapass.bean.Notice;
import com.nortaro.koalapass.bean.TeacherLists;
import com.nortaro.koalapass.ui.LoginActivity;
import com.nortaro.koalapass.util.AutoTextView;
import com.nortaro.koalapass.util.TDevice;
import com.nortaro.koalapass.util.UIHelper;
import com.nortaro.koalapass.util.UtilListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyFragment extends BaseFragment {
    /**
     * Both action strings are also the IntentFilter actions registered in onCreateView. The
     * sign-out dialogs broadcast ACTIION_SYSTEM_MESSAGE1, which reaches SystemMesssageReceiver1
     * here and triggers a fresh status request.
     */
    final String ACTIION_SYSTEM_MESSAGE = "action_System_Message";
    final String ACTIION_SYSTEM_MESSAGE1 = "action_My_Message";
    private View view;
    private SystemMesssageReceiver systemMesssageReceiver;
    private SystemMesssageReceiver1 systemMesssageReceiver1;
    private Handler mEventHandler;
    /**
     * Gate for the announcement rotation. "1" means no loop is running, so mHandler4 may start one
     * and sets the value to "2". EventHandler sets it back to "1" only when there is a single
     * title, so later announcement replies never stack a second self-rescheduling loop while
     * several titles rotate.
     */
    public String handleStop = "1";
    @InjectView(R.id.tv_Line)
    TextView tv_Line;
    @InjectView(R.id.iv_kthy)
    ImageView iv_kthy;
    @InjectView(R.id.iv_mfty)
    ImageView iv_mfty;
    @InjectView(R.id.tv_More)
    TextView tv_More;
    @InjectView(R.id.tv_teacher)
    TextView tv_teacher;       //显示导师
    @InjectView(R.id.tv_service)
    TextView tv_service;
    @InjectView(R.id.ll_Member)
    LinearLayout ll_Member;
    @InjectView(R.id.tv_Surplus)
    TextView tv_Surplus;
    @InjectView(R.id.tv_Message)
    TextView tv_Message;      //会员信息
    @InjectView(R.id.lv_course)
    ListView lv_course;
    @InjectView(R.id.tv_last_time)
    TextView tv_last_time;     //最近学习 -- 点击进入我的课程页面
    @InjectView(R.id.gv_teacher)
    GridView gv_teacher;       //教师列表
    @InjectView(R.id.tv_switcher)
    TextView tv_switcher;
    @InjectView(R.id.gv_Menu)
    GridView gv_Menu;
    @InjectView(R.id.tv_number)
    TextView tv_number;
    @InjectView(R.id.tv_date)
    TextView tv_date;
    @InjectView(R.id.rl_item3)
    RelativeLayout rl_item3;
    @InjectView(R.id.tv_item1)
    TextView tv_item1;
    @InjectView(R.id.iv_logo)
    ImageView iv_logo;
    @InjectView(R.id.tv_item2)
    TextView tv_item2;
    @InjectView(R.id.sticky_content)
    LinearLayout sticky_content;
    @InjectView(R.id.tv_item)
    TextView tv_item;
    @InjectView(R.id.lv_course2)
    ListView lv_course2;
    @InjectView(R.id.wwl)
    ImageView wwl;     //网络出错页面

    @InjectView(R.id.sll)
    ScrollView sll;     //scroll

    @InjectView(R.id.tv_teacher1)
    TextView tv_teacher1;

    @InjectView(R.id.id_main_switcher)
    AutoTextView mAutoTextView;
    @InjectView(R.id.rl_switcher)
    RelativeLayout rl_switcher;
    @InjectView(R.id.rl_switcher1)
    RelativeLayout rl_switcher1;
    @InjectView(R.id.tv_xian4)
    TextView tv_xian4;
    @InjectView(R.id.iv_more)
    ImageView iv_more;
    @InjectView(R.id.tv_11)
    TextView tv_11;
    @InjectView(R.id.tv_12)
    TextView tv_12;
    @InjectView(R.id.tv_13)
    TextView tv_13;

    /**
     * Message code for the rotation tick, and the only what value EventHandler handles.
     */
    private static final int FLAG = 1;
    /**
     * Counts rotation ticks, and EventHandler takes it modulo the title count: with three titles,
     * counts 0,1,2,3,4 show titles 0,1,2,0,1. It is never reset, yet the modulo keeps the index
     * inside a reloaded list.
     */
    private int mLoopCount = 0;
    /**
     * Index-aligned with mStringUrl: entry n of both comes from the same announcement, so a tick
     * shows title n and decides whether iv_more appears from url n.
     */
    private ArrayList<String> mStringArray;
    private ArrayList<String> mStringUrl;
    private HomeTeacherAdapter homeTeacherAdapter;
    private HomeTeacherAdapter homeTeacherAdapter1;
    private HomeCourseAdapter homeCourseAdapter;
    private HomeCourseAdapter homeCourseAdapter1;
    private HomeCourseAdapter homeCourseAdapter2;
    /**
     * Filled by mHandler4 and searched by title when the switcher text is tapped.
     */
    public List<Notice> mNotice;
    private HomeServantAdapter homeServantAdapter;
    /**
     * These same list objects are handed to the adapters, so a position in the click listeners
     * maps to the row shown. Each 200 reply replaces them with new lists before refilling them.
     */
    private List<TeacherLists> mTeacher;
    private List<CourseLists> mCourse;
    private List<CourseLists> mCourse1;
    Drawable drawable;
    Notice notice;

    /**
     * 用于文字使用
     */
    static Object lock = new Object();

    public StudyFragment() {
    }

    //是否是第一次进入handler
    private boolean isFirst = true;

    /**
     * Called each time the fragment's view is needed. The layout is inflated once per instance and
     * then reused, while the bindings, adapters, listeners and status request below are redone on
     * every call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeping the inflated view across calls keeps the previously filled content when the view
        // is requested again.
        if (view == null) {
            view = inflater.inflate(R.layout.study_page, container, false);
        }
        // Must run before any field below is touched, because it fills the @InjectView fields from
        // view.
        ButterKnife.inject(this, view);

        // systemMesssageReceiver stays non-null after the first call, so both receivers are
        // registered once per instance and unregistered together in onDestroy.
        if (systemMesssageReceiver == null) {
        systemMesssageReceiver = new SystemMesssageReceiver();
        getActivity().registerReceiver(systemMesssageReceiver, new IntentFilter(ACTIION_SYSTEM_MESSAGE));

        systemMesssageReceiver1 = new SystemMesssageReceiver1();
        getActivity().registerReceiver(systemMesssageReceiver1, new IntentFilter(ACTIION_SYSTEM_MESSAGE1));
        }

        // Starts the load chain. The "" + turns the stored koalaflag, defaulting to 1, into the
        // string the API takes. The reply then decides between member and guest content.
        KoalaApi.getCircleStatus(mHandler2, "" + AppContext.get("koalaflag", 1));

        homeServantAdapter = new HomeServantAdapter(getActivity());
        gv_Menu.setAdapter(homeServantAdapter);
        // The fragment itself is the listener, and its onClick switches on the view id.
        iv_kthy.setOnClickListener(this);
        iv_mfty.setOnClickListener(this);
        tv_More.setOnClickListener(this);
        tv_teacher.setOnClickListener(this);
        tv_last_time.setOnClickListener(this);
        initView(view);

        // A tap on the rotating notice compares its current content text with each notice title.
        // The first match opens its out_url if that is non-empty. The loop stops at the first
        // match even when its url is empty, so a duplicate title later in the list is never
        // reached.
        mAutoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAutoTextView.getContentText();
                for (int i = 0; i < mNotice.size(); i++) {
                    if (mAutoTextView.getContentText().equals(mNotice.get(i).getTitle())) {
                        mNotice.get(i).getOut_url();
                        if (!mNotice.get(i).getOut_url().equals("")) {
                            UIHelper.showNoticeContent(getActivity(), mNotice.get(i).getOut_url());
                        }
                        break;
                    }
                }
            }
        });
        return view;
    }

    /**
     * Paired with onPageEnd in onPause, so analytics records one page span per visible period.
     */
    @Override
    public void onResume() {
        super.onResume();
        //统计页面
        MobclickAgent.onPageStart("StudyFragment");
    }

    /**
     * Shows the error image instead of the scroll content when there is no connection, and wires
     * the list and grid click listeners. super.initView runs last, after these listeners are set.
     */
    @Override
    public void initView(View view) {
        if (TDevice.hasInternet()) {
            wwl.setVisibility(View.GONE);
            sll.setVisibility(View.VISIBLE);
        } else {
            drawable = getResources().getDrawable(R.mipmap.ic_networkerror1);
            wwl.setImageDrawable(drawable);
            wwl.setVisibility(View.VISIBLE);
            sll.setVisibility(View.GONE);
            view.invalidate();
        }
        // Tapping the error image does nothing while still offline. Once the device is online, the
        // tap reveals the content.
        wwl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TDevice.hasInternet()) {
                    if (isFirst) {
                        KoalaApi.getCircleStatus(mHandler2, "" + AppContext.get("koalaflag", 1));
                        isFirst = false;
                    }
                    sll.setVisibility(View.VISIBLE);
                    wwl.setVisibility(View.GONE);
                    view.invalidate();
                }
            }
        });
        // Positions 0, 1 and 3 all open the teacher list screen; 1 and 3 first store "1" under
        // positionsJieXi or positionsZhiNan in AppContext. Position 2 opens the data screen, and
        // any other position does nothing.
        gv_Menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (!TDevice.hasInternet()) {
                    Toast.makeText(getActivity(), "请检测您的网络连接是否正常", Toast.LENGTH_SHORT).show();
                } else {
                    if (position == 0) {
                        UIHelper.showAllTeacher(getActivity(), "" + AppContext.get("koalaflag", 1));
                    } else if (position == 1) {
                        AppContext.set("positionsJieXi", "1");
                        UIHelper.showAllTeacher(getActivity(), "" + AppContext.get("koalaflag", 1));
                    } else if (position == 2) {
                        UIHelper.showData(getActivity());
                    } else if (position == 3) {
                        AppContext.set("positionsZhiNan", "1");
                        UIHelper.showAllTeacher(getActivity(), "" + AppContext.get("koalaflag", 1));
                    }
                }
            }
        });
        // mCourse1 holds the last studied courses from mHandler1 and backs lv_course2's adapter,
        // so position indexes the tapped course.
        lv_course2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (!TDevice.hasInternet()) {
                    Toast.makeText(getActivity(), "请检测您的网络连接是否正常", Toast.LENGTH_SHORT).show();
                } else {
                    String course_id = mCourse1.get(position).getCourse_id();
                    String course_title = mCourse1.get(position).getTitle();
                    UIHelper.showCourseDetail(getActivity(), course_id, course_title);
                }
            }
        });
        // mCourse backs whichever adapter mHandler or mHandler1 last set on lv_course, holding
        // either the audition courses or the top studied courses.
        lv_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (!TDevice.hasInternet()) {
                    Toast.makeText(getActivity(), "请检测您的网络连接是否正常", Toast.LENGTH_SHORT).show();
                } else {
                    String course_id = mCourse.get(position).getCourse_id();
                    String course_title = mCourse.get(position).getTitle();
                    UIHelper.showCourseDetail(getActivity(), course_id, course_title);
                }
            }
        });
        // mTeacher backs the teacher grid adapter from either list reply, and only the teacher id
        // is passed on.
        gv_teacher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (!TDevice.hasInternet()) {
                    Toast.makeText(getActivity(), "请检测您的网络连接是否正常", Toast.LENGTH_SHORT).show();
                } else {
                    String ids = mTeacher.get(position).getTeacher_id();
                    UIHelper.showTeacherDetail(getActivity(), ids);
                }
            }
        });
        super.initView(view);
    }

    /**
     * Guest list reply. On 200 it shows the guest-only views and fills the audition and teacher
     * lists. Any other code requests a token and asks for the guest list again once the new token
     * is stored, once until a list reply is 200 (see tokenThen).
     */
    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int i, Header[] headers, byte[] responseBody) {
            Log.i("resultDataqqqqq", new String(responseBody));
            try {
                // The whole body is parsed as one JSON object. A malformed body or a missing key
                // throws JSONException, which is only printed, leaving the views as they were set
                // up to that point.
                JSONObject jo = new JSONObject(new String(responseBody));
                if (jo.getString("resultCode").equals("200")) {
                    askedAgain = false;
                    // Fresh lists, so the adapters set below and the click listeners share the
                    // same new objects.
                    mCourse = new ArrayList<>();
                    mTeacher = new ArrayList<>();

                    // Guest layout: the purchase and trial images and the member block are shown,
                    // the remaining-time and last-studied sections are hidden, and the service
                    // title becomes the audition heading.
                    iv_kthy.setVisibility(View.VISIBLE);
                    iv_mfty.setVisibility(View.VISIBLE);
                    ll_Member.setVisibility(View.VISIBLE);
                    tv_Line.setVisibility(View.VISIBLE);
                    tv_Surplus.setVisibility(View.GONE);
                    tv_Message.setVisibility(View.GONE);
                    tv_item.setVisibility(View.GONE);
                    tv_number.setVisibility(View.GONE);
                    tv_date.setVisibility(View.GONE);
                    rl_item3.setVisibility(View.GONE);
                    tv_item2.setVisibility(View.GONE);
                    sticky_content.setVisibility(View.GONE);
                    tv_item1.setVisibility(View.GONE);
                    tv_12.setVisibility(View.GONE);
                    tv_13.setVisibility(View.VISIBLE);
                    tv_service.setText("课程试听");
                    mTeacher.clear();
                    mCourse.clear();

                    JSONObject jb = jo.getJSONObject("resultData");
                    // type_bg_url is loaded by Glide into iv_logo, with course_placeholder shown
                    // until it arrives.
                    Glide.with(AppContext.getInstance()).load(jb.getString("type_bg_url")).placeholder(R.drawable.course_placeholder).crossFade().into(iv_logo);
                    // Android's JSONObject.getString returns the text of whatever value is stored,
                    // so "" marks a missing list. An empty array "[]" passes this check and yields
                    // a list with no rows.
                    if (!jb.getString("audition_list").equals("")) {
                        lv_course.setVisibility(View.VISIBLE);
                        JSONArray ja = jb.getJSONArray("audition_list");
                        for (int x = 0; x < ja.length(); x++) {
                            JSONObject jsonObject = ja.getJSONObject(x);
                            // Each entry needs all six keys; one missing key throws and stops the
                            // rest of this reply.
                            CourseLists courseLists = new CourseLists(jsonObject.getString("course_id"), jsonObject.getString("title"), jsonObject.getString("type_name"), jsonObject.getString("teacher_name"), jsonObject.getString("top_type_name"), jsonObject.getString("cover_url"));
                            mCourse.add(courseLists);
                        }
                        homeCourseAdapter = new HomeCourseAdapter(getActivity(), mCourse);
                        if (homeCourseAdapter != null) {
                            lv_course.setAdapter(homeCourseAdapter);
                        }
                        //动态计算listView的高度
                        UtilListView.setListViewHeightBasedOnChildren(lv_course);
                    }
                    else {
                        lv_course.setVisibility(View.GONE);
                    }
                    if (!jb.getString("teacher_list").equals("")) {
                        gv_teacher.setVisibility(View.VISIBLE);
                        JSONArray jd = jb.getJSONArray("teacher_list");
                        for (int x = 0; x < jd.length(); x++) {
                            JSONObject jsonObject = jd.getJSONObject(x);
                            TeacherLists teacherLists = new TeacherLists(jsonObject.getString("teacher_id"), jsonObject.getString("teacher_name"), jsonObject.getString("head_img"));
                            mTeacher.add(teacherLists);
                        }
                        homeTeacherAdapter = new HomeTeacherAdapter(getActivity(), mTeacher);
                        if (homeTeacherAdapter != null) {
                            gv_teacher.setAdapter(homeTeacherAdapter);
                        }
                    }
                    else {
                        gv_teacher.setVisibility(View.GONE);
                    }
                } else if (jo.getString("resultCode").equals("305")) {
                    // 305 and any other non-200 code take the same path: once a new token is
                    // stored, the guest list is requested again with this same handler.
                    tokenThen(() -> KoalaApi.getGuestList(mHandler, "" + AppContext.get("koalaflag", 1)));
                } else {
                    tokenThen(() -> KoalaApi.getGuestList(mHandler, "" + AppContext.get("koalaflag", 1)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Transport failures are ignored, so the page keeps whatever it showed before.
        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        }
    };

    /**
     * Member list reply. On 200 it hides the guest-only views and fills the remaining-time block
     * plus three lists: last studied (mCourse1), top studied (mCourse) and teachers (mTeacher). On
     * 305 it asks the user to sign in again. Other codes request a token and repeat the status
     * request once it is stored, which routes back here or to the guest path.
     */
    protected AsyncHttpResponseHandler mHandler1 = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int i, Header[] headers, byte[] responseBody) {
            Log.i("resultData", new String(responseBody));
            try {
                JSONObject jo = new JSONObject(new String(responseBody));
                if (jo.getString("resultCode").equals("200")) {
                    askedAgain = false;
                    mTeacher = new ArrayList<>();
                    mCourse1 = new ArrayList<>();
                    mCourse = new ArrayList<>();

                    // Member layout: hides the purchase and trial images, the member block and
                    // tv_Line. The sections below are then shown or hidden according to the reply.
                    iv_kthy.setVisibility(View.GONE);
                    iv_mfty.setVisibility(View.GONE);
                    ll_Member.setVisibility(View.GONE);
                    tv_Line.setVisibility(View.GONE);
                    rl_item3.setVisibility(View.VISIBLE);
                    tv_item2.setVisibility(View.VISIBLE);

                    tv_item1.setVisibility(View.VISIBLE);
                    tv_12.setVisibility(View.VISIBLE);

                    mTeacher.clear();
                    mCourse1.clear();
                    mCourse.clear();

                    JSONObject jb = jo.getJSONObject("resultData");
                    tv_service.setText("大家都在学");
                    // An empty type_time_info hides the remaining-time block. Otherwise its day,
                    // title and name fill the three text views, and bg_img_url replaces the logo
                    // image.
                    if (jb.getString("type_time_info").equals("")) {
                        tv_number.setVisibility(View.GONE);
                        tv_Message.setVisibility(View.GONE);
                        tv_item.setVisibility(View.GONE);    //天
                        tv_date.setVisibility(View.GONE);
                        tv_Surplus.setVisibility(View.GONE);
                    } else {
                        tv_number.setVisibility(View.VISIBLE);
                        tv_Message.setVisibility(View.VISIBLE);
                        tv_item.setVisibility(View.VISIBLE);    //天
                        tv_date.setVisibility(View.VISIBLE);
                        tv_Surplus.setVisibility(View.VISIBLE);
                        JSONObject jc = jb.getJSONObject("type_time_info");
                        Glide.with(AppContext.getInstance()).load(jc.getString("bg_img_url")).placeholder(R.drawable.course_placeholder).crossFade().into(iv_logo);
                        tv_number.setText(jc.getString("day"));
                        tv_Message.setText(jc.getString("title"));
                        tv_Surplus.setText(jc.getString("name"));
                    }

                    // A last studied list shows its section with tv_12 and hides tv_13. No list
                    // hides both, along with the headers shown just above.
                    if (!jb.getString("last_study_course_list").equals("")) {
                        tv_item1.setVisibility(View.VISIBLE);
                        rl_item3.setVisibility(View.VISIBLE);
                        tv_item2.setVisibility(View.VISIBLE);
                        sticky_content.setVisibility(View.VISIBLE);

                        tv_12.setVisibility(View.VISIBLE);
                        tv_13.setVisibility(View.GONE);
                        JSONArray jq = jb.getJSONArray("last_study_course_list");
                        for (int g = 0; g < jq.length(); g++) {
                            JSONObject object = jq.getJSONObject(g);
                            CourseLists courseLists = new CourseLists(object.getString("course_id"), object.getString("title"), object.getString("type_name"), object.getString("teacher_name"), object.getString("top_type_name"), object.getString("cover_url"));
                            mCourse1.add(courseLists);
                        }
                        homeCourseAdapter1 = new HomeCourseAdapter(getActivity(), mCourse1);
                        if (homeCourseAdapter1 != null) {
                            lv_course2.setAdapter(homeCourseAdapter1);
                        }
                        UtilListView.setListViewHeightBasedOnChildren(lv_course2);
                    } else {
                        tv_item1.setVisibility(View.GONE);
                        rl_item3.setVisibility(View.GONE);
                        tv_item2.setVisibility(View.GONE);
                        sticky_content.setVisibility(View.GONE);

                        tv_12.setVisibility(View.GONE);
                        tv_13.setVisibility(View.GONE);
                    }

                    // Top studied courses go into mCourse, the same list lv_course uses for
                    // guests, now wrapped by homeCourseAdapter2.
                    if (!jb.getString("top_study_course_list").equals("")) {
                        lv_course.setVisibility(View.VISIBLE);
                        JSONArray jt = jb.getJSONArray("top_study_course_list");
                        for (int b = 0; b < jt.length(); b++) {
                            JSONObject object = jt.getJSONObject(b);
                            CourseLists courseLists = new CourseLists(object.getString("course_id"), object.getString("title"), object.getString("type_name"), object.getString("teacher_name"), object.getString("top_type_name"), object.getString("cover_url"));
                            mCourse.add(courseLists);
                        }
                        homeCourseAdapter2 = new HomeCourseAdapter(getActivity(), mCourse);
                        if (homeCourseAdapter2 != null) {
                            lv_course.setAdapter(homeCourseAdapter2);
                        }
                        UtilListView.setListViewHeightBasedOnChildren(lv_course);
                    } else {
                        lv_course.setVisibility(View.GONE);
                    }
                    if (jb.getString("teacher_list").equals("")) {
                        gv_teacher.setVisibility(View.GONE);
                    } else {
                        gv_teacher.setVisibility(View.VISIBLE);
                        // Same parsing as the guest teacher list, but the result is wrapped by
                        // homeTeacherAdapter1.
                        JSONArray jd = jb.getJSONArray("teacher_list");
                        for (int x = 0; x < jd.length(); x++) {
                            JSONObject jsonObject = jd.getJSONObject(x);
                            TeacherLists teacherLists = new TeacherLists(jsonObject.getString("teacher_id"), jsonObject.getString("teacher_name"), jsonObject.getString("head_img"));
                            mTeacher.add(teacherLists);
                        }
                        homeTeacherAdapter1 = new HomeTeacherAdapter(getActivity(), mTeacher);
                        if (homeTeacherAdapter1 != null) {
                            gv_teacher.setAdapter(homeTeacherAdapter1);
                        }
                    }
                } else if (jo.getString("resultCode").equals("305")) {
                    // The sign-in is cleared at once. The negative button requests a token and tells
                    // the pages to reload signed out. The positive button opens LoginActivity.
                    KoalaApi.getToken("1.0", "android", TokenHandler);
                    AppContext.set("userInfo", "");
                    AppContext.set("mMobile", "");
                    AppContext.set("mCheckCode", "");
                    new AlertDialog.Builder(getActivity())
                            .setTitle("你的账号在另一台设备登录")
                            .setNegativeButton("退出", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    KoalaApi.getToken("1.0", "android", TokenHandler);
                                    Intent i = new Intent(ACTIION_SYSTEM_MESSAGE1);
                                    i.putExtra("message", "leftReLogin");
                                    getActivity().sendBroadcast(i);
                                }
                            })
                            .setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(intent);
                                }
                            }).show();
                } else {
                    // Any code besides 200 and 305 restarts from the status request, so the next
                    // reply may route to the guest list instead.
                    tokenThen(() -> KoalaApi.getCircleStatus(mHandler2, "" + AppContext.get("koalaflag", 1)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

        }
    };

    /**
     * Status reply. resultData "1", "2" or "-1" loads the member list. Any other value loads the
     * guest list. Every 200 reply also requests announcements and sets the teacher header. Codes
     * 204 and any unmatched code request a token and resend this status request once the new token
     * is stored, once until a list reply is 200 (see tokenThen).
     */
    protected AsyncHttpResponseHandler mHandler2 = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int i, Header[] headers, byte[] responseBody) {
            Log.i("resultData", new String(responseBody));
            try {
                JSONObject jo = new JSONObject(new String(responseBody));
                if (jo.getString("resultCode").equals("200")) {
                    // Member statuses 1, 2 and -1 are handled identically: member list, member
                    // teacher header and announcements.
                    if (jo.getString("resultData").equals("1")) {
                        KoalaApi.getMemberList(mHandler1, "" + AppContext.get("koalaflag", 1));
                        tv_teacher1.setText("我的名师");
                        KoalaApi.getAnnounceList(mHandler4, "" + AppContext.get("koalaflag", 1));
                    } else if (jo.getString("resultData").equals("2")) {
                        KoalaApi.getMemberList(mHandler1, "" + AppContext.get("koalaflag", 1));
                        tv_teacher1.setText("我的名师");
                        KoalaApi.getAnnounceList(mHandler4, "" + AppContext.get("koalaflag", 1));
                    } else if (jo.getString("resultData").equals("-1")) {
                        KoalaApi.getMemberList(mHandler1, "" + AppContext.get("koalaflag", 1));
                        tv_teacher1.setText("我的名师");
                        KoalaApi.getAnnounceList(mHandler4, "" + AppContext.get("koalaflag", 1));
                    } else {
                        // Any other resultData gets the guest list and the guest teacher header.
                        // Announcements are requested on both paths.
                        KoalaApi.getGuestList(mHandler, "" + AppContext.get("koalaflag", 1));
                        tv_teacher1.setText("备考名师");
                        KoalaApi.getAnnounceList(mHandler4, "" + AppContext.get("koalaflag", 1));
                    }
                } else if (jo.getString("resultCode").equals("305")) {
                    // Same sign-out handling as the member reply. The token is requested and the
                    // stored user info, mobile and check code are emptied. The dialog then offers
                    // either to leave signed out or to sign in again.
                    KoalaApi.getToken("1.0", "android", TokenHandler);
                    AppContext.set("userInfo", "");
                    AppContext.set("mMobile", "");
                    AppContext.set("mCheckCode", "");
                    new AlertDialog.Builder(getActivity())
                            .setTitle("你的账号在另一台设备登录")
                            .setNegativeButton("退出", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The broadcast reaches this fragment's
                                    // SystemMesssageReceiver1, which resends the status request
                                    // now that the sign-in details are cleared.
                                    KoalaApi.getToken("1.0", "android", TokenHandler);
                                    Intent i = new Intent(ACTIION_SYSTEM_MESSAGE1);
                                    i.putExtra("message", "leftReLogin");
                                    getActivity().sendBroadcast(i);
                                }
                            })
                            .setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(intent);
                                }
                            }).show();
                } else if (jo.getString("resultCode").equals("204")) {
                    // 204 and unmatched codes share one path: after a new token is stored, the
                    // status request is resent to this handler.
                    tokenThen(() -> KoalaApi.getCircleStatus(mHandler2, "" + AppContext.get("koalaflag", 1)));
                } else {
                    tokenThen(() -> KoalaApi.getCircleStatus(mHandler2, "" + AppContext.get("koalaflag", 1)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        }
    };

    /**
     * Reply to the free-coupon request made when a signed-in user taps iv_mfty. 200 opens the
     * experience screen with the start and end times, and 405 reports that the package was already
     * claimed. 305 signs out as in the other handlers, 204 restarts the status request after a new
     * token, and other codes do nothing.
     */
    protected AsyncHttpResponseHandler mHandler3 = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int i, Header[] headers, byte[] responseBody) {
            Log.i("resultCode", new String(responseBody));
            try {
                JSONObject jo = new JSONObject(new String(responseBody));
                if (jo.getString("resultCode").equals("200")) {
                    JSONObject jd = jo.getJSONObject("resultData");
                    jd.getString("start_time");
                    jd.getString("end_time");
                    UIHelper.showExperience(getContext(), jd.getString("start_time"), jd.getString("end_time"));
                } else if (jo.getString("resultCode").equals("405")) {
                    AppContext.showToast("你已经领取过该大礼包");
                } else if (jo.getString("resultCode").equals("305")) {
                    KoalaApi.getToken("1.0", "android", TokenHandler);
                    AppContext.set("userInfo", "");
                    AppContext.set("mMobile", "");
                    AppContext.set("mCheckCode", "");
                    new AlertDialog.Builder(getActivity())
                            .setTitle("你的账号在另一台设备登录")
                            .setNegativeButton("退出", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    KoalaApi.getToken("1.0", "android", TokenHandler);
                                    Intent i = new Intent(ACTIION_SYSTEM_MESSAGE1);
                                    i.putExtra("message", "leftReLogin");
                                    getActivity().sendBroadcast(i);
                                }
                            })
                            .setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(intent);
                                }
                            }).show();
                } else if (jo.getString("resultCode").equals("204")) {
                    tokenThen(() -> KoalaApi.getCircleStatus(mHandler2, "" + AppContext.get("koalaflag", 1)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

        }
    };

    /**
     * Announcement reply. Only a 200 with a non-empty resultData shows the switcher and starts
     * rotation. An empty string or an empty array hides it. Other codes leave the current state
     * unchanged.
     */
    protected AsyncHttpResponseHandler mHandler4 = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int i, Header[] headers, byte[] responseBody) {
            Log.i("nihao", new String(responseBody));
            try {
                JSONObject jo = new JSONObject(new String(responseBody));
                if (jo.getString("resultCode").equals("200")) {
                    // resultData is read as text first, and both "" and "[]" count as no
                    // announcements, which hides the switcher rows.
                    if (!jo.getString("resultData").equals("") && !jo.getString("resultData").equals("[]")) {
                        mNotice = new ArrayList<>();
                        rl_switcher.setVisibility(View.VISIBLE);
                        rl_switcher1.setVisibility(View.VISIBLE);
                        tv_switcher.setVisibility(View.VISIBLE);
                        tv_xian4.setVisibility(View.VISIBLE);
                        tv_11.setVisibility(View.VISIBLE);
                        // The title, url and Notice lists are rebuilt on every reply. A running
                        // loop picks up the new titles on its next tick, and mLoopCount carries on
                        // from where it was.
                        mStringArray = new ArrayList<>();
                        mStringUrl = new ArrayList<>();
                        JSONArray ja = jo.getJSONArray("resultData");
                        for (int y = 0; y < ja.length(); y++) {
                            JSONObject jsonObject = ja.getJSONObject(y);
                            mStringArray.add(jsonObject.getString("title"));
                            mStringUrl.add(jsonObject.getString("out_url"));
                            notice = new Notice(jsonObject.getString("id"), jsonObject.getString("title"), jsonObject.getString("type"), jsonObject.getString("out_url"));
                            mNotice.add(notice);
                        }
                        // Only one loop may run. Its first tick fires after 5 ms, and EventHandler
                        // reschedules the rest.
                        if (handleStop.equals("1")) {
                            mEventHandler = new EventHandler(StudyFragment.this);
                            mEventHandler.sendEmptyMessageDelayed(FLAG, 5);
                            handleStop = "2";
                        }
                    } else {
                        rl_switcher.setVisibility(View.GONE);
                        rl_switcher1.setVisibility(View.GONE);
                        tv_switcher.setVisibility(View.GONE);
                        tv_xian4.setVisibility(View.GONE);
                        tv_11.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

        }
    };

    /**
     * Dispatches the clicks registered in onCreateView by view id. Each branch first checks
     * connectivity and shows a network toast when offline.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_kthy:
                MobclickAgent.onEvent(getContext(), "kthy1");
                if (TDevice.hasInternet()) {
                    // A user who is not signed in gets a prompt: its negative button, labelled
                    // yes, opens LoginActivity, and its positive button, labelled no, just closes
                    // the dialog.
                    if (!AppContext.getInstance().isSignIn()) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("请登录后操作")
                                .setNegativeButton("是", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                                        startActivity(intent);
                                    }
                                })
                                .setPositiveButton("否", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                }).show();
                    } else {
                        // Signed-in users go to the open screen with the current koalaflag.
                        UIHelper.showOpen(getContext(), "" + AppContext.get("koalaflag", 1));
                    }
                } else {
                    Toast.makeText(getActivity(), "请检测您的网络连接是否正常", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_mfty:
                //免费体验
                MobclickAgent.onEvent(getContext(), "Free1");
                if (TDevice.hasInternet()) {
                    if (!AppContext.getInstance().isSignIn()) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("请登录后操作")
                                .setNegativeButton("是", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                                        startActivity(intent);
                                    }
                                })
                                .setPositiveButton("否", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                }).show();
                    } else {
                        // The reply goes to mHandler3.
                        KoalaApi.getFreeCoupons(mHandler3, "" + AppContext.get("koalaflag", 1));
                    }
                } else {
                    Toast.makeText(getActivity(), "请检测您的网络连接是否正常", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_More:
                //更多的跳转
                if (!TDevice.hasInternet()) {
                    Toast.makeText(getActivity(), "请检测您的网络连接是否正常", Toast.LENGTH_SHORT).show();
                } else {
                    UIHelper.showAllTeacher(getActivity(), "" + AppContext.get("koalaflag", 1));
                }
                break;

            case R.id.tv_teacher:
                //更多的跳转
                if (!TDevice.hasInternet()) {
                    Toast.makeText(getActivity(), "请检测您的网络连接是否正常", Toast.LENGTH_SHORT).show();
                } else {
                    UIHelper.showTeacher(getActivity());
                }
                break;
            // Recent study needs sign-in; without it only a short toast appears, with no login
            // prompt.
            case R.id.tv_last_time:
                if (!TDevice.hasInternet()) {
                    Toast.makeText(getActivity(), "请检测您的网络连接是否正常", Toast.LENGTH_SHORT).show();
                } else {
                    if (!AppContext.getInstance().isSignIn()) {
                        AppContext.showToastShort(R.string.pleaseSign);
                    } else {
                        UIHelper.showMyCourse(getActivity());
                    }
                }
                break;
        }
    }

    /**
     * Ends the analytics page span started in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StudyFragment");
    }

    @Override
    public void onDestroy() {
        // The receivers are registered once, with the first view.
        if (systemMesssageReceiver != null) {
            // Both receivers are unregistered under one check because onCreateView always creates
            // them together.
            getActivity().unregisterReceiver(systemMesssageReceiver);
            getActivity().unregisterReceiver(systemMesssageReceiver1);
        }
        super.onDestroy();
    }

    /**
     * Any non-empty message, such as leftReLogin from the sign-out dialogs, resends the status
     * request so the page reloads for the current sign-in state.
     */
    private class SystemMesssageReceiver1 extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            if (!TextUtils.isEmpty(message)) {
                KoalaApi.getCircleStatus(mHandler2, "" + AppContext.get("koalaflag", 1));
            }

        }
    }

    private class SystemMesssageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            if (!TextUtils.isEmpty(message)) {
                // Both branches send the same status request, so the message text matters only in
                // being non-empty.
                if (message.equals("ACTIION_SYSTEM_MESSAGE")) {
                    KoalaApi.getCircleStatus(mHandler2, "" + AppContext.get("koalaflag", 1));
                } else {
                    KoalaApi.getCircleStatus(mHandler2, "" + AppContext.get("koalaflag", 1));
                }

            }

        }
    }

    /**
     * 轮播公告文字，用弱引用持有 fragment 以防止内存泄露
     */
    public static class EventHandler extends Handler {

        /**
         * The reference is weak so that a queued tick does not keep a destroyed fragment
         * reachable. Once the fragment is collected, the tick returns without rescheduling, which
         * ends the loop.
         */
        private WeakReference<StudyFragment> wr;

        public EventHandler(StudyFragment fragment) {
            wr = new WeakReference<StudyFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            StudyFragment fragment = wr.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case FLAG:
                    synchronized (lock) {
                        // Picks the title for this tick from the shared counter. mStringArray and
                        // mStringUrl are read at the same index.
                        int id = fragment.mLoopCount % fragment.mStringArray.size();//余数
                        fragment.mAutoTextView.next();
                        fragment.mAutoTextView.setText(fragment.mStringArray.get(id));
                        // The more arrow shows only when this announcement has a non-empty
                        // out_url.
                        if (fragment.mStringUrl.get(id).equals("")) {
                            fragment.iv_more.setVisibility(View.GONE);
                        } else {
                            fragment.iv_more.setVisibility(View.VISIBLE);
                        }
                        // Stores the shown title as the content text, which the switcher click
                        // handler compares with the notice titles.
                        fragment.mAutoTextView.setContentText(fragment.mStringArray.get(id));
                        ++fragment.mLoopCount;
                        // A single title is shown once and the loop stops, with handleStop set
                        // back to "1" so the next announcement reply can start it again. With more
                        // titles, the tick reposts itself every 5000 ms through the fragment's
                        // mEventHandler.
                        if (fragment.mStringArray.size() == 1) {
                            fragment.handleStop = "1";
                        } else {
                            fragment.mEventHandler.sendEmptyMessageDelayed(FLAG, 5000);
                        }
                    }
                    break;
            }
        }
    }
}
