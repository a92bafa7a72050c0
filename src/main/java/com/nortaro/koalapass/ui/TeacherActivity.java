/*
 * Shows one teacher page in R.id.container: a teacher's detail, the best-teachers list, a
 * teacher's courses, or a network error page. Connectivity from TDevice.hasInternet picks the
 * layout in getLayoutId and is checked again in initView. When offline, the error fragment
 * replaces whatever type the intent asked for. initFragment sets actionBarTitle, which initView
 * applies to the custom bar only after that call returns. Detail and course pages receive the
 * intent's teacher_id as an argument.
 */
package com.nortaro.koalapass.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.base.BaseActivity;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.fragment.ErrorFragment;
import com.nortaro.koalapass.fragment.TeacherCourseFragment;
import com.nortaro.koalapass.fragment.TeacherDetailFragment;
import com.nortaro.koalapass.fragment.BestTeacherFragment;
import com.nortaro.koalapass.util.TDevice;

/**
 * 优秀讲师 或者讲师页面
 */
public class TeacherActivity extends BaseActivity{

    public static final String BUNDLE_KEY_DISPLAY_TYPE = "BUNDLE_KEY_DISPLAY_TYPE";
    public static final int DISPLAY_NEWS = 0;
    public static final int DISPLAY_TEACHER = 1;
    public static final int DISPLAY_TEACHER_BEST = 2;
    public static final int DISPLAY_TEACHER_COURSE = 3;
    public static final int DISPLAY_NETWORK_ERROR = 4;

    ImageView abarLeft;
    TextView abarTitle;
    /**
     * String resource id for the custom bar title. It stays 0 until initFragment sets it.
     */
    int actionBarTitle = 0;
    @Override
    protected int getLayoutId() {
        // Offline, the error layout is used instead of the teacher container layout.
        return TDevice.hasInternet() ?  R.layout.activity_fragment_teacher : R.layout.fragment_error;
    }
    @Override
    protected boolean hasBackButton() {
        return true;
    }
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
    }
    /**
     * create fragment
     */
    private void initFragment(int type){
        // One Bundle serves every case; the best-teachers fragment gets no arguments.
        Bundle args = new Bundle();
        BaseFragment fragment = null;
        switch (type){
            case DISPLAY_TEACHER:
                 actionBarTitle = R.string.actionbar_title_teacher_detail;
                fragment = new TeacherDetailFragment();
                // teacher_id is passed through as is, including null when the extra is missing.
                args.putString("teacher_id",getIntent().getStringExtra("teacher_id"));
                fragment.setArguments(args);
                break;
            case DISPLAY_NETWORK_ERROR:
                actionBarTitle = R.string.app_name;
                fragment = new ErrorFragment();
                // Every offline case shows this same fixed message.
                args.putString("errorInfo","网络不给力,请联网");
                fragment.setArguments(args);
                break;
            case DISPLAY_TEACHER_BEST:
                actionBarTitle = R.string.actionbar_title_best;
                fragment = new BestTeacherFragment();
                break;
            case DISPLAY_TEACHER_COURSE:
                actionBarTitle = R.string.actionbar_title_teacher_course;
                fragment = new TeacherCourseFragment();
                args.putString("teacher_id", getIntent().getStringExtra("teacher_id"));
                fragment.setArguments(args);
                break;
        }
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.container, fragment);
        // This commits even after the activity has saved its state, but the change may then be
        // missing after a restore.
        trans.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout customNav = new LinearLayout(this);
        View v = inflater.inflate(R.layout.actionbar_common, customNav, false);
        mActionBar.setDisplayOptions(mActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setCustomView(v);
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        abarLeft = (ImageView) v.findViewById(R.id.abar_left);
        abarTitle = (TextView) v.findViewById(R.id.tv_abar_title);
        // A missing extra opens the teacher detail page.
        int type = getIntent().getIntExtra(BUNDLE_KEY_DISPLAY_TYPE, DISPLAY_TEACHER);
        // Connectivity is read again here, so the choice of fragment follows the network state at
        // this moment.
        if(TDevice.hasInternet()){
            initFragment(type);
        }else{
            initFragment(DISPLAY_NETWORK_ERROR);
        }
        // Must run after initFragment: with actionBarTitle still 0, setText(int) would fail to
        // find resource 0 and throw.
        abarTitle.setText(actionBarTitle);
        abarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeacherActivity.this.finish();
            }
        });

    }

    @Override
    public void initData() {

    }
}
