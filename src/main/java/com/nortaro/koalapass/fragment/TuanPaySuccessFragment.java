/*
 * Builds a screen with back, close and share buttons and, each time its view is created, asks
 * KoalaApi.CampusPartner for share data. The response handler stores the title, image and intro in
 * AppContext and keeps the link in shareUrl. show() later reads that link and the stored title to
 * open a share dialog pinned to the bottom of the screen. Close returns to MainActivity and sends
 * a broadcast before finishing the host activity.
 */
package com.nortaro.koalapass.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.ui.MainActivity;
import com.nortaro.koalapass.ui.ShowShareDialog;
import com.nortaro.koalapass.util.TDevice;
import com.nortaro.koalapass.util.TLog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class TuanPaySuccessFragment extends BaseFragment implements View.OnClickListener {


	/**
	 * Inflated once and kept across onCreateView calls, while the lookups and listeners below are
	 * redone on each call.
	 */
	private View view;

	private ImageView retBack;

	private ImageView iv_close;
	private ImageView iv_share;
    /**
     * Action of the broadcast sent by the close button; a receiver must register for this same
     * string to get the message.
     */
    final String ACTIION_SYSTEM_MESSAGE = "action_System_Message";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (view == null) {
			view = inflater.inflate(R.layout.tuan_pay_success_fragment, null);
		}
		retBack = (ImageView) view.findViewById(R.id.retBack);
		iv_close = (ImageView) view.findViewById(R.id.iv_close);
		iv_share = (ImageView) view.findViewById(R.id.iv_share);
		retBack.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		// Runs on every view creation, so the share values are refreshed whenever the screen is
		// rebuilt; the call returns at once and the reply arrives later in mHandler1.
		KoalaApi.CampusPartner(mHandler1);
		return view;
	}

	/**
	 * Link handed to the share dialog; it keeps its initial value until a reply with resultCode
	 * 200 is parsed.
	 */
	private String shareUrl = "";
	protected AsyncHttpResponseHandler mHandler1=new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			TLog.error(new String(response));
			try {
				JSONObject jo = new JSONObject(new String(response));
				// The three keys and shareUrl are emptied first, so a later getString that throws
				// leaves the remaining values empty rather than stale, while fields set before the
				// throw keep their new values.
				if (jo.getString("resultCode").equals("200")) {
					AppContext.set("share_title", "");
					AppContext.set("share_img", "");
					AppContext.set("share_intro", "");
					shareUrl = "";
					JSONObject jd = jo.getJSONObject("resultData");
					shareUrl = jd.getString("share_url");
					AppContext.set("share_img", jd.getString("share_img"));
					AppContext.set("share_title", jd.getString("share_title"));
					AppContext.set("share_intro", jd.getString("share_intro"));
				}
				else{
					TLog.error(new String(response));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// A failed request changes nothing, so earlier share values in AppContext and shareUrl
		// stay in use.
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] response,
							  Throwable error) {
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

			case R.id.retBack:

				getActivity().finish();
				break;


				case R.id.iv_close:

					// Closing opens MainActivity, broadcasts the "koalaflag" message on
					// ACTIION_SYSTEM_MESSAGE, and only then finishes this activity.
					Intent intent1 = new Intent(getActivity(), MainActivity.class);
					startActivity(intent1);
					Intent intent = new Intent();
					intent.setAction(ACTIION_SYSTEM_MESSAGE);
					intent.putExtra("message", "koalaflag");

					getActivity().sendBroadcast(intent);
					getActivity().finish();
					break;


				case R.id.iv_share:

					MobclickAgent.onEvent(getContext(), "InviteSidekick");
					// Without a connection only a toast appears and no dialog is built.
					if(TDevice.hasInternet())
					{

						show();
					}
					else {
						Toast.makeText(getActivity(), "请检测您的网络连接是否正常", Toast.LENGTH_SHORT).show();
					}
					break;




		}
	}

	private void show() {
		// The title comes from AppContext with an empty default and the link from shareUrl, so
		// both depend on mHandler1 having already run.
		ShowShareDialog shareDialog = new ShowShareDialog(R.style.style_dialog, getActivity(), AppContext.get("share_title", ""), shareUrl);
		shareDialog.setCanceledOnTouchOutside(true);
		// Requested before show(), since a window feature must be set before the dialog's content
		// is created.
		shareDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		shareDialog.show();
		android.view.Window window = shareDialog.getWindow();// 拿到dialog对应的window，一会通过window设置dialog于屏幕对齐.
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Display width in pixels; assigning it to lp.width makes the dialog span the whole screen
		// instead of wrapping its content.
		int W = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		lp.width = W;// 设置dialog的宽为屏幕宽
		window.setAttributes(lp);
	}
}
