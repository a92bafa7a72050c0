package com.nortaro.koalapass.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.util.UIHelper;

import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;


/**
 * 碎片基类
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

	protected AsyncHttpResponseHandler TokenHandler = BaseActivity.newTokenHandler();

	/** Set when a refused request has been asked again; a 200 reply of the page clears it. */
	protected boolean askedAgain;

	/**
	 * Requests a new token and runs the request again once the token is stored, so that it goes
	 * out with the new token. Until a 200 reply clears askedAgain it is asked again only once, so a
	 * server that keeps refusing ends the repeats. Returns whether the request is asked again.
	 */
	protected boolean tokenThen(final Runnable request) {
		final boolean again = !askedAgain;
		askedAgain = true;
		KoalaApi.getToken("1.0", "android", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				TokenHandler.onSuccess(statusCode, headers, response);
				try {
					if (again && new JSONObject(new String(response)).getString("resultCode").equals("200")) {
						request.run();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
			}
		});
		return again;
	}

	protected AppContext getApplication() {
		return AppContext.getInstance();
	}

	/** 未登录时打开登录页 */
	protected void goLogin(Activity activity) {
		if (!AppContext.isSignIn()) {
			UIHelper.showLoginActivity(activity);
		}
	}

	public void initView(View view) {
	}

	public void initData() {
	}

	@Override
	public void onClick(View v) {
	}
}
