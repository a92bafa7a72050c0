/*
 * New-user gift screen. On creation it requests the gift through getNoviceSpree, and the reply
 * becomes a toast: "200" for a successful claim, "405" for one already taken. Tapping qkk closes
 * the screen and, when the user is signed in and online, opens MyWalletActivity. Tapping yhzk only
 * closes the screen.
 */
package com.nortaro.koalapass.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.util.TDevice;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class LibaoActivity extends Activity implements View.OnClickListener {
	ImageView retBack;
	ImageView shareBtr;
	TextView zixunText;
	ImageView qkk;// 全款课
	ImageView yhzk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.libao_page);
		retBack = (ImageView) findViewById(R.id.retBack);
		retBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LibaoActivity.this.finish();
			}
		});
		zixunText = (TextView) findViewById(R.id.zixunText);
		zixunText.setText("新人礼包");

		shareBtr = (ImageView) findViewById(R.id.shareBtr);
		shareBtr.setVisibility(View.GONE);

		qkk = (ImageView) findViewById(R.id.qkk);
		yhzk = (ImageView) findViewById(R.id.yhzk);
		qkk.setOnClickListener(this);
		yhzk.setOnClickListener(this);

		// The claim request fires on every creation, without waiting for any click.
		KoalaApi.getNoviceSpree(mHandler);

	}

	/**
	 * Codes other than "200" and "405", JSON errors and network failures show nothing.
	 */
	protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			JSONObject json = null;
			try {
				json = new JSONObject(new String(responseBody));
				if (json.getString("resultCode").equals("200")) {
					AppContext.showToastShort("领取成功!");
				} else if (json.getString("resultCode").equals("405")) {
					AppContext.showToastShort("已经领取过了!");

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
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.qkk:
			// finish comes first, so the screen closes even on the early return below.
			LibaoActivity.this.finish();
			if (AppContext.getInstance().isSignIn()) {
				// Offline users get a toast and no wallet. Signed-out users just see the screen
				// close.
				if (!TDevice.hasInternet()) {
					Toast.makeText(LibaoActivity.this, "请检测您的网络连接是否正常", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent qbIntent = new Intent(LibaoActivity.this, MyWalletActivity.class);
				// The wallet screen is started for a result with request code 1.
				startActivityForResult(qbIntent, 1);

			}
			break;
		case R.id.yhzk:
			LibaoActivity.this.finish();
			break;
		}
	}

	/**
	 * onResume and onPause bracket the Umeng page "LiBaoActivity" under one name.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("LiBaoActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("LiBaoActivity");
	}
}
