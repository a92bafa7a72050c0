/*
 * Runs a login screen that uses a phone number and an SMS check code. onCreate requests a fresh
 * token and clears the stored userInfo. initView builds the action bar, reads the course and type
 * extras and prepares a 60-second TimeCount. onClick dispatches by view id: the code button sends
 * its request through mHandler and starts the countdown, and the login button posts through
 * mLoginHandler. On success, mLoginHandler stores the token and user info in AppContext and picks
 * the next screen from is_coupon, typeId and mCourseId.
 */
package com.nortaro.koalapass.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseActivity;
import com.nortaro.koalapass.util.TDevice;
import com.nortaro.koalapass.util.TLog;
import com.nortaro.koalapass.util.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity1 extends BaseActivity{
	
	public static final int REQUEST_CODE_INIT = 0;
	/**
	 * Always REQUEST_CODE_INIT; handleLoginSuccess returns it in the result extras under
	 * BUNDLE_KEY_REQUEST_CODE.
	 */
	private final int requestCode = REQUEST_CODE_INIT;
	private static final String BUNDLE_KEY_REQUEST_CODE = "BUNDLE_KEY_REQUEST_CODE";
	protected static final String TAG = LoginActivity1.class.getSimpleName();
	/**
	 * In milliseconds; a login or guest click within 3000 ms of the last accepted one is ignored,
	 * and each button keeps its own timestamp below.
	 */
	public static final int MIN_CLICK_DELAY_TIME = 3000;
	/**
	 * Time of the last accepted btn_login click; starting at 0 lets the first click through.
	 */
	private long lastClickTime = 0;
	/**
	 * Same as lastClickTime, but for tv_guest.
	 */
	private long lastClickTime1 = 0;

	@InjectView(R.id.login_et_phone)
	EditText mEtMobile;
	@InjectView(R.id.login_et_invitecode)
	EditText loginEtInvitecode;
	@InjectView(R.id.login_et_checkcode)
	EditText mEtCheckCode;
	@InjectView(R.id.tv_CheckCode)
	TextView mTvCheckCode;
	@InjectView(R.id.tv_guest)
	TextView tvGuest;
	@InjectView(R.id.iv_coupon)
	ImageView ivCoupon;

	private String mMobile = "";
	private String mCheckCode = "";
	private String InvitationCode ="";
	ImageView abarLeft;
	TextView abarTitle;
	/**
	 * Filled from intent extras in initView; after login, typeId takes precedence over mCourseId
	 * in choosing the destination.
	 */
	private String typeId = null;
	private String mCourseId = null;
	private String CourseTitle = null;

	private String loginCode ="";
	
	/** 计时 */
	private TimeCount time;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs on every creation, so the screen always starts with userInfo blank, whatever was
		// stored before.
		KoalaApi.getToken("1.0", "android", TokenHandler);
		AppContext.set("userInfo", "");
	}
	@Override
	public void initView() {
		//actionbar
		View customView = LayoutInflater.from(LoginActivity1.this).inflate(R.layout.actionbar_common, new LinearLayout(LoginActivity1.this), false);
		// 仅显示自定义视图
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setCustomView(customView);
		mActionBar.setDisplayHomeAsUpEnabled(false);// 不显示返回键
		mActionBar.setDisplayShowTitleEnabled(false);// 隐藏标题栏
		mActionBar.setDisplayShowCustomEnabled(true);// 显示自定义菜单栏
		abarLeft=(ImageView) customView.findViewById(R.id.abar_left);
		abarTitle=(TextView) customView.findViewById(R.id.tv_abar_title);
		abarTitle.setText(R.string.login_title);

		// Without a "from" extra the back arrow is hidden, which matches onKeyDown: back then asks
		// for a double press to exit the app.
		if (getIntent().getStringExtra("from") == null) {
			abarLeft.setVisibility(View.GONE);
		}
		
		abarLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the screen was opened for a course, leaving it reopens that course's detail
				// screen before closing.
				if (mCourseId!= null) {
					UIHelper.showCourseDetail(LoginActivity1.this, mCourseId, CourseTitle);
					finish();
				}else {
					finish();
				}
				
			}
		});

		Bundle myBundle = getIntent().getExtras();
		if (myBundle != null) {
			typeId = myBundle.getString("typeId");
			mCourseId = myBundle.getString("course_id");
			CourseTitle = myBundle.getString("course_title");
		}
		
	
		// The coupon image shows only on first start; it is decoded as RGB_565 with purgeable
		// options, which halves the bytes per pixel compared with ARGB_8888.
		if (!AppContext.isFirstStart()) {
			//不显示
			ivCoupon.setVisibility(View.GONE);
		} else {
			//显示，新用户
			int[] raws = new int[] { R.drawable.login_coupon };
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			Bitmap bitmap = BitmapFactory.decodeStream(getResources().openRawResource(raws[0]), null, opt);
			ivCoupon.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
		}
		// 60秒计时器
		time = new TimeCount(60000, 1000);
	}

	@Override
	@OnClick({ R.id.tv_CheckCode, R.id.btn_login, R.id.tv_app, R.id.tv_guest,
			R.id.iv_coupon})
	public void onClick(View v) {
		Intent intent1;
		final int id = v.getId();
		// Wall-clock time for the click guards. For example, a second login tap 2500 ms after the
		// first fails 2500 > 3000 and is dropped.
		long currentTime = Calendar.getInstance().getTimeInMillis();
		switch (id) {
		case R.id.tv_CheckCode: {
			mMobile = mEtMobile.getText().toString();
			// Only an exact length of 11 is checked, not that it is all digits; any other length
			// shows the wrong-number toast.
			if (mMobile.length() == 11) {
				// prepareForCheckCode returns true once it has reported a problem (no network or
				// an empty number), so nothing is sent.
				if (prepareForCheckCode()) {
					return;
				} else {
					getRandCode();
					// The countdown starts when the request is sent, before any reply, and keeps
					// the button unclickable until onFinish.
					time.start();// 开始计时
				}
			}else {
				AppContext.showToast("您输入的手机号错误");
			}
		}
			break;
		case R.id.btn_login:// 登陆
			if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
				lastClickTime = currentTime;
				handleLogin();
			}
			break;
		case R.id.tv_app:// 用户协议
			intent1 = new Intent(this, AgreeActivity.class);
			startActivity(intent1);
			break;
		case R.id.tv_guest: {
			//游客登录
			if (currentTime - lastClickTime1 > MIN_CLICK_DELAY_TIME) {
				lastClickTime1 = currentTime;
				// Guest entry does the same reset as onCreate, then closes without logging in.
				KoalaApi.getToken("1.0", "android", TokenHandler);
				AppContext.set("userInfo", "");
				finish();
			}
		}
			break;
		case R.id.iv_coupon://点击的时候图片消失就行
			ivCoupon.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 验证手机号和获取验证码的处理回调
	 */
	protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {

			TLog.error(new String(response));
			try {
				JSONObject jo = new JSONObject(new String(response));
				
				// resultCode is compared as a string. 305 also refreshes the token and clears
				// userInfo; every code other than 200 shows the not-sent toast. Malformed JSON is
				// only printed.
				if (jo.getString("resultCode").equals("200")) {
					
					AppContext.showToast(R.string.login_checkcode_sended);
					
				} else if (jo.getString("resultCode").equals("305")) {
					KoalaApi.getToken("1.0",
							"android", TokenHandler);
					AppContext.set("userInfo", "");
					AppContext
							.showToast(R.string.login_checkcode_nosend);
				} else {
					AppContext
							.showToast(R.string.login_checkcode_nosend);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

		}
	};
	
	/**
	 * 登陆的处理回调
	 */
	protected AsyncHttpResponseHandler mLoginHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {

			try {
				JSONObject jo = new JSONObject(new String(response));
				
				// On 200, resultInfo is parsed a second time as the user object; its token and the
				// raw string are stored, and "chenggong" is set to "1".
				if (jo.getString("resultCode").equals("200")) {
					
					AppContext.showToast(R.string.login_success);
					AppContext.set("chenggong", "1");
					JSONObject joUser = new JSONObject(jo.getString("resultInfo"));
					AppContext.set("token", joUser.getString("token"));
					AppContext.set("userInfo", jo.getString("resultInfo"));
					
					// is_coupon "0" always leads to showMyAvatar. Otherwise the order is typeId,
					// then mCourseId, then home. Every branch cancels the countdown before
					// finishing.
					if (joUser.getString("is_coupon").equals("0")) {
						AppContext.set("is_coupon", joUser.getString("is_coupon"));
						UIHelper.showMyAvatar(LoginActivity1.this);
						time.cancel();
						finish();
					} else {
						if (typeId != null) { 
							UIHelper.showMyStudy(LoginActivity1.this, typeId);
							time.cancel();
							finish();
						} else {
							
							if (mCourseId != null) {
								UIHelper.showCourseDetail(LoginActivity1.this, mCourseId, CourseTitle);
								time.cancel();
								finish();
							}else {
								UIHelper.visitHome(LoginActivity1.this);
								time.cancel();
								finish();
							}
							
							
						}
						
					}

				} else if (jo.getString("resultCode").equals("406")) {
					
					AppContext.showToast(R.string.login_code);
					
					KoalaApi.getToken("1.0",
							"android", TokenHandler);
					AppContext.set("userInfo", "");

				} else if (jo.getString("resultCode").equals("306")) {
					
					AppContext.showToast(R.string.login_failed);
					
					KoalaApi.getToken("1.0",
							"android", TokenHandler);
					AppContext.set("userInfo", "");

				}

			} catch (JSONException e) {
				TLog.error(e.getMessage());
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

		}
	};
	

	/**
	 * 处理登录方法
	 */
	private void handleLogin() {
		// prepareForLogin returns true after reporting the first missing input, and the request is
		// then skipped.
		if (prepareForLogin()) {
			return;
		}
		// Cleared before the request, so userInfo holds nothing until a 200 reply stores it.
		AppContext.set("userInfo", "");
		mMobile=mEtMobile.getText().toString();
		mCheckCode=mEtCheckCode.getText().toString();
		InvitationCode = loginEtInvitecode.getText().toString();
		String dt = AppContext.get("deviceToken", "");
		KoalaApi.loginUser(mMobile, mCheckCode, "NOTOKEN", InvitationCode,
				mLoginHandler);

	}


	/**
	 * 登陆成功后的操作
	 */
	private void handleLoginSuccess() {

		// Returns RESULT_OK with the request code and broadcasts a user-change action before
		// closing.
		Intent data = new Intent();
		data.putExtra(BUNDLE_KEY_REQUEST_CODE, requestCode);
		LoginActivity1.this.setResult(RESULT_OK, data);
		// 发出用户变更广播
		sendBroadcast(new Intent("com.nortaro.action.USER_CHANGE"));
		finish();
	}

	private void getRandCode() {
		if (!TDevice.hasInternet()) {
			AppContext.showToastShort(R.string.tips_no_internet);
		} else if (mEtMobile.length() == 0) {
			mEtMobile.setError("请输入");
			mEtMobile.requestFocus();
		} else {
			KoalaApi.getCheckCode(mEtMobile.getText().toString(),mHandler);
		}
	}

	/** 登录验证 */
	private boolean prepareForLogin() {
		// Checks run in the order network, phone, code; only the first failure is flagged and
		// focused.
		if (!TDevice.hasInternet()) {
			AppContext.showToastShort(R.string.tips_no_internet);
			return true;
		}
		if (mEtMobile.length() == 0) {
			mEtMobile.setError("请输入手机号码");
			mEtMobile.requestFocus();
			return true;
		}
		if (this.mEtCheckCode.length() == 0) {
			mEtCheckCode.setError("请输入验证码");
			mEtCheckCode.requestFocus();
			return true;
		}
		return false;
	}

	/** 验证码验证 */
	private boolean prepareForCheckCode() {
		if (!TDevice.hasInternet()) {
			AppContext.showToastShort(R.string.tips_no_internet);
			return true;
		}
		if (this.mEtMobile.length() == 0) {
			mEtMobile.setError("请输入手机号码");
			mEtMobile.requestFocus();
			return true;
		}
		return false;
	}

	@Override
	public void initData() {

	}

	// 退出程序狂按回调 start-----------------------
	/**
	 * 用于判断退出程序的子线程布尔值
	 */
	private static boolean isExit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Without a "from" extra, back asks for a double press. With one, back closes the screen.
		if (getIntent().getStringExtra("from") == null) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				exit();
				// Returns without calling super, so the default back handling does not start here.
				return false;
			}
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// After finish() the event still goes on to super.
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exit() {
		// isExit is static, so every instance shares it. The first press sets it and schedules
		// nHandler to clear it after 2000 ms; a second press within that window finishes, calls
		// onTerminate and kills the process.
		if (!isExit) {
			isExit = true;
			AppContext.showToastShort("再按一次退出程序");
			nHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
			AppContext.getInstance().onTerminate();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * Any message resets isExit; the only sender is the delayed empty message from exit().
	 */
	Handler nHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		};
	};
	// 退出程序狂按回调 end-----------------------

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that no child consumes hides the soft keyboard whenever a view has focus, and
		// returns the manager's result instead of the default handling.
		if (getCurrentFocus() != null) {
			InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			return mInputMethodManager.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(), 0);
		} else {
			return super.onTouchEvent(event);
		}
	}

	/*
	 * 定义一个倒计时的内部类
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the label and clickability once the 60 s have run out.
			mTvCheckCode.setText("获取验证码");
			mTvCheckCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			mTvCheckCode.setClickable(false);
			// Integer division shows whole seconds; for example, 45800 ms left displays "45s".
			mTvCheckCode.setText(millisUntilFinished / 1000 + "s");
		}
	}
}
