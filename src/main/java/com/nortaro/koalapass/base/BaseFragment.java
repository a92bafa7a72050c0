package com.nortaro.koalapass.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.util.UIHelper;


/**
 * 碎片基类
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

	protected AsyncHttpResponseHandler TokenHandler = BaseActivity.newTokenHandler();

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
