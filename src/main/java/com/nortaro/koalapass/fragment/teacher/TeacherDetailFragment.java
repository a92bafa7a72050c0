/*
 * Shows one teacher's profile above a list of that teacher's courses. onCreateView inflates the
 * page and a separate header layout, attaches the header to the course ListView once, reads the
 * teacher id from the hosting activity's intent and sends the course request with mHandler. A 200
 * response fills the header views and builds the course list and its adapter. Tapping a course row
 * opens that course's detail screen. A 305 response instead requests a token and shows a dialog
 * offering to log in again or to repeat the request.
 */
package com.nortaro.koalapass.fragment.teacher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.adapter.TeacherDetailAdapter;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.bean.CourseLists;
import com.nortaro.koalapass.ui.LoginActivity;
import com.nortaro.koalapass.util.TDevice;
import com.nortaro.koalapass.util.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教师详情列表
 */
public class TeacherDetailFragment extends BaseFragment {

    /**
     * Inflated once and reused on later onCreateView calls while this fragment instance lives.
     */
    private View view;
    /**
     * Header row for lv_course, holding the teacher photo, name and intro; it is inflated without
     * a parent so it can be added as a list header.
     */
    private View headerView;
    private ImageView iv_teacher;
    private TextView tv_name;
    private TextView tv_data;
    private ListView lv_course;
    private String teacherId;
    /**
     * Filled only by a 200 response; list row i, counted after the header, maps to element i here.
     */
    private List<CourseLists> mCourse;
    private TeacherDetailAdapter teacherDetailAdapter;
    private ImageView iv_left;

    public TeacherDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_teacher_details, container,
                    false);
        }
        if (headerView == null) {
            headerView = inflater.inflate(R.layout.fragment_teacher_details_head,
                    null);
        }
        iv_teacher = (ImageView) headerView.findViewById(R.id.iv_teacher);
        tv_name = (TextView) headerView.findViewById(R.id.tv_name);
        tv_data = (TextView) headerView.findViewById(R.id.tv_data);
        lv_course = (ListView) view.findViewById(R.id.lv_course);
        iv_left = (ImageView) view.findViewById(R.id.iv_left);

        // A reused view already carries the header; a second one would shift the rows.
        if (lv_course.getHeaderViewsCount() == 0) {
            lv_course.addHeaderView(headerView);
        }

        // Requires the activity to be started with an "id" extra; the same id is reused when the
        // 305 dialog repeats the request.
        teacherId = getActivity().getIntent().getExtras().getString("id");
        // Sent on every onCreateView, so a recreated view reloads the profile and courses; the
        // fixed "1" and "50" arguments are passed unchanged, as in the 305 retry.
        KoalaApi.reqTeacherCourseList(mHandler, teacherId, "1", "50");

        initView(view);
        return view;
    }

    @Override
    public void initView(View view) {
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        lv_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header and is ignored, so course rows are shifted by one:
                // position 3 reads mCourse.get(2).
                if (position != 0) {
                    // Without a connection only a toast is shown and no course screen opens.
                    if (!TDevice.hasInternet()) {
                        {
                            Toast.makeText(getActivity(), "请检测您的网络连接是否正常", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        UIHelper.showCourseDetail(getActivity(), mCourse.get(position - 1).getCourse_id(), mCourse.get(position - 1).getTitle());
                    }
                }


            }
        });
    }

    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

        // Failures are not handled: the header and list keep whatever they last showed.
        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
            // The response can arrive after the fragment is detached; without an activity the
            // adapter and dialog could not be built, so the response is dropped.
            if (getActivity() == null) return;
            Log.i("resultData", new String(arg2));
            try {
                JSONObject jo = new JSONObject(new String(arg2));
                // Only 200 updates the screen and codes other than 200 and 305 are ignored; a
                // missing key in the payload throws JSONException and leaves the views as they
                // were.
                if (jo.getString("resultCode").equals("200")) {
                    JSONObject job = jo.getJSONObject("resultData");
                    JSONObject jd = job.getJSONObject("teacher_info");
                    JSONArray ja = job.getJSONArray("course_list");
                    tv_name.setText(jd.getString("teacher_name"));
                    Glide.with(AppContext.getInstance()).load(jd.getString("head_img")).placeholder(R.drawable.teacher_h).crossFade().into(iv_teacher);
                    tv_data.setText(jd.getString("intro"));
                    // A fresh list per response, so a repeated request replaces the courses rather
                    // than appending them.
                    mCourse = new ArrayList<CourseLists>();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jb = ja.getJSONObject(i);
                        // Each course takes its teacher name from teacher_info rather than from
                        // the course entry, and the third constructor argument is always an empty
                        // string.
                        CourseLists courseLists = new CourseLists(jb.getString("course_id"), jb.getString("title"), "", jd.getString("teacher_name"), jb.getString("type_name"), jb.getString("img_url"));
                        mCourse.add(courseLists);
                    }
                    // A new adapter is built around the new list each time instead of refreshing
                    // the old one.
                    teacherDetailAdapter = new TeacherDetailAdapter(getActivity(), mCourse);
                    if (teacherDetailAdapter != null) {
                        lv_course.setAdapter(teacherDetailAdapter);
                    }
                } else if (jo.getString("resultCode").equals("305")) {
                    // The token request is sent at once, before the user answers the dialog, with
                    // TokenHandler receiving its reply.
                    KoalaApi.getToken("1.0", "android", TokenHandler);
                    new AlertDialog.Builder(getActivity())
                            .setTitle("你的账号在另一台设备登录")
                            .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The "退出" button repeats the same course request with the
                                    // same arguments rather than leaving the screen.
                                    KoalaApi.reqTeacherCourseList(mHandler, teacherId, "1", "50");

                                }
                            })
                            .setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The "重新登录" button opens LoginActivity on top; this
                                    // fragment's activity stays in place.
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(intent);

                                }
                            }).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };
}
