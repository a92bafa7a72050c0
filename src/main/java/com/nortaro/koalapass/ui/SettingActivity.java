/*
 * Shows one of the feedback, about or follow pages in R.id.mycontainer, chosen by the
 * BUNDLE_KEY_DISPLAY_TYPE intent extra. initView builds a custom action bar with a back icon and a
 * title view, then calls initFragment. initFragment both swaps in the fragment and sets
 * actionBarTitle, which initView writes to the title only after that call returns. The follow page
 * receives the intent's "url" extra as its fragment argument.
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
import com.nortaro.koalapass.fragment.my.AboutFragment;
import com.nortaro.koalapass.fragment.my.FeedbackFragment;
import com.nortaro.koalapass.fragment.my.FollowFragment;

/**
 * 关于考拉，反馈，关注我们
 */
public class SettingActivity extends BaseActivity {
    public static final String BUNDLE_KEY_DISPLAY_TYPE = "BUNDLE_KEY_DISPLAY_TYPE";
    public static final int DISPLAY_FEEDBACK = 0x00;
    public static final int DISPLAY_ABOUT = 0x01;
    public static final int DISPLAY_FOCUSUS = 0x02;
    public static final int DISPLAY_SKU = 0x03;
    ImageView abarLeft;
    TextView abarTitle;
    /**
     * String resource id for the custom bar title. It stays 0 until initFragment sets it.
     */
    int actionBarTitle = 0;
    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my;
    }
    @Override
    protected boolean hasBackButton() {
        return true;
    }
    @Override
    protected int getActionBarTitle() {
        return R.string.main_tab_name_tools;
    }
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
    }
    /**
     * Picks the fragment from the intent's display type and records its title resource in
     * actionBarTitle. Only feedback, about and follow have a page; any other type (DISPLAY_SKU)
     * shows about.
     */
    private void initFragment(){
        // A missing extra also falls back to the about page.
        int displayType = this.getIntent().getIntExtra(BUNDLE_KEY_DISPLAY_TYPE, DISPLAY_ABOUT);
        BaseFragment fragment = null;
        switch (displayType){
            case DISPLAY_FEEDBACK:
                actionBarTitle = R.string.actionbar_title_feedback;
                fragment = new FeedbackFragment();
                break;
            case DISPLAY_ABOUT:
            default:
                actionBarTitle = R.string.actionbar_title_about;
                fragment = new AboutFragment();
                break;
            case DISPLAY_FOCUSUS:
                actionBarTitle = R.string.actionbar_title_guanzhu;
                // The url extra is forwarded as is, including null when the caller did not supply
                // it.
                String url = getIntent().getStringExtra("url");
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                fragment = new FollowFragment();
                fragment.setArguments(bundle);
                break;
        }
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.mycontainer,fragment);
        // This commits even after the activity has saved its state, but the change may then be
        // missing after a restore.
        trans.commitAllowingStateLoss();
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
        initFragment();
        // Must run after initFragment: with actionBarTitle still 0, setText(int) would fail to
        // find resource 0 and throw.
        abarTitle.setText(actionBarTitle);
        abarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.this.finish();
            }
        });

    }


}
