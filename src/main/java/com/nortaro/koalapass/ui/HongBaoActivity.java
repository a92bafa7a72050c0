/*
 * Red-envelope screen that lets the user share a link or read the rules. onCreate fires two
 * requests at once: mHandler receives the share details and rHandler the rules text. When either
 * reply reports "305" or "204", a token is requested, and TokenHandler then repeats both requests
 * a single time. The share click opens the dialog only after share_title has arrived; the rules
 * dialog shows whatever text1 to text3 hold at that moment.
 */
package com.nortaro.koalapass.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.util.TLog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class HongBaoActivity extends Activity{
	ImageView retBack;
	ImageView shareBtr;
	TextView zixunText;
	TextView fxghy;//分享给好友
	TextView gzText;//规则
	/**
	 * Empty until the rules reply arrives; showRuler passes these strings as they stand.
	 */
	String text1="";
	String text2="";
	String text3="";
	/**
	 * On "200", copies f1, f2 and f3 into text1 to text3. On "305" or "204" it requests a token;
	 * TokenHandler re-requests the rules once the token has come.
	 */
	protected AsyncHttpResponseHandler rHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			TLog.error("11111" + new String(responseBody));
			JSONObject json = null;

			try {
				json = new JSONObject(new String(responseBody));
				if (json.getString("resultCode").equals("200")) {
					// resultData is checked in its string form, so a null or empty value skips the
					// copy and keeps the previous texts.
					if(!json.getString("resultData").equals("null")&&!json.getString("resultData").equals("")){
						JSONObject json1=json.getJSONObject("resultData");
						text1=json1.getString("f1");
						text2=json1.getString("f2");
						text3=json1.getString("f3");

					}
				}else if (json.getString("resultCode").equals("305")) {
					
					KoalaApi.getToken("1.0", "android", TokenHandler);
				}else if (json.getString("resultCode").equals("204")) {
					KoalaApi.getToken("1.0", "android", TokenHandler);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {

		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hongbao_page);
		shareBtr = (ImageView) findViewById(R.id.shareBtr);
		shareBtr.setVisibility(View.GONE);
		zixunText = (TextView) findViewById(R.id.zixunText);
		zixunText.setText("发红包");
		retBack = (ImageView) findViewById(R.id.retBack);
		retBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HongBaoActivity.this.finish();
			}
		});
		fxghy = (TextView) findViewById(R.id.fxghy);
		fxghy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty share_title means the details have not arrived, so the click asks again
				// and shows a toast instead of the dialog.
				if(share_title.equals("")){
					KoalaApi.getRedEnvelopesDetail(mHandler);
					AppContext.showToastShort("数据正在加载请稍后..");
				}else{
					show();
				}
			}
		});
		gzText = (TextView) findViewById(R.id.gzText);
		gzText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showRuler();
			}
		});
		// Both requests go out together, and their replies may arrive in either order.
		KoalaApi.getRedEnvelopesDetail(mHandler);
		KoalaApi.getRedEnvelopesRules(rHandler);
	}
	
	
	/**
	 * Written only by mHandler; its emptiness also serves as the "not loaded" test in the share
	 * click.
	 */
	String share_title = "";
	String shareUrl="";

	protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			TLog.error("11111" + new String(responseBody));
			JSONObject json = null;

			try {
				json = new JSONObject(new String(responseBody));
				if (json.getString("resultCode").equals("200")) {
					if(!json.getString("resultData").equals("null")&&!json.getString("resultData").equals("")){
						JSONObject json1=json.getJSONObject("resultData");
						share_title=json1.getString("share_title");
						// Title and intro are also kept in AppContext, where other code can read
						// them under these keys.
						AppContext.set("share_title", json1.getString("share_title"));
						AppContext.set("share_intro",json1.getString("share_intro"));
						shareUrl =json1.getString("share_url");

						// share_img is stored only when it is non-empty, so an empty value leaves
						// any earlier stored image in place.
						if(!json1.getString("share_img").equals("")){
							AppContext.set("share_img",json1.getString("share_img"));
						}
					}
				}else if (json.getString("resultCode").equals("305")) {
					
					KoalaApi.getToken("1.0", "android", TokenHandler);
				}else if (json.getString("resultCode").equals("204")) {
					KoalaApi.getToken("1.0", "android", TokenHandler);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {

		}
	};
	
	/**
	 * The token is stored under "token" only on "200", then the details and rules are requested
	 * again with it. resultData is parsed from its string form.
	 */
	protected AsyncHttpResponseHandler TokenHandler = new AsyncHttpResponseHandler() {
		/** Both are asked again only once, so a server that keeps refusing ends the repeats. */
		boolean askedAgain;
		

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			JSONObject json = null;
			try {
				json = new JSONObject(new String(responseBody));
				if (json.getString("resultCode").equals("200")) {
					JSONObject result = new JSONObject(json.getString("resultData"));
					AppContext.set("token", result.getString("token"));
					// If both first replies ask for a token, two token requests go out. The first
					// success repeats the details and rules requests; the second only overwrites
					// "token".
					if (!askedAgain) {
						askedAgain = true;
						KoalaApi.getRedEnvelopesDetail(mHandler);
						KoalaApi.getRedEnvelopesRules(rHandler);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {

		}
	};
	
	
	/**
	 * Bottom-anchored share dialog as wide as the display. requestWindowFeature has to come before
	 * show, while the window has no content yet.
	 */
	private void show() {
		final ShowShareDialog shareDialog = new ShowShareDialog(
				R.style.style_dialog, HongBaoActivity.this, share_title, shareUrl);
		shareDialog.setCanceledOnTouchOutside(true);
		shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		shareDialog.show();

		Window window = shareDialog.getWindow();

		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();

		@SuppressWarnings("deprecation")
		int screenWidth = getWindowManager().getDefaultDisplay()
				.getWidth();
		// The width is applied to the window attributes after show, so it replaces the style's
		// width.
		lp.width = screenWidth;
		window.setAttributes(lp);
	}
	
	/**
	 * Centered rules dialog at full display width. Before the rules reply it shows three empty
	 * strings.
	 */
	private void showRuler() {
		final RulerDialog rulerDialog = new RulerDialog(
				R.style.Dialog, HongBaoActivity.this, text1, text2, text3);
		rulerDialog.setCanceledOnTouchOutside(true);
		rulerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		rulerDialog.show();

		Window window = rulerDialog.getWindow();

		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();

		@SuppressWarnings("deprecation")
		int screenWidth = getWindowManager().getDefaultDisplay()
				.getWidth();
		lp.width = screenWidth;
		window.setAttributes(lp);
	}
	
	  /**
	   * Starts the Umeng page that onPause ends under the same name.
	   */
	  @Override 
	  public void onResume() {
	      super.onResume();
	      MobclickAgent.onResume(this);
	      MobclickAgent.onPageStart("HongBaoActivity");
	  }

	  
	  @Override 
	  public void onPause() {
	      super.onPause();
	      MobclickAgent.onPause(this);
	      MobclickAgent.onPageEnd("HongBaoActivity");
	      
	      
	  }
}
