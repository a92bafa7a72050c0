/*
 * Shows the date range of an experience period passed in the host activity's intent, and lets the
 * user close the screen only while online. On creating its view it sends two broadcasts, one
 * system-message and one course-table refresh, then starts a novice-gift request whose JSON reply
 * goes to mHandler. Page views are reported to Umeng analytics between onResume and onPause.
 */
package com.nortaro.koalapass.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.util.TDevice;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class ExperienceFragment extends BaseFragment {
	/*
	* 课表广播
	* */
	public static final String ACTION_REFULASH_COURSE="action.refulash.course";
	private View view;
	private TextView tv_date;
	private Button btn_open;

	 /**
	  * Action string for the system-message broadcast in onCreateView; it differs from the
	  * "action_System_Message" action used in GouPayFailFragment.
	  */
	 final String ACTIION_SYSTEM_MESSAGE="action_My_Message";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached in the field, so a recreated view hierarchy reuses the first
		// layout.
		if (view == null) {
			view = inflater.inflate(R.layout.experience_fragment, null);
		}
		Bundle myBundle = getActivity().getIntent().getExtras();
		// Both extras must exist and have at least 10 characters, or the substring calls below
		// throw; only the first 10 characters, the date part, are shown.
		String start_time = myBundle.getString("start_time");
		String end_time = myBundle.getString("end_time");
		String startDate = start_time.substring(0, 10);
		String endDate = end_time.substring(0, 10);

		tv_date = (TextView) view.findViewById(R.id.tv_date);
		btn_open = (Button) view.findViewById(R.id.btn_open);
		tv_date.setText(startDate + "~" + endDate);
		// initView must run after btn_open is assigned above, because it sets the listener on that
		// field.
		initView(view);
		Intent intent=new Intent();
		intent.setAction(ACTIION_SYSTEM_MESSAGE);
		intent.putExtra("message", "msg");
		getActivity().sendBroadcast(intent);
		//发送一个广播，刷新课表
		Intent intentCourse=new Intent();
		intentCourse.setAction(ACTION_REFULASH_COURSE);
		intentCourse.putExtra("rsh","rsh");
		getActivity().sendBroadcast(intentCourse);

		// The request runs asynchronously; its result arrives later in mHandler, after the view
		// has already been returned.
		KoalaApi.getNoviceSpree(mHandler);
		return view;
	}

	@Override
	public void initView(View view) {
		btn_open.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no network a toast is shown and the activity stays open.
				if(!TDevice.hasInternet())
				{
					Toast.makeText(getActivity(), "请检测您的网络连接是否正常", Toast.LENGTH_SHORT).show();
				}else{
					getActivity().finish();
				}
			}
		});
		super.initView(view);
	}
	/**
	 * Decodes the response body with the platform default charset and reads resultCode as a
	 * string; a malformed body is logged and ignored.
	 */
	protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {


		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			try {
				String str = new String(response);
				JSONObject jo = new JSONObject(str);

				if (! jo.getString("resultCode").equals("200")) {
					if (jo.getString("resultCode").equals("405")) {
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		}
	};
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name, so the two calls must stay in
		// step.
		MobclickAgent.onPageStart("ExperienceFragment"); //统计页面
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ExperienceFragment");
	}
}
