/*
 * Shows a feedback, about or follow page, chosen by the int extra BUNDLE_KEY_DISPLAY_TYPE, in
 * mycontainer under a custom action bar. initView builds the bar and initFragment picks the
 * fragment and title. The left image opens the settings screen through UIHelper and closes this
 * one.
 */
package com.nortaro.koalapass.ui;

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
import com.nortaro.koalapass.fragment.my.AboutFragment;
import com.nortaro.koalapass.fragment.my.FeedbackFragment;
import com.nortaro.koalapass.fragment.my.FollowFragment;
import com.nortaro.koalapass.util.UIHelper;

public class OrderActivity extends BaseActivity
	{

	public static final String BUNDLE_KEY_DISPLAY_TYPE = "BUNDLE_KEY_DISPLAY_TYPE";

	public static final int DISPLAY_FEEDBACK = 0x00;

	public static final int DISPLAY_ABOUT = 0x01;

	public static final int DISPLAY_FOCUSUS = 0x02;
	
	/**
	 * DISPLAY_SKU has no case of its own, so it reaches default and shows the about page.
	 */
	public static final int DISPLAY_SKU = 0x03;
	

	ImageView abarLeft;

	TextView abarTitle;

	int actionBarTitle = 0;

	@Override
	protected int getLayoutId()
		{
		return R.layout.activity_my;
		}

	@Override
	protected boolean hasBackButton()
		{
		return true;
		}

	@Override
	protected int getActionBarTitle()
		{
		return R.string.main_tab_name_tools;
		}

	@Override
	protected void init(Bundle savedInstanceState)
		{
		super.init(savedInstanceState);
		}

	@Override
	public void initView()
		{
		View customView = LayoutInflater.from(this).inflate(
				R.layout.actionbar_common, new LinearLayout(this), false);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setCustomView(customView);
		mActionBar.setDisplayHomeAsUpEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		abarLeft = (ImageView) customView.findViewById(R.id.abar_left);
		abarTitle = (TextView) customView.findViewById(R.id.tv_abar_title);

		initFragment();
		abarTitle.setText(actionBarTitle);
		abarLeft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				UIHelper.showMySetting(OrderActivity.this);
				finish();
			}
		});
		}

	@Override
	public void onClick(View v)
		{

		}

	/**
	 * 初始化fragment
	 */
	private void initFragment()
		{
		// A missing extra selects the about page.
		int displayType = getIntent().getIntExtra(BUNDLE_KEY_DISPLAY_TYPE,
				DISPLAY_ABOUT);
		BaseFragment fragment = null;
		switch (displayType)
			{
			case DISPLAY_FEEDBACK:
				actionBarTitle = R.string.actionbar_title_feedback;
				fragment = new FeedbackFragment();
				break;
			// default shares this case, so any code other than 0 and 2, including 3, shows the
			// about page; its place above DISPLAY_FOCUSUS does not matter in a Java switch.
			case DISPLAY_ABOUT:
			default:
				actionBarTitle = R.string.actionbar_title_about;
				fragment = new AboutFragment();
				break;
			case DISPLAY_FOCUSUS:
				actionBarTitle = R.string.actionbar_title_guanzhu;
				// The "url" extra is passed to FollowFragment as an argument under the same key;
				// when the extra is absent, the argument is null.
				String url = getIntent().getStringExtra("url");
		        Bundle bundle = new Bundle();
		        bundle.putString("url", url);
				fragment = new FollowFragment();
				fragment.setArguments(bundle);
				break;
			}
		// The commit allows state loss, so it still runs after the state has been saved, but the
		// replacement may then be gone when the activity is restored.
		FragmentTransaction trans = getSupportFragmentManager()
				.beginTransaction();
		trans.replace(R.id.mycontainer, fragment);
		// 提交修改
		trans.commitAllowingStateLoss();
		}
	
	@Override
	public void initData()
		{

		}


	}
