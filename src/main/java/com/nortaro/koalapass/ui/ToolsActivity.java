/*
 * Hosts one tool screen picked by an integer Intent extra. initView swaps the action bar for a
 * custom layout, then calls initFragment, which maps the extra to a fragment and a title string
 * and puts the fragment into R.id.mycontainer. Only after that is the title set on the custom bar.
 * Closing goes through the bar's left image: it finishes the activity, and first opens the
 * favorites screen when a shared "Collection" value is "9". The back key routes to the same click.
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

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.base.BaseActivity;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.fragment.tools.CalendarFragment;
import com.nortaro.koalapass.fragment.tools.CivilServiceInquiryFragment;
import com.nortaro.koalapass.fragment.tools.DetailsFragment;
import com.nortaro.koalapass.fragment.tools.PositionDetailsFragment;
import com.nortaro.koalapass.fragment.tools.PressMajorFragment;
import com.nortaro.koalapass.fragment.tools.PressSchoolFragment;
import com.nortaro.koalapass.fragment.tools.QueryPubMedFragment;
import com.nortaro.koalapass.fragment.tools.SchoolMajorFragment;
import com.nortaro.koalapass.fragment.tools.SchoolNameFragment;
import com.nortaro.koalapass.fragment.tools.UnitQueryFragment;
import com.nortaro.koalapass.util.UIHelper;

public class ToolsActivity extends BaseActivity {
	/**
	 * Extra key read by initFragment. The values below run from 1 to 10, and a missing extra
	 * counts as DISPLAY_POSITION.
	 */
	public static final String BUNDLE_KEY_DISPLAY_TYPE = "BUNDLE_KEY_DISPLAY_TYPE";
	public static final int DISPLAY_POSITION_DETAILS = 1;
	public static final int DISPLAY_POSITION = 2;
	public static final int DISPLAY_QUERY = 3;
	public static final int DISPLAY_CIVIL = 4;
	public static final int DISPLAY_CALENDER = 5;
	public static final int DISPLAY_SCHOOL = 6;
	public static final int DISPLAY_MAJOR = 7;
	public static final int DISPLAY_UNITQUERY = 8;
	public static final int DISPLAY_SCHOOL_MAJOR = 9;
	public static final int DISPLAY_SCHOOL_NAME = 10;

	/**
	 * String resource id for the title. It is 0 until initFragment sets it, and initView reads it
	 * only after that call returns.
	 */
	int actionBarTitle = 0;
	private String BarTitle = "";
	/**
	 * Left image of the custom bar. Its click listener holds all the close logic, and
	 * onBackPressed reuses it.
	 */
	ImageView abarLeft;
	TextView abarTitle;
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
	 * Reads the display type, sets actionBarTitle, and creates the matching fragment, then
	 * replaces whatever is in R.id.mycontainer. For example, type 7 gives the actionbar_query
	 * title and a PressMajorFragment. Several types share actionbar_query.
	 */
	private void initFragment() {

		BaseFragment fragment = null;
		Intent intent = getIntent();
		// With DISPLAY_POSITION as the default, an Intent without the extra shows DetailsFragment
		// under actionbar_title_major.
		int displayType = intent.getIntExtra(BUNDLE_KEY_DISPLAY_TYPE,
				DISPLAY_POSITION);

		switch (displayType) {
			case DISPLAY_POSITION_DETAILS:
				actionBarTitle = R.string.actionbar_title_position;
				fragment = new PositionDetailsFragment();
				break;
			case DISPLAY_POSITION:
				actionBarTitle = R.string.actionbar_title_major;
				fragment = new DetailsFragment();
				break;
			case DISPLAY_QUERY:
				actionBarTitle = R.string.actionbar_title_query;
				fragment = new QueryPubMedFragment();
				break;
			case DISPLAY_CIVIL:
				actionBarTitle = R.string.actionbar_civil_service_inquiry;
				fragment = new CivilServiceInquiryFragment();
				break;
			case DISPLAY_CALENDER:
				actionBarTitle = R.string.actionbar_query;
				fragment = new CalendarFragment();
				break;
			case DISPLAY_SCHOOL:
				actionBarTitle = R.string.actionbar_query;
				fragment = new PressSchoolFragment();
				break;
			case DISPLAY_MAJOR:
				actionBarTitle = R.string.actionbar_query;
				fragment = new PressMajorFragment();
				break;
			case DISPLAY_UNITQUERY:
				actionBarTitle = R.string.actionbar_major;
				fragment = new UnitQueryFragment();
				break;
			case DISPLAY_SCHOOL_MAJOR:
				actionBarTitle = R.string.actionbar_query;
				fragment = new SchoolMajorFragment();
				break;
			case DISPLAY_SCHOOL_NAME:
				actionBarTitle = R.string.actionbar_query;
				fragment = new SchoolNameFragment();
				break;
			default:
				break;
		}
		// Hands the chosen id to the base class as well; initView also writes it to the custom
		// title view.
		setActionBarTitle(actionBarTitle);
		FragmentTransaction trans = getSupportFragmentManager()
				.beginTransaction();
		trans.replace(R.id.mycontainer, fragment);
		// commitAllowingStateLoss lets the commit run even after state has been saved, so this
		// swap may be missing from a restored state.
		trans.commitAllowingStateLoss();
	}
	@Override
	public void initView() {

		// Inflating against a throwaway LinearLayout without attaching gives the bar view layout
		// params. The display options below hide the standard title and up arrow, so abarTitle and
		// abarLeft are the only title and back control.
		LayoutInflater flater = LayoutInflater.from(this);
		View v = flater.inflate(R.layout.actionbar_common,new LinearLayout(this),false);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setCustomView(v);
		mActionBar.setDisplayHomeAsUpEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		abarLeft = (ImageView) v.findViewById(R.id.abar_left);
		abarTitle = (TextView) v.findViewById(R.id.tv_abar_title);
		// Must come before setText, because initFragment is what sets actionBarTitle; reversed,
		// the title would be resource id 0.
		initFragment();
		abarTitle.setText(actionBarTitle);
		abarLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A stored "9" means favorites open on close. The value is reset to "" so the next
				// close only finishes.
				if (AppContext.get("Collection","").equals("9")){
					UIHelper.showMyFavorites(ToolsActivity.this);
					AppContext.set("Collection","");
				}
				ToolsActivity.this.finish();
			}
		});
	}

	// The hardware back key goes the same way as the back arrow.
	@Override
	public void onBackPressed() {
		abarLeft.performClick();
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {

	}
}
