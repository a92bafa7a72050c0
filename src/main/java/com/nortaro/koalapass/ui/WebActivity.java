/*
 * Shows a web page in a MarketFragment inside R.id.fragment_h5 under a custom action bar. initView
 * builds the bar, then initFragment reads the launching extras, picks a title from typeId and
 * passes the page fields to the fragment. The bar's left image always finishes the activity. It
 * first opens the course detail screen when course_id came in without a shouye extra.
 */
package com.nortaro.koalapass.ui;

import android.app.ActionBar;
import android.content.Intent;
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
import com.nortaro.koalapass.fragment.MarketFragment;
import com.nortaro.koalapass.util.UIHelper;

public class WebActivity extends BaseActivity {

	private String mId;
	/**
	 * Non-null only when the launcher passed course_id; it is set back to null once the course
	 * detail screen is opened.
	 */
	private String mCourseId = null;
	/**
	 * Never reassigned, so showCourseDetail always gets an empty title from here.
	 */
	private String CourseTitle = "";
	private String Shouye = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
	}

	public static final String BUNDLE_KEY_DISPLAY_TYPE = "BUNDLE_KEY_DISPLAY_TYPE";
	public static final int DISPLAY_SLIDER = 0;
	int actionBarTitle = 0;
	ImageView abarLeft;
	TextView abarTitle;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_detail;
	}

	@Override
	protected boolean hasBackButton() {
		return true;
	}

	@Override
	protected int getActionBarTitle() {
		return R.string.actionbar_title_detail;
	}

	/**
	 * Maps typeId 0 to 4 to its own title string; any other value keeps actionbar_type_title. For
	 * example, "2" from the extras becomes actionbar_type_gwy.
	 */
	private int getTitle(int tId) {
		int iRet = R.string.actionbar_type_title;
		switch (tId) {
			case 0:
				iRet = R.string.actionbar_type_hdfk;
				break;
			case 1:
				iRet = R.string.actionbar_type_ky;
				break;
			case 2:
				iRet = R.string.actionbar_type_gwy;
				break;
			case 3:
				iRet = R.string.actionbar_type_slj;
				break;
			case 4:
				iRet = R.string.actionbar_type_js;
				break;
		}
		return iRet;
	}

	private void initFragment() {
		BaseFragment fragment = null;
		Intent intent = getIntent();
		int displayType = intent.getIntExtra(BUNDLE_KEY_DISPLAY_TYPE,
				DISPLAY_SLIDER);
		switch (displayType) {

			case DISPLAY_SLIDER:
				Bundle bundle = getIntent().getExtras();
				// typeId must be present and a decimal integer string. Otherwise Integer.parseInt
				// throws NumberFormatException during initView.
				actionBarTitle = getTitle(Integer.parseInt(bundle
						.getString("typeId")));
				String url = bundle.getString("url");
				mId = bundle.getString("typeId");
				String title = bundle.getString("ad_title");
				// course_id and shouye are kept only for the close logic in initView and are not
				// passed to the fragment.
				mCourseId = bundle.getString("course_id");
				Shouye = bundle.getString("shouye");

				// A fresh Bundle passes only typeId, url and ad_title to the fragment.
				Bundle bundle2 = new Bundle();
				bundle2.putString("typeId", mId);
				bundle2.putString("url", url);
				bundle2.putString("ad_title", title);
				fragment = new MarketFragment();
				fragment.setArguments(bundle2);
				break;
			default:
				break;
		}
		FragmentTransaction trans = getSupportFragmentManager()
				.beginTransaction();
		trans.replace(R.id.fragment_h5, fragment);
		trans.commitAllowingStateLoss();
	}

	@Override
	public void initView() {
		LayoutInflater mFlater = LayoutInflater.from(this);
		View mView = mFlater.inflate(R.layout.actionbar_common,new LinearLayout(this),false);

		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setCustomView(mView);
		mActionBar.setDisplayHomeAsUpEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		abarLeft = (ImageView) mView.findViewById(R.id.abar_left);
		abarTitle = (TextView) mView.findViewById(R.id.tv_abar_title);
		// 加载fragment
		initFragment();
		// Set after initFragment so actionBarTitle already holds the title chosen from typeId.
		abarTitle.setText(actionBarTitle);
		abarLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The course detail screen opens only for a course launch without shouye; finish
				// at the end runs on every path.
				if (mCourseId != null && Shouye == null) {
					UIHelper.showCourseDetail(WebActivity.this, mCourseId, CourseTitle);
					mCourseId = null;
				} else if (Shouye == "0") {
					finish();
					Shouye = null;
				}
				Shouye = null;
				finish();
			}
		});
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {

	}

}
