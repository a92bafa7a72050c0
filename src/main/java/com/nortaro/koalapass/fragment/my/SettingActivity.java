/*
 * Hosts one settings sub-page, chosen by an intent extra. initView replaces the action bar with a
 * custom layout and lets initFragment pick the fragment and its title from
 * BUNDLE_KEY_DISPLAY_TYPE. It then shows that title and wires the custom back arrow. initFragment
 * must run before the title is set, because it is what fills actionBarTitle.
 */
package com.nortaro.koalapass.fragment.my;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.base.BaseActivity;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.util.UIHelper;

public class SettingActivity extends BaseActivity {

    /**
     * Intent extra holding a DISPLAY_* value. When it is absent or has no page here (DISPLAY_SKU),
     * the about page is shown.
     */
    public static final String BUNDLE_KEY_DISPLAY_TYPE = "BUNDLE_KEY_DISPLAY_TYPE";

    public static final int DISPLAY_FEEDBACK = 0;
    public static final int DISPLAY_ABOUT = 1;
    /**
     * Selects the follow page.
     */
    public static final int DISPLAY_FOCUSUS = 2;
    public static final int DISPLAY_SKU = 3;
    ImageView abarLeft;
    TextView abarTitle;
    /**
     * String resource id for the custom title; zero until initFragment sets it.
     */
    int actionBarTitle = 0;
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

    @Override
    public void initView() {
        // The custom bar replaces the default title and up arrow, so back navigation goes through
        // abarLeft alone.
        View customView = LayoutInflater.from(this).inflate(R.layout.actionbar_common, new LinearLayout(this), false);
        //显示自定义标题栏
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        //设置自定义的布局
        mActionBar.setCustomView(customView);
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        abarLeft = (ImageView) customView.findViewById(R.id.abar_left);
        abarTitle = (TextView) customView.findViewById(R.id.tv_abar_title);
        initFragment();
        abarTitle.setText(actionBarTitle);
        abarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow opens the settings screen directly rather than popping back, then
                // finishes this page.
                UIHelper.showMySetting(SettingActivity.this);
                SettingActivity.this.finish();
            }
        });
    }

    private void initFragment() {
        // A missing extra defaults to DISPLAY_ABOUT; for example 0 gives feedback and 2 the follow
        // page.
        int displayType = getIntent().getIntExtra(BUNDLE_KEY_DISPLAY_TYPE, DISPLAY_ABOUT);
        BaseFragment fragment = null;
        switch (displayType) {
            case DISPLAY_FEEDBACK:
                actionBarTitle = R.string.actionbar_title_feedback;
                fragment = new FeedbackFragment();
                break;
            case DISPLAY_ABOUT:
            // default shares the about branch, so every value yields both a fragment and a title,
            // and fragment is never null at replace.
            default:
                actionBarTitle = R.string.actionbar_title_about;
                fragment = new AboutFragment();
                break;
            case DISPLAY_FOCUSUS:
                actionBarTitle = R.string.actionbar_title_guanzhu;
                fragment = new FollowFragment();
                break;
        }
        FragmentTransaction trans = getSupportFragmentManager()
                .beginTransaction();
        trans.replace(R.id.mycontainer, fragment);
        // commitAllowingStateLoss lets the transaction run even after the state has been saved,
        // though the change is lost if the activity is later restored.
        trans.commitAllowingStateLoss();
    }
    @Override
    public void initData() {

    }
    @Override
    public void onClick(View v) {

    }
}
