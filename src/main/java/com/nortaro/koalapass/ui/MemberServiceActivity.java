/*
 * Hosts one fragment chosen by an int code and swaps it into R.id.container once, when the
 * activity is created. onCreate sets the layout and calls initView. initView reads
 * BUNDLE_KEY_MEMBER_TYPE from the launching intent and passes it to initFragment, or passes
 * MEMBER_PRO_FORMA instead when TDevice reports no internet. The back key goes first to the static
 * CourseDataFragment.comWe, so it can step back through its own history before the activity
 * handles the key. Resume and pause are reported to Umeng analytics.
 */
package com.nortaro.koalapass.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.fragment.CouponFragment;
import com.nortaro.koalapass.fragment.ExperienceFragment;
import com.nortaro.koalapass.fragment.GouPayFailFragment;
import com.nortaro.koalapass.fragment.NoticeFragment;
import com.nortaro.koalapass.fragment.OpenFragment;
import com.nortaro.koalapass.fragment.TuanPaySuccessFragment;
import com.nortaro.koalapass.fragment.memberService.CourseDataFragment;
import com.nortaro.koalapass.fragment.memberService.CourseDetailFragment;
import com.nortaro.koalapass.fragment.memberService.ProFormaGuideFragment;
import com.nortaro.koalapass.fragment.pay.PayFailFragment;
import com.nortaro.koalapass.fragment.pay.PaySuccessFragment;
import com.nortaro.koalapass.util.TDevice;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public class MemberServiceActivity extends FragmentActivity {
	public static final int MEMBER_PRO_FORMA = 4;
	/**
	 * Intent extra key that holds one of the MEMBER_ and TUAN_ int codes declared here; initView
	 * uses MEMBER_COURSE when the extra is absent.
	 */
	public static final String	BUNDLE_KEY_MEMBER_TYPE		= "BUNDLE_KEY_MEMBER_TYPE";
	public static final int	MEMBER_COURSE	= 1;
	public static final int	MEMBER_DATA   = 3;
	public static final int	MEMBER_EXPERIENCE   = 5;
	public static final int	MEMBER_OPEN   = 6;
	public static final int	MEMBER_COUPON   = 7;
	public static final int MEMBER_PAY_FAIL = 8;
	public static final int MEMBER_PAY_SUCCESS = 9;
	public static final int MEMBER_NOTICE_CONTENT = 10;
	public static final int TUAN_MEMBER_PAY_FAIL = 11;
	public static final int TUAN_MEMBER_PAY_SUCCESS = 12;
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {    
	    
		// The press is spent on comWe.goBack() only when comWe exists and can go back; the method
		// then returns false without calling super, so the activity stays open.
		boolean goBackSum =true;
	    if(keyCode == KeyEvent.KEYCODE_BACK&&CourseDataFragment.comWe!=null){
	        if(CourseDataFragment.comWe.canGoBack()){
	        	CourseDataFragment.comWe.goBack(); 
	        	goBackSum = false;
	         }else{
	        	 goBackSum = super.onKeyDown(keyCode, event);
	         }
	    }else{
	    	return super.onKeyDown(keyCode, event);
	    }
	    return goBackSum;
	}
	/**
	 * Maps a display code to a new fragment instance, for example 3 gives CourseDataFragment and
	 * 12 gives TuanPaySuccessFragment, then replaces whatever R.id.container currently holds.
	 */
	private void initFragment(int displayType) {
		BaseFragment fragment = null;
		Bundle args = new Bundle();
		

		switch(displayType){
			case MEMBER_PRO_FORMA:
				fragment = new ProFormaGuideFragment();
				break;
			case MEMBER_COURSE:
				fragment = new CourseDetailFragment();
				break;
			case MEMBER_DATA:
				fragment=new CourseDataFragment();
				break;
			
			case MEMBER_EXPERIENCE:
				fragment = new ExperienceFragment();
				break;
				
			case MEMBER_OPEN:
				fragment = new OpenFragment();
				break;
			case MEMBER_COUPON : 
				fragment = new CouponFragment();
				break;
			case MEMBER_PAY_FAIL :
				fragment = new PayFailFragment();
				break;
			case MEMBER_PAY_SUCCESS :
				fragment = new PaySuccessFragment();
				break;
				
			case MEMBER_NOTICE_CONTENT:
				fragment = new NoticeFragment();
				break;
			case TUAN_MEMBER_PAY_FAIL:
				fragment = new GouPayFailFragment();
				break;
			case TUAN_MEMBER_PAY_SUCCESS:
				fragment = new TuanPaySuccessFragment();
				break;
		}
		

		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		trans.replace(R.id.container, fragment);
		// commitAllowingStateLoss lets the replace run even after the activity's state has been
		// saved; the cost is that the change can be missing if that saved state is restored.
		trans.commitAllowingStateLoss();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_teacher);

		initView();
	}

	public void initView(){
		// Without the extra, type 1 (MEMBER_COURSE) is shown; with no connection the requested
		// type is ignored and the pro-forma guide is shown instead.
		int displayType = getIntent().getIntExtra(BUNDLE_KEY_MEMBER_TYPE, MEMBER_COURSE);
		//判断是否联网
		if(TDevice.hasInternet()){
			initFragment(displayType);
		}else{
			initFragment(MEMBER_PRO_FORMA);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
