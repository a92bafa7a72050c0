/*
 * Base for the app's screens. onCreate registers the activity with AppManager, sets the layout and
 * sets up or hides the support action bar from the subclass hooks. It then injects views with
 * ButterKnife and calls init, initView and initData in that order, so subclass setup always sees
 * bound views. onDestroy unregisters the activity before the framework teardown. The shared token
 * handler parses a server reply and stores the token in AppContext for later requests.
 */
package com.nortaro.koalapass.base;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.AppManager;

import org.json.JSONObject;

import butterknife.ButterKnife;
import cz.msebera.android.httpclient.Header;

/**
 * 页面基类：设置布局与标题栏，注入控件，然后依次调用 init、initView、initData
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

	protected ActionBar mActionBar;

	/**
	 * Each instance gets its own handler from the static factory, which BaseFragment also uses for
	 * its own handler.
	 */
	protected AsyncHttpResponseHandler TokenHandler = newTokenHandler();

	/** 获取 token 后保存 */
	public static AsyncHttpResponseHandler newTokenHandler() {
		return new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject returnData = new JSONObject(new String(responseBody));
					// The token is stored only when resultCode is the string "200". resultData is
					// itself a JSON string and is parsed a second time. Any other code, or
					// malformed JSON (caught and printed), leaves the stored token as it was.
					if (returnData.getString("resultCode").equals("200")) {
						JSONObject jsonObject = new JSONObject(returnData.getString("resultData"));
						AppContext.set("token", jsonObject.getString("token"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		// A layout id of 0 means no layout is set here. getLayoutId is called twice, so an
		// override must return the same value both times.
		if (getLayoutId() != 0) {
			setContentView(getLayoutId());
		}
		mActionBar = getSupportActionBar();
		if (mActionBar != null) {
			if (!hasActionBar()) {
				mActionBar.hide();
			} else {
				if (getActionBarTitle() != 0) {
					mActionBar.setTitle(getActionBarTitle());
				}
				mActionBar.setDisplayHomeAsUpEnabled(hasBackButton());
			}
		}
		// Injection runs after setContentView so the views exist to bind, and before the init
		// hooks that use them.
		ButterKnife.inject(this);
		init(savedInstanceState);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow enabled by hasBackButton finishes this activity instead of navigating to a
		// parent.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected int getLayoutId() {
		return 0;
	}

	protected boolean hasActionBar() {
		return true;
	}

	protected boolean hasBackButton() {
		return false;
	}

	protected int getActionBarTitle() {
		return 0;
	}

	/**
	 * A zero id is ignored, and nothing happens when the activity has no support action bar.
	 */
	protected void setActionBarTitle(int resId) {
		if (mActionBar != null && resId != 0) {
			mActionBar.setTitle(resId);
		}
	}

	protected void init(Bundle savedInstanceState) {
	}

	public abstract void initView();

	public abstract void initData();
}
