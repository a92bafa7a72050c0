/*
 * Shows one teacher's profile. onCreateView reads the teacher id from the arguments, binds the
 * views, requests the teacher's details and sets the course button to open that teacher's course
 * list. mHandler fills the avatar, name, intro, course title and main course from a response whose
 * resultCode is "200"; other codes and network failures change nothing.
 */
package com.nortaro.koalapass.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.bean.Teacher;
import com.nortaro.koalapass.util.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:老师详情页面
 */
public class TeacherDetailFragment extends BaseFragment {

    protected static final String TAG = TeacherDetailFragment.class
            .getSimpleName();

    private static final String TEACHER_CACHE_KEY = "teacher_";

    @InjectView(R.id.tv_teacher_detail_name)
    TextView tvName;
    @InjectView(R.id.tv_teacher_detail_course)
    TextView tvCourse;
    @InjectView(R.id.tv_teacher_detail_intro)
    TextView tvIntro;
    @InjectView(R.id.tv_teacher_detail_best)
    TextView tvBest;
    @InjectView(R.id.iv_teacher_detail_avatar)
    ImageView ivAvatar;
    @InjectView(R.id.btn_teacher_course)
    Button btnTeacherCourse;
    /**
     * Parsed from the teacher_id argument; used for the detail request and passed back as a string
     * when opening the course list.
     */
    private int mTeacherId;
    private WebView mWebView;
    private Teacher mTeacher;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_detail, container, false);
        // teacher_id must hold an integer, e.g. "17" gives 17; anything else throws
        // NumberFormatException before the view is returned.
        mTeacherId = Integer.parseInt(getArguments().getString("teacher_id"));
        // Injection comes before initViews, which sets a listener on btnTeacherCourse.
        ButterKnife.inject(this,view);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        //从服务器获取数据
        KoalaApi.getTeacherDetail(mTeacherId, mHandler);
        btnTeacherCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到该老师下的课程
                UIHelper.showTeacherCourse(getActivity(), String.valueOf(mTeacherId));
            }
        });
    }

    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                JSONObject jo = new JSONObject(new String(responseBody));
                if (jo.getString("resultCode").equals("200") && (jo.getString("resultData") != null)) {
                        // Each getString throws on a missing key, so views are filled in order up
                        // to the first missing one; the avatar load and any texts set before that
                        // key stay.
                        JSONObject jd = jo.getJSONObject("resultData");
                        //绑定数据
                        Glide.with(AppContext.getInstance())
                                .load(jd.getString("head_img"))
                                .placeholder(R.drawable.loading)
                                .crossFade()
                                .into(ivAvatar);
                        tvName.setText(jd.getString("teacher_name"));
                        tvIntro.setText(jd.getString("intro"));
                        tvCourse.setText(jd.getString("course_title"));
                        tvBest.setText(jd.getString("main_course"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A network failure leaves every view with its layout value.
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }
}
