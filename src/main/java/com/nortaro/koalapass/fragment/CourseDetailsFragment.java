/*
 * Shows one course category as a grid of subcategories over a list of courses, with up to two
 * featured courses in a list header. initView reads the "type_id" extra into myText, builds the
 * header and asks KoalaApi.getType for the category through mHandler. mHandler fills the grid,
 * marks the subcategory matching myText and requests its courses through lHandler; a grid click
 * clears the course list and requests another subcategory through lHandler. lHandler fills the
 * header slots, whose ids and titles the header clicks later read, and refills the shared
 * courseDetailsLists that the list adapter and row clicks use.
 */
package com.nortaro.koalapass.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.adapter.CourseDetailsAdapter;
import com.nortaro.koalapass.adapter.CourseDetailsAdapterll;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.bean.CourseDetailsList;
import com.nortaro.koalapass.bean.CourseDetalis;
import com.nortaro.koalapass.bean.TopCourseList;
import com.nortaro.koalapass.util.TDevice;
import com.nortaro.koalapass.util.TLog;
import com.nortaro.koalapass.util.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseDetailsFragment extends BaseFragment {
    /**
     * Type id the activity was opened with; mHandler compares each subcategory against it to pick
     * the first selection.
     */
    String myText = "";
    private ListView lv_course;
    View header;

    private ImageView iv_course1;
    private ImageView iv_course2;
    private TextView tv_course1;
    private TextView tv_course2;
    private LinearLayout ll_course;
    private LinearLayout ll_course1;
    private LinearLayout ll_display;
    private List<CourseDetalis> courseDetalises;
    /**
     * Created once in onCreateView and then only cleared and refilled, never replaced, so every
     * adapter built on it and the row click handler read the same rows.
     */
    private List<CourseDetailsList> courseDetailsLists;
    private List<TopCourseList> topCourseLists;
    private GridView gvCourse;
    CourseDetailsAdapter courseDetailsAdapter;
    CourseDetailsAdapterll courseDetailsAdapterll;
    LinearLayout hearderViewLayout;
    /**
     * Subcategory chosen by the latest grid click; it is set only there.
     */
    private String type_id;//传入的值
    /**
     * Filled by lHandler from the top courses and read by the two header slot clicks; these stay
     * null until a reply with top courses arrives.
     */
    private String course_id1;
    private String course_id2;
    private String title1;
    private String title2;
    final String ACTIION_SYSTEM_MESSAGE = "action_Course_Message";
    private TextView tv_expired;
    private TextView tv_expired1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating against the container without attaching lets the parent's layout params apply
        // to the view.
        View view = inflater.inflate(R.layout.fragment_course_details, container, false);
        ButterKnife.inject(this, view);
        gvCourse = (GridView)view.findViewById(R.id.gv_course);
        lv_course = (ListView) view.findViewById(R.id.lv_course);
        // Created before initView starts the requests whose replies fill it and whose rows the
        // click handlers read.
        courseDetailsLists = new ArrayList<CourseDetailsList>();
        initView(view);
        return view;
    }

    @Override
    public void initView(View view) {
        // Throws if the host intent has no extras, so the activity must carry a "type_id" extra.
        myText = getActivity().getIntent().getExtras().getString("type_id");
        hearderViewLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_course_head, null);//header
        ll_display = (LinearLayout) hearderViewLayout.findViewById(R.id.ll_display);
        iv_course1 = (ImageView) hearderViewLayout.findViewById(R.id.iv_course1);
        tv_course1 = (TextView) hearderViewLayout.findViewById(R.id.tv_course1);
        iv_course2 = (ImageView) hearderViewLayout.findViewById(R.id.iv_course2);
        tv_course2 = (TextView) hearderViewLayout.findViewById(R.id.tv_course2);
        ll_course = (LinearLayout) hearderViewLayout.findViewById(R.id.ll_course);
        ll_course1 = (LinearLayout) hearderViewLayout.findViewById(R.id.ll_course1);
        tv_expired = (TextView) hearderViewLayout.findViewById(R.id.tv_expired);
        tv_expired1 = (TextView) hearderViewLayout.findViewById(R.id.tv_expired1);
        ll_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TDevice.hasInternet()) {
                    Toast.makeText(getActivity(), "请检测您的网络连接是否正常", Toast.LENGTH_SHORT).show();
                } else {
                    // Uses the id and title stored by the latest lHandler reply; before any reply
                    // both are null.
                    UIHelper.showCourseDetail(getActivity(),course_id1,title1);
                }
            }
        });
        ll_course1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TDevice.hasInternet()) {
                    Toast.makeText(getActivity(), "请检测您的网络连接是否正常", Toast.LENGTH_SHORT).show();
                } else {
                    UIHelper.showCourseDetail(getActivity(),course_id2,title2);
                }
            }
        });

        lv_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!TDevice.hasInternet()) {
                    Toast.makeText(getActivity(), "请检测您的网络连接是否正常", Toast.LENGTH_SHORT).show();
                } else {
                    // The header view takes list position 0, so position 0 is ignored and other
                    // rows map to position - 1; for example position 3 opens courseDetailsLists
                    // index 2.
                    if (position != 0) {
                        CourseDetailsList courseDetailsList = courseDetailsLists.get(position - 1);
                        UIHelper.showCourseDetail(getActivity(),courseDetailsList.getCourse_id(),courseDetailsList.getTitle());

                    }
                }
            }
        });

        // The header is added before any adapter is set on the list.
        lv_course.addHeaderView(hearderViewLayout);
        // The grid and the course list stay empty until this reply arrives.
        KoalaApi.getType(myText, mHandler);
        gvCourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!TDevice.hasInternet()) {
                    Toast.makeText(getActivity(), "请检测您的网络连接是否正常", Toast.LENGTH_SHORT).show();
                } else {
                    // The grid highlight moves at once, before the new courses arrive.
                    courseDetailsAdapter.setSeclection(position);
                    courseDetailsAdapter.notifyDataSetChanged();

                    CourseDetalis courseDetalis = courseDetalises.get(position);
                    type_id=courseDetalis.getType_id();
                    // The shared list is emptied before the new request so the old type's rows do
                    // not mix with the new type's courses, and the list is told at once.
                    courseDetailsLists.clear();
                    if (courseDetailsAdapterll != null) {
                        courseDetailsAdapterll.notifyDataSetChanged();
                    }

                    // Uses the same "1" and "15" arguments as the first load from mHandler.
                    KoalaApi.getAllList(type_id, "1", "15", lHandler);
                }
            }
        });
    }

    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

        }

        @Override
        public void onSuccess(int statusCode, Header[] header, byte[] bt) {
            // The reply may arrive after the fragment has left its activity; then nothing is
            // updated.
            if (getActivity() == null) return;
            TLog.error(new String(bt));
            try {
                JSONObject jo = new JSONObject(new String(bt));
                if (jo.getString("resultCode").equals("200")) {
                    if (jo.getString("resultData") != null) {
                        JSONObject jd = jo.getJSONObject("resultData");
                        jd.getString("type_id");
                        jd.getString("name");
                        // Saves the category name in AppContext under "CourseDetailsName".
                        AppContext.set("CourseDetailsName",jd.getString("name"));
                        JSONArray ja1 = jd.getJSONArray("son_list");
                        JSONObject jc1;
                        int checkPosition=0;
                        courseDetalises = new ArrayList<CourseDetalis>();
                        // An empty son_list makes this throw JSONException, which skips the
                        // broadcast, the grid and any course request.
                        jc1 =ja1.getJSONObject(0);

                        Intent intent = new Intent();
                        intent.setAction(ACTIION_SYSTEM_MESSAGE);
                        intent.putExtra("message", "message1");
                        // Sent once per category reply, before the subcategories are parsed, to
                        // receivers of ACTIION_SYSTEM_MESSAGE.
                        getApplication().sendBroadcast(intent);

                        for(int j=0;j<ja1.length();j++) {
                            JSONObject jc = ja1.getJSONObject(j);
                            CourseDetalis courseDetalis = new CourseDetalis(jc.getString("type_id"), jc.getString("name"), jc.getString("parent_id"));
                            courseDetalises.add(courseDetalis);

                            // When a subcategory's type_id equals myText, it becomes the selection
                            // and its courses are requested; for example a match at index 2 sets
                            // checkPosition to 2 and only that request is made.
                            if (myText.equals(jc.getString("type_id"))) {
                                checkPosition = j;
                                KoalaApi.getAllList(jc.getString("type_id"), "1", "15", lHandler);
                            }
                        }

                        // With no match checkPosition stays 0, so the first subcategory is loaded
                        // and highlighted.
                        if (checkPosition==0) {
                            KoalaApi.getAllList(jc1.getString("type_id"), "1", "15", lHandler);
                        }
                        courseDetailsAdapter = new CourseDetailsAdapter(getActivity(), courseDetalises);
                        courseDetailsAdapter.setSeclection(checkPosition);
                        gvCourse.setAdapter(courseDetailsAdapter);
                    }
                }
                else if(jo.getString("resultCode").equals("305")){
                    // Asks for a new token through the inherited TokenHandler, then opens login
                    // tagged "CourseDetails" and closes this activity.
                    KoalaApi.getToken("1.0", "android", TokenHandler);
                    UIHelper.showLoginActivity(getActivity(), "CourseDetails");
                    getActivity().finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    };
    protected AsyncHttpResponseHandler lHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

        }

        @Override
        public void onSuccess(int statusCode, Header[] header, byte[] bt) {
            if (getActivity() == null) return;
            TLog.error(new String(bt));
            try {
                AppContext.getInstance();
                // The status labels on both header slots are shown only to a signed-in user.
                if(!AppContext.isSignIn()){
                    tv_expired.setVisibility(View.GONE);
                    tv_expired1.setVisibility(View.GONE);
                }else {
                    tv_expired.setVisibility(View.VISIBLE);
                    tv_expired1.setVisibility(View.VISIBLE);

                }
                JSONObject jo = new JSONObject(new String(bt));
                if (jo.getString("resultCode").equals("200")) {
                    JSONObject jd = jo.getJSONObject("resultData");
                    // org.json returns "null" from getString for a JSON null, so this text check
                    // tells a missing top list from a present one.
                    if(!jd.getString("top_course_list").equals("null")){
                        ll_display.setVisibility(View.VISIBLE);
                        JSONArray ja = jd.getJSONArray("top_course_list");
                        // With one top course the second slot is hidden, so it opens no old course.
                        ll_course1.setVisibility(ja.length() > 1 ? View.VISIBLE : View.INVISIBLE);
                        // Index 0 fills the first slot and every later index writes the second
                        // slot, so with three top courses the third overwrites the second.
                        for (int j = 0; j < ja.length(); j++) {
                            JSONObject jb = ja.getJSONObject(j);
                            if (j == 0) {
                                course_id1=jb.getString("course_id");
                                title1=jb.getString("title");
                              Glide.with(AppContext.getInstance()).load(jb.getString("img_url")).placeholder(R.drawable.course_placeholder).crossFade().into(iv_course1);
                                tv_course1.setText(jb.getString("teacher_name"));
                                tv_expired.setText(jb.getString("current_status"));
                            } else {
                                course_id2=jb.getString("course_id");
                                title2=jb.getString("title");
                                Glide.with(AppContext.getInstance()).load(jb.getString("img_url")).placeholder(R.drawable.course_placeholder).crossFade().into(iv_course2);
                                tv_course2.setText(jb.getString("teacher_name"));
                                tv_expired1.setText(jb.getString("current_status"));

                            }

                        }
                    }else {
                        ll_display.setVisibility(View.GONE);

                    }
                    // The previous reply's rows are removed before the new ones are added; after a
                    // grid click the list is already empty and this is skipped.
                    if (!courseDetailsLists.isEmpty()) {
                        courseDetailsLists.clear();
                        if (courseDetailsAdapterll != null) {
                            courseDetailsAdapterll.notifyDataSetChanged();
                        }
                    }
                    // Same "null" text check as for top_course_list.
                    if(!jd.getString("course_list").equals("null")) {
                        JSONArray jsonArray1 = jd.getJSONArray("course_list");
                        synchronized (new Object()) {
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                JSONObject jb = jsonArray1.getJSONObject(i);
                                CourseDetailsList courseDetailsList = new CourseDetailsList(jb.getString("course_id"), jb.getString("title"), jb.getString("img_url"), jb.getString("students"), jb.getString("teacher_name"), jb.getString("current_status"));
                                courseDetailsLists.add(courseDetailsList);
                            }
                        }

                      // A new adapter is built on the shared list for each reply and is handed
                      // lv_course.
                      courseDetailsAdapterll = new CourseDetailsAdapterll(getActivity(), courseDetailsLists, lv_course);
                        if (courseDetailsAdapterll != null) {
                            lv_course.setAdapter(courseDetailsAdapterll);

                        }
                    } else {
                        // When the course list is null, the old rows stay cleared and a toast says
                        // there are no current courses yet.
                        AppContext.showToastShort( "还没有当前的课程哟~~");
                    }
                }
            } catch (JSONException e) {
                // A malformed reply is only logged; views keep whatever was set before the
                // failure.
                e.printStackTrace();
            }
        }

    };

}
