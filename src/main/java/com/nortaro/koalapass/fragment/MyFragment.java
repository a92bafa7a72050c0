/*
 * Shows the account page: a header with avatar, nickname and a course-count line, plus rows that
 * open account screens, most of them after a sign-in check. onCreateView inflates the layout once,
 * binds it, and calls initView, which either marks the user as signed out or asks the server for
 * the profile through uHandler. uHandler fills the header and loads the avatar; a "305" result
 * starts a token request and opens login. The header is also refreshed by a broadcast registered
 * in onCreate and unregistered in onDestroy, and by any message sent to nHandler, which is
 * published on AppContext.myHander. The partner row asks the server for a status through mHandler,
 * which picks the screen to open.
 */
package com.nortaro.koalapass.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.download.DownloadActivity;
import com.nortaro.koalapass.util.TDevice;
import com.nortaro.koalapass.util.TLog;
import com.nortaro.koalapass.util.UIHelper;
import com.nortaro.koalapass.widget.CircularImage;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */
public class MyFragment extends BaseFragment {
	@InjectView(R.id.tv_my_text)
	TextView tvMemo;
	@InjectView(R.id.tv_my_nickname)
	TextView tvNickName;
	@InjectView(R.id.iv_avatar)
	CircularImage ivAvatar;

	/**
	 * Cached root view, kept across onCreateView calls so the layout is inflated only once per
	 * fragment instance.
	 */
	View view;

	AppContext appContext;
	/**
	 * Broadcast action SystemMesssageReceiver listens for; it reads the "message" string extra.
	 */
	final String ACTIION_SYSTEM_MESSAGE="action_My_Message";

	/*** 监听发出来的广播 */
	private SystemMesssageReceiver systemMesssageReceiver;
	private String string = "";
	/**
	 * Each lastClickTime field holds the time of the last accepted click on one row: 1 check-in, 2
	 * invite, 3 favorites, 4 avatar, 5 course, 6 interest, 7 order, 8 partner, 9 setting. Starting
	 * at 0, the first click on each row always passes.
	 */
	private long lastClickTime1 = 0;
	private long lastClickTime2 = 0;
	private long lastClickTime3 = 0;
	private long lastClickTime4 = 0;
	private long lastClickTime5 = 0;
	private long lastClickTime6 = 0;
	private long lastClickTime7 = 0;
	private long lastClickTime8 = 0;
	private long lastClickTime9 = 0;
	/**
	 * Throttle window in milliseconds. For example, a click at 10000 is accepted; one at 11500 is
	 * ignored (1500 is not > 2000); one at 12001 is accepted (2001 > 2000). The stored time only
	 * moves on accepted clicks.
	 */
	public static final int MIN_CLICK_DELAY_TIME = 2000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered against the host activity here and unregistered in onDestroy, so both calls
		// must reach the same activity.
		systemMesssageReceiver = new SystemMesssageReceiver();
		getActivity().registerReceiver(systemMesssageReceiver,
				new IntentFilter(ACTIION_SYSTEM_MESSAGE));
	}
	@Override
	public void onResume() {
		super.onResume();

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(systemMesssageReceiver);
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_my, container, false);
		}
		// On a later onCreateView the cached view may still sit in its old container; Android
		// refuses to add a view that already has a parent, so it is detached first.
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeView(view);
		}
		// Binding must come before initView, which writes to tvNickName.
		ButterKnife.inject(this, view);

		initView(view);

		appContext = AppContext.getInstance();
		// Other code can refresh the header by sending any message to this handler; nHandler
		// ignores the message content.
		appContext.myHander = nHandler;
		return view;
	}
	public void inData() {
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void initView(View view) {
		// When signed out, only the nickname text changes; when signed in, the header is filled
		// asynchronously by uHandler.
		if (AppContext.getInstance().isSignIn() != true) {
			this.tvNickName.setText("未登录");
		} else {
			string = "";
			KoalaApi.information(uHandler);
			ivAvatar.invalidate();
		}

	}

	@Override
	public void initData() {

	}


	@Override
	@OnClick({ R.id.iv_avatar, R.id.tv_my_nickname, R.id.ll_my_partner,R.id.ll_my_invite,
			R.id.ll_my_course, R.id.ll_my_order, R.id.ll_my_checkin,
			R.id.ll_my_favorites, R.id.ll_my_interest, R.id.ll_my_down,
			R.id.ll_my_setting })
	public void onClick(View v) {
		// currentTime is wall-clock milliseconds, compared against the per-row lastClickTime
		// fields.
		final int id = v.getId();
		// 获取当前系统ms数
		final long currentTime = Calendar.getInstance().getTimeInMillis();
		// The nickname view also has a listener but no case here, so its clicks fall to default
		// and do nothing.
		switch (id) {
		case R.id.iv_avatar:
			if (currentTime - lastClickTime4 > MIN_CLICK_DELAY_TIME) {
				lastClickTime4 = currentTime;
				if (AppContext.getInstance().isSignIn() != true) {
					AppContext.showToastShort(R.string.pleaseSign);
					UIHelper.showLoginActivity(getActivity(), "avatar");
				} else {
					// The network check runs only for signed-in users whose click passed the
					// throttle.
					if (!TDevice.hasInternet()) {
						Toast.makeText(getActivity(), "请检测您的网络连接是否正常", Toast.LENGTH_SHORT).show();
						return;
					}
					UIHelper.showMyAvatar(getActivity());
				}
			}
			break;
		case R.id.ll_my_interest:
			if (currentTime - lastClickTime6 > MIN_CLICK_DELAY_TIME) {
				lastClickTime6 = currentTime;
				if (AppContext.getInstance().isSignIn() != true) {
					AppContext.showToastShort(R.string.pleaseSign);
					UIHelper.showLoginActivity(getActivity(), "interest");
				} else {
					// Sets result code 1 on the host activity before opening the curriculum
					// screen.
					getActivity().setResult(1);
					UIHelper.showMyCurriculum(getActivity());
				}
			}
			break;
		case R.id.ll_my_checkin:
			if (currentTime - lastClickTime1 > MIN_CLICK_DELAY_TIME) {
				lastClickTime1 = currentTime;
				if (AppContext.getInstance().isSignIn() != true) {
					AppContext.showToastShort(R.string.pleaseSign);
					UIHelper.showLoginActivity(getActivity(), "myinvite");
				} else {
					// When signed in, the check-in row opens UIHelper.showSetting; when signed
					// out, it passes the "myinvite" tag to login, the same tag the invite row
					// uses.
					UIHelper.showSetting(getActivity());
				}
			}
			break;
		case R.id.ll_my_course:
			if (currentTime - lastClickTime5 > MIN_CLICK_DELAY_TIME) {
				lastClickTime5 = currentTime;
				if (AppContext.getInstance().isSignIn() != true) {
					AppContext.showToastShort(R.string.pleaseSign);
					UIHelper.showLoginActivity(getActivity(), "mycourse");
				} else {
					UIHelper.showMyCourse(getActivity());
				}
			}
			break;
		case R.id.ll_my_down:
			// The download row has no throttle. On API 23 and above it opens only if
			// WRITE_EXTERNAL_STORAGE is already granted, otherwise it shows a toast; older
			// versions open it directly.
			if (android.os.Build.VERSION.SDK_INT >= 23) {
				if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED){
					Intent intent = new Intent(getActivity(), DownloadActivity.class);
					getActivity().startActivity(intent);
				}else{
					Toast.makeText(getActivity(), "您还没有开启本地存储权限，离线功能不能使用，请到【设置】-【应用管理】中手动开启，退出重新登录后再使用！", Toast.LENGTH_SHORT).show();
				}
			}else{
				Intent intent = new Intent(getActivity(), DownloadActivity.class);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.ll_my_favorites:
			if (currentTime - lastClickTime3 > MIN_CLICK_DELAY_TIME) {
				lastClickTime3 = currentTime;
				if (AppContext.getInstance().isSignIn() != true) {
					AppContext.showToastShort(R.string.pleaseSign);
					UIHelper.showLoginActivity(getActivity(), "favorites");
				} else {
					UIHelper.showMyFavorites(getActivity());
				}
			}
			break;
		case R.id.ll_my_setting:
			// The setting row is throttled but needs no sign-in.
			if (currentTime - lastClickTime9 > MIN_CLICK_DELAY_TIME) {
				lastClickTime9 = currentTime;
				UIHelper.showMySetting(getActivity());
			}
			break;
		case R.id.ll_my_order:
			if (currentTime - lastClickTime7 > MIN_CLICK_DELAY_TIME) {
				lastClickTime7 = currentTime;
				if (AppContext.getInstance().isSignIn() != true) {
					AppContext.showToastShort(R.string.pleaseSign);
					UIHelper.showLoginActivity(getActivity(), "order");
				} else {
					UIHelper.showMyOrder(getActivity());
				}
			}
			break;
		case R.id.ll_my_invite:
			if (currentTime - lastClickTime2 > MIN_CLICK_DELAY_TIME) {
				lastClickTime2 = currentTime;
				if(AppContext.getInstance().isSignIn()!= true){
					AppContext.showToastShort(R.string.pleaseSign);
					UIHelper.showLoginActivity(getActivity(), "myinvite");
				}else{
					UIHelper.showMyInvite(getActivity());
				}
			}
			break;
		case R.id.ll_my_partner:
			if (currentTime - lastClickTime8 > MIN_CLICK_DELAY_TIME) {
				lastClickTime8 = currentTime;
				if(AppContext.getInstance().isSignIn()!= true){
					AppContext.showToastShort(R.string.pleaseSign);
					UIHelper.showLoginActivity(getActivity(), "partner");
				}else{
					// The screen to open depends on the server's answer, handled in mHandler.
					KoalaApi.Judge(mHandler);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A "msg" message re-requests the profile; any other non-empty message resets the header to
	 * the signed-out state; an empty or missing message is ignored. The fields are null-checked
	 * because the receiver lives from onCreate to onDestroy, which covers times when the views are
	 * not bound.
	 */
	private class SystemMesssageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getStringExtra("message");
			if (!TextUtils.isEmpty(message)) {
				if (message.equals("msg")) {
					if (MyFragment.this.ivAvatar !=null && MyFragment.this.tvNickName !=null && MyFragment.this.tvMemo !=null) {
						KoalaApi.information(uHandler);
					}
				} else {
					if (MyFragment.this.ivAvatar != null && MyFragment.this.tvNickName !=null &&MyFragment.this.tvMemo !=null) {
						MyFragment.this.ivAvatar.setImageResource(R.drawable.default_avatar);
						MyFragment.this.tvNickName.setText("未登录");
						MyFragment.this.tvMemo.setText("您还没有学习过课程，赶快去学习哦~");
					}
				}
			}
		}
	}

	/**
	 * Handles the Judge response and also the getToken response started from uHandler. On
	 * resultCode "200" it stores resultData.status in AppContext and opens a screen: "-1" partner,
	 * "0" fail, "1" success, "2" examine. Any other status opens nothing.
	 */
	protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] arg1, byte[] responseBody) {

			try {
				JSONObject jo = new JSONObject(new String(responseBody));
				String retCode = jo.getString("resultCode");
				if (retCode.equals("200")) {
					// Any exception while reading resultData or opening a screen is dropped
					// silently here.
					try {
						JSONObject jd = jo.getJSONObject("resultData");
						AppContext.getInstance().set("status", jd.getString("status"));
						switch (jd.getString("status")) {
						case "-1":
								UIHelper.showMyPartner(getActivity());
							break;
						case "0":
								UIHelper.showFail(getActivity());
							break;
						case "1":
								UIHelper.showSuccess(getActivity());
							break;
						case "2":
								UIHelper.showExamine(getActivity());
							break;
						}
					} catch (Exception e) {}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Network failures are ignored, so a failed check leaves the user on this page with no
		// message.
		@Override
		public void onFailure(int statusCode, Header[] arg1, byte[] arg2, Throwable arg3) {
		}

	};

	/**
	 * Fills the header from the profile response. For example, nickname "" becomes "暂时没有昵称", and
	 * course_num 3 gives "您一共学了3门课程". With org.json, a JSON null comes back from getString as the
	 * text "null", which selects the not-studied message.
	 */
	protected AsyncHttpResponseHandler uHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				TLog.error(new String(responseBody));
			try {
				TLog.error(new String(responseBody));
				JSONObject jo = new JSONObject(new String(responseBody));
				String retCode = jo.getString("resultCode");
				if (retCode.equals("200")) {
					JSONObject jd;
					jd = jo.getJSONObject("resultData");
					AppContext.getInstance().set("head_img", jd.getString("head_img"));
					if (!jd.getString("nickname").equals("")) {
						MyFragment.this.tvNickName.setText(jd.getString("nickname"));
					} else {
						MyFragment.this.tvNickName.setText("暂时没有昵称");
					}
					if (!jd.getString("course_num").equals("null")) {
						MyFragment.this.tvMemo.setText("您一共学了" + jd.getString("course_num")+ "门课程");
				    } else {
					MyFragment.this.tvMemo.setText("您还没有学习过课程，赶快去学习哦~");
				         }
					// Glide is given the application context, so the load is not tied to this
					// fragment's lifecycle; the default avatar shows while the image loads.
					Glide.with(AppContext.getInstance())
							.load(jd.getString("head_img"))
							.placeholder(R.drawable.default_avatar)
							.crossFade()
							.into(MyFragment.this.ivAvatar);
				} else if (retCode.equals("305")) {
					// A "305" result requests a token through mHandler and sends the user to login
					// with the "my" tag.
					KoalaApi.getToken("1", "com.nortaro.koalapass", mHandler);
					UIHelper.showLoginActivity(getActivity(), "my");
				}
			} catch (JSONException e) {
				TLog.error(e.getMessage());
				MyFragment.this.tvNickName.setText("暂时没有昵称");
				MyFragment.this.tvMemo.setText("您一共学了0门课程");
				e.printStackTrace();
			}
		}

		// On failure the header keeps whatever it showed before.
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
		}
	};
	Handler nHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			KoalaApi.information(uHandler);
		}
	};
}
