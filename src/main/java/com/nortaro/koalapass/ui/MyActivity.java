/*
 * Shows one personal-centre page inside mycontainer under a custom action bar; the int extra
 * BUNDLE_KEY_DISPLAY_TYPE picks the page. initView inflates that bar and stores its left image and
 * title view. It then calls initFragment, which chooses the fragment and title resource and swaps
 * the fragment in, and only after that is the title text set. The left image and the back key both
 * lead to MainActivity. The back key, and one branch of the left image, pass the stored
 * orderTypeId as the "typeId" extra and then clear it; the other branch of the left image goes
 * through UIHelper.goMain instead.
 */
package com.nortaro.koalapass.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.base.BaseActivity;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.fragment.my.AboutFragment;
import com.nortaro.koalapass.fragment.my.CollectionFragment;
import com.nortaro.koalapass.fragment.my.CurriculumFragment;
import com.nortaro.koalapass.fragment.my.ExamineFragment;
import com.nortaro.koalapass.fragment.my.FailFragment;
import com.nortaro.koalapass.fragment.my.FeedbackFragment;
import com.nortaro.koalapass.fragment.my.DetailsMessageFragment;
import com.nortaro.koalapass.fragment.my.FollowFragment;
import com.nortaro.koalapass.fragment.my.FormFragment;
import com.nortaro.koalapass.fragment.my.InterestsFragment;
import com.nortaro.koalapass.fragment.my.InviteFragment;
import com.nortaro.koalapass.fragment.my.MyDataFragment;
import com.nortaro.koalapass.fragment.my.OnOrderFragment;
import com.nortaro.koalapass.fragment.my.OrderFragment;
import com.nortaro.koalapass.fragment.my.PartnerFragment;
import com.nortaro.koalapass.fragment.my.SetUpFragment;
import com.nortaro.koalapass.fragment.my.SignFragment;
import com.nortaro.koalapass.fragment.my.SuccessFragment;
import com.nortaro.koalapass.util.TLog;
import com.nortaro.koalapass.util.UIHelper;

/**
 * 程序个人中心栏
 *
 *
 */
public class MyActivity extends BaseActivity
	{
	/**
	 * Read by initFragment. When the extra is missing, DISPLAY_MY_AVATAR is used.
	 */
	public static final String BUNDLE_KEY_DISPLAY_TYPE = "BUNDLE_KEY_DISPLAY_TYPE";

	/**
	 * The display codes are not contiguous, and only codes with their own case in initFragment
	 * pick a specific page.
	 */
	public static final int DISPLAY_MY_AVATAR = 0x00;

	public static final int DISPLAY_MY_CHECKIN = 0x02;

	public static final int DISPLAY_MY_COURSE = 0x03;

	public static final int DISPLAY_MY_ORDER = 0x04;

	public static final int DISPLAY_MY_FAVORITES = 0x05;

	public static final int DISPLAY_MY_INVITE = 0x06;

	public static final int DISPLAY_MY_PARTNER = 0x07;

	public static final int DISPLAY_MY_SETTING = 0x08;

	public static final int DISPLAY_MY_ABOUT = 0x09;

	public static final int DISPLAY_MY_FEEDBACK = 0x0A;

	public static final int DISPLAY_ORDER_DETAILS = 0x0C;
	
	public static final int DISPLAY_LIST = 0x0D;
	
	public static final int DISPLAY_EXAMINE = 0x0E;
	
	public static final int DISPLAY_SUCCESS = 0x0F;
	
	public static final int DISPLAY_FAIL = 0x10;
	
	public static final int DISPLAY_SIGN = 0x11;
	
	public static final int DISPLAY_CALENDER = 0x16;
	
	public static final int DISPLAY_FOLLOW = 0x1E;
	
	public static final int DISPLAY_SANLIULING = 0x1D;

	/**
	 * Found in initView before initFragment runs, because two pages hide it; those two calls must
	 * keep this order.
	 */
	ImageView abarLeft;

	TextView abarTitle;

	/**
	 * String resource id of the title, chosen by initFragment; it stays 0 until then.
	 */
	int actionBarTitle = 0;

	@Override
	protected int getLayoutId()
		{
		return R.layout.activity_my;
		}

	@Override
	protected void onCreate(Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);
		
		}

	@Override
	protected void init(Bundle savedInstanceState)
		{
		super.init(savedInstanceState);
		}

	private void initFragment()
		{
		int displayType = getIntent().getIntExtra(BUNDLE_KEY_DISPLAY_TYPE, DISPLAY_MY_AVATAR);
		

		
		BaseFragment fragment = null;
		switch (displayType)
			{
			case DISPLAY_MY_AVATAR:
				actionBarTitle = R.string.actionbar_title_data;
				fragment = new MyDataFragment();
				// Only the value "0" for is_coupon hides the left image; any other value leaves it
				// visible.
				if(AppContext.get("is_coupon", "").equals("0"))
				{
					abarLeft.setVisibility(View.GONE);
				}
				break;
			case DISPLAY_MY_CHECKIN:
				actionBarTitle = R.string.actionbar_title_interest;
				fragment = new InterestsFragment();
				if(AppContext.get("is_coupon", "").equals("0"))
				{
					abarLeft.setVisibility(View.GONE);
				}
				break;
			case DISPLAY_MY_COURSE:
				actionBarTitle = R.string.actionbar_title_curriculum;
				fragment = new CurriculumFragment();
				break;
			case DISPLAY_MY_ORDER:
				actionBarTitle = R.string.actionbar_title_order;
				fragment = new OrderFragment();
				break;
			case DISPLAY_MY_FAVORITES:
				actionBarTitle = R.string.actionbar_title_collection;
				fragment = new CollectionFragment();
				break;
			case DISPLAY_MY_INVITE:
				actionBarTitle = R.string.actionbar_title_invitation;
				fragment = new InviteFragment();
				break;
			case DISPLAY_MY_PARTNER:
				actionBarTitle = R.string.actionbar_title_partner;
				fragment = new PartnerFragment();
				break;
			case DISPLAY_MY_SETTING:
				actionBarTitle = R.string.actionbar_title_set_up;
				TLog.error("------------Setup------------");
				fragment = new SetUpFragment();
				break;
			case DISPLAY_MY_ABOUT:
				actionBarTitle = R.string.actionbar_title_about;
				fragment = new AboutFragment();
				break;
			case DISPLAY_MY_FEEDBACK:
				actionBarTitle = R.string.actionbar_title_feedback;
				fragment = new FeedbackFragment();
				break;
			case DISPLAY_ORDER_DETAILS:
				actionBarTitle = R.string.actionbar_title_on_order;
				fragment = new OnOrderFragment();
				break;
			case DISPLAY_LIST://申请列表
				actionBarTitle = R.string.actionbar_title_list;
				fragment = new FormFragment();
				break;
			case DISPLAY_EXAMINE:
				actionBarTitle = R.string.actionbar_title_partner;
				fragment = new ExamineFragment();
				break;
			case DISPLAY_SUCCESS://申请成功
				actionBarTitle = R.string.actionbar_title_partner;
				fragment = new SuccessFragment();
				break;
			case DISPLAY_FAIL://申请失败
				actionBarTitle = R.string.actionbar_title_partner;
				fragment = new FailFragment();
				break;	
			case DISPLAY_SIGN://签到
				actionBarTitle = R.string.actionbar_title_checkin;
				fragment = new SignFragment();
				break;
			case DISPLAY_FOLLOW:
				actionBarTitle = R.string.actionbar_sanliuling;
				fragment = new FollowFragment();
				break;
			// Every code without its own case lands here; for example 0x01, DISPLAY_CALENDER
			// (0x16) and DISPLAY_SANLIULING (0x1D) all open the message details page.
			default://消息详情（UIHelper.showMessageDetails，带 msgId）
				actionBarTitle = R.string.actionbar_title_message;
				fragment = new DetailsMessageFragment();
				break;
			}
		// Replaces whatever is in mycontainer. The commit allows state loss, so it still runs
		// after the activity state has been saved, but the replacement may then be missing when
		// the activity is restored.
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		trans.replace(R.id.mycontainer, fragment);
		// 提交修改
		trans.commitAllowingStateLoss();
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

		// initFragment needs abarLeft from the line above and fills actionBarTitle, which the next
		// line reads, so it must sit between them.
		initFragment();
		abarTitle.setText(actionBarTitle);
		abarLeft.setOnClickListener( new View.OnClickListener () {

			@Override
			public void onClick(View v)
			{
				// The hkyx123 flag picks the path. "0" calls UIHelper.goMain with "4" and sets the
				// flag to "1", so later taps take the other branch; that branch does not finish
				// this activity.
				if(AppContext.get("hkyx123", "").equals("0"))
				{
					UIHelper.goMain(MyActivity.this,"4");
					AppContext.set("hkyx123", "1");
				}
				else
				{
					Intent intent = new Intent(MyActivity.this, MainActivity.class);
					Bundle extras = new Bundle();
					// orderTypeId is copied into the extra and then cleared, so it is handed over
					// once.
					extras.putString("typeId", AppContext.get("orderTypeId", ""));
					intent.putExtras(extras);
					AppContext.set("orderTypeId", "");
					startActivity(intent);
					finish();
				}
			}
			});
		}

	@Override
	public void initData()
		{

		}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
		{
		return super.onCreateOptionsMenu(menu);
		}

	@Override
	public void onClick(View v)
		{

		}

	/**
	 * The back key opens MainActivity with the stored orderTypeId, clears it and closes this
	 * screen. Other keys (volume) keep their usual handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Unlike the left image, the back key ignores hkyx123 and never takes the goMain branch.
		if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
		Intent intent = new Intent(MyActivity.this, MainActivity.class);
		Bundle extras = new Bundle();
		extras.putString("typeId", AppContext.get("orderTypeId", ""));
		intent.putExtras(extras);
		AppContext.set("orderTypeId", "");
		startActivity(intent);
		finish();
		return false;

	}

}
