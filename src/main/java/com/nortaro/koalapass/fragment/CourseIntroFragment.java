/*
 * Shows one course's details. onCreate reads course_id and course_title from the fragment
 * arguments; onCreateView inflates the layout, binds the TextViews through ButterKnife, shows the
 * title and asks KoalaApi for the details. mHandler fills goal, teacher, intro and favourite count
 * from resultData when resultCode is "200", then broadcasts the course's type_id.
 */
package com.nortaro.koalapass.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.util.TLog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseIntroFragment extends BaseFragment {

    protected static final String TAG = CourseIntroFragment.class.getSimpleName();

    private String courseId;
    private String courseTitle;

    @InjectView(R.id.tv_course_intro_name)
    TextView tvName;
    @InjectView(R.id.tv_course_intro_teacher_name)
    TextView tvTeacher;
    @InjectView(R.id.tv_course_intro_favor)
    TextView tvFavor;
    @InjectView(R.id.tv_course_goal)
    TextView tvGoal;
    @InjectView(R.id.tv_course_intro)
    TextView tvIntro;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before the fragment is created; a missing key gives null here.
        courseId = getArguments().getString("course_id");
        courseTitle = getArguments().getString("course_title");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_intro, container, false);
        // Must come before the setText calls, because the TextView fields stay null until
        // injection.
        ButterKnife.inject(this, view);

        tvName.setText(courseTitle);
        // The response fills the other fields later through mHandler.
        KoalaApi.getCourseDetail(courseId, mHandler);
        return view;
    }

    AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        // On failure only the title from the arguments is shown.
        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
            try {
                JSONObject jo = new JSONObject(new String(arg2));
                if (jo.getString("resultCode").equals("200")) {
                    try {
                        if (jo.getString("resultData") != null) {
                            JSONObject jd = jo.getJSONObject("resultData");
                            // goal is rendered as HTML. In intro, literal backslash-n sequences
                            // become real line breaks.
                            tvGoal.setText(Html.fromHtml(jd.getString("goal")));
                            tvTeacher.setText(jd.getString("teacher_name"));
                            tvIntro.setText(jd.getString("intro").replace("\\n", "\n"));
                            tvFavor.setText(jd.getString("collect"));
                            TLog.error(jd.getString("intro"));
                            /** 发送带课程类型的下载广播 */
                            Intent intent = new Intent();
                            // Broadcasts the course's type_id under this action to any receiver
                            // registered for it.
                            intent.setAction("education.service.downloading");
                            intent.putExtra("typeid", jd.getString("type_id"));

                            getActivity().sendBroadcast(intent);
                        } else {
                            AppContext.showToast(R.string.nodata);
                        }
                    } catch (Exception e) {
                        // Any exception while filling views or broadcasting, including a null
                        // activity after detach, ends up here and is only logged.
                        Log.e("getMessage", e.getMessage());
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();

            }


        }
    };

    @Override
    public void initData() {
    }

}
