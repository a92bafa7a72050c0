/*
 * Shows teachers in a grid for the category stored under "koalaflag" and opens a teacher's detail
 * screen when a cell is tapped. onCreateView inflates the page once, sends the teacher list
 * request with mHandler and creates an empty mTeacher list, and initView wires the back button and
 * grid clicks. The response handler refills mTeacher from a 200 result, or on 305 requests a token
 * and shows a re-login dialog. After either branch it sets a new adapter on the grid.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.adapter.TeacherAdapters;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.bean.TeacherLists;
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
 * 教师列表
 */
public class TeacherFragment extends BaseFragment {
    private View view;
    private GridView gv_teacher;
    private List<TeacherLists> mTeacher;
    private TeacherAdapters teacherAdapters;
    private ImageView iv_left;

    public TeacherFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_teachers, container, false);
        }
        iv_left = (ImageView) view.findViewById(R.id.iv_left);
        gv_teacher = (GridView) view.findViewById(R.id.gv_teacher);
        // The category is read from AppContext with 1 passed as the fallback; AiniActivity stores
        // 1 to 4 there before opening MainActivity. The request is repeated on every onCreateView.
        KoalaApi.getTeacherList(mHandler, AppContext.get("koalaflag",1) + "", "1", "50");
        // Reset on every view creation; grid position i maps directly to mTeacher.get(i) because
        // the grid has no header.
        mTeacher = new ArrayList<>();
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
        gv_teacher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The teacher id is passed to UIHelper.showTeacherDetail only when a connection is
                // present; otherwise a toast is shown.
                if (!TDevice.hasInternet()) {
                    {
                        Toast.makeText(getActivity(), "请检测您的网络连接是否正常", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String ids = mTeacher.get(position).getTeacher_id();
                    UIHelper.showTeacherDetail(getActivity(), ids);
                }
            }
        });
    }

    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

        // Failures are not handled: the grid keeps whatever it last showed.
        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
            // Drops responses that arrive after the fragment is detached.
            if (getActivity() == null) return;
            Log.i("resultData", new String(arg2));
            try {
                JSONObject jo = new JSONObject(new String(arg2));
                if (jo.getString("resultCode").equals("200")) {
                    // Cleared before refilling, so a repeated 200 response replaces the teachers
                    // rather than duplicating them.
                    mTeacher.clear();
                    // Here resultData is an array of teacher objects, unlike the detail screen,
                    // where it is an object holding teacher_info and course_list.
                    JSONArray jsonArray = jo.getJSONArray("resultData");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jd = jsonArray.getJSONObject(i);
                        jd.getString("teacher_id");
                        jd.getString("teacher_name");
                        jd.getString("head_img");
                        TeacherLists teacherLists = new TeacherLists(jd.getString("teacher_id"), jd.getString("teacher_name"), jd.getString("head_img"));
                        mTeacher.add(teacherLists);
                    }
                } else if (jo.getString("resultCode").equals("305")) {
                    // Same token request and dialog as the detail screen: "退出" repeats this list
                    // request and "重新登录" opens LoginActivity.
                    KoalaApi.getToken("1.0", "android", TokenHandler);
                    new AlertDialog.Builder(getActivity())
                            .setTitle("你的账号在另一台设备登录")
                            .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    KoalaApi.getTeacherList(mHandler, AppContext.get("koalaflag",1) + "", "1", "50");

                                }
                            })
                            .setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(intent);

                                }
                            }).show();
                }
                // Reached after either branch and for any other result code, so the grid is
                // rebound to mTeacher even when it was not refilled, for example still empty after
                // a 305.
                teacherAdapters = new TeacherAdapters(getActivity(), mTeacher);
                if (teacherAdapters != null) {
                    gv_teacher.setAdapter(teacherAdapters);
                }
            } catch (JSONException e) {
                // A malformed response or a missing key skips the rebinding, leaving any earlier
                // adapter on the grid.
                e.printStackTrace();
            }

        }
    };
}
