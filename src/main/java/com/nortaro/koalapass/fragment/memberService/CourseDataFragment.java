/*
 * Shows a web page chosen by the user's purchase status and a stored category flag. onCreateView
 * inflates the layout once, sets up the back arrow and the web view, then asks the server for the
 * status. mHandler2 reads the reply and loads one of eight H5 pages. When the reply is neither 200
 * nor 305, a new token is fetched through retryHandler, which repeats the status query at most
 * once per view creation, guarded by the shared retried flag. The static comWe lets other code
 * reach the current web view.
 */
package com.nortaro.koalapass.fragment.memberService;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.ui.LoginActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 答疑&资料页面
 *
 */

public class CourseDataFragment extends BaseFragment {
	/**
	 * Inflated only on the first call; the lookups, listeners and request below run again on every
	 * onCreateView.
	 */
	private View view;
	public WebView webView;
	/**
	 * Static handle that is overwritten with the newest web view each time onCreateView runs.
	 */
	public static WebView comWe;
	private ImageView iv_left;
	private TextView tv_data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.data_fragment, null);
		}

		webView = (WebView) view.findViewById(R.id.webView);
		comWe = webView;
		iv_left = (ImageView) view.findViewById(R.id.iv_left);
		tv_data = (TextView) view.findViewById(R.id.tv_data);
		// Cleared on each view creation so this load gets exactly one token-refresh retry.
		retried = false;
		// koalaflag defaults to 1 and is sent as text, e.g. flag 3 becomes "3".
		KoalaApi.getCircleStatus(mHandler2, "" + AppContext.get("koalaflag", 1));
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back arrow walks the web history first and closes the activity only when
				// there is no earlier page.
				if (webView != null) {
					if (webView.canGoBack()) {
						webView.goBack();
					} else {
						getActivity().finish();
					}
				} else {
					getActivity().finish();
				}

			}
		});

		tv_data.setText("答疑&资料");

		// Scripts, popup windows, DOM storage and the database API are enabled for the H5 pages.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDomStorageEnabled(true);// 复杂功能属性设置
		webView.getSettings().setDatabaseEnabled(true);// 存储功能
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every followed link loads in this same web view; returning true keeps it from
				// going to an outside browser.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// An "mqq" URL stops the load and goes to an outside app; if no app can take it,
				// the exception is swallowed and the page simply stays stopped.
				Log.i("url", url);
				// 判断url中是否有qq设置跳转
				if (url.startsWith("mqq")) {
					// 停止当前的页面加载
					view.stopLoading();
					// 启动qq
					Intent in = new Intent("android.intent.action.VIEW", Uri
							.parse(url));
					try {
						startActivity(in);
					} catch (ActivityNotFoundException e) {// 未安装能打开该链接的应用
					}
					return;
				} else if (url.startsWith("tel:")) {
					// A tel: URL is also handed to an outside app, but the load is neither stopped
					// nor passed to super.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
					}
				} else {
					super.onPageStarted(view, url, favicon);
				}
			}
		});

		return view;

	}

	/**
	 * 获取用户vip是否已购买状态iscircle
	 */
	protected AsyncHttpResponseHandler mHandler2 = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			// The reply can arrive after the fragment is detached; returning early keeps the views
			// untouched.
			if (getActivity() == null) return;
			Log.i("resultData", new String(response));
			try {
				JSONObject jo = new JSONObject(new String(response));
				if (jo.getString("resultCode").equals("200")) {

					// resultData "1" or "2" picks the vip page, any other value the unvip page;
					// koalaflag 1 to 4 picks the category. Example: resultData "2" with flag 3
					// loads service_vip_english.html under the H5 host. A flag outside 1 to 4
					// loads nothing.
					if (jo.getString("resultData").equals("1")
							|| jo.getString("resultData").equals("2")) { // 已购买

						if(AppContext.get("koalaflag",1) == 1){
							webView.loadUrl(AppContext.getH5Host() + "/app/services/service_vip_kaoyan.html");//vip已购买
						}else if(AppContext.get("koalaflag",1) == 3){
							webView.loadUrl(AppContext.getH5Host() + "/app/services/service_vip_english.html");
						} else if(AppContext.get("koalaflag",1) == 4){
							webView.loadUrl(AppContext.getH5Host() + "/app/services/service_vip_teacher.html");
						} else if(AppContext.get("koalaflag",1) == 2){
							webView.loadUrl(AppContext.getH5Host() + "/app/services/service_vip_gover.html");
						}

					}else{

						if(AppContext.get("koalaflag",1) == 1){
							webView.loadUrl(AppContext.getH5Host() + "/app/services/service_unvip_kaoyan.html");
						}else if(AppContext.get("koalaflag",1) == 3){
							webView.loadUrl(AppContext.getH5Host() + "/app/services/service_unvip_english.html");
						} else if(AppContext.get("koalaflag",1) == 4){
							webView.loadUrl(AppContext.getH5Host() + "/app/services/service_unvip_teacher.html");
						} else if(AppContext.get("koalaflag",1) == 2){
							webView.loadUrl(AppContext.getH5Host() + "/app/services/service_unvip_gover.html");
						}

					}


				}else if(jo.getString("resultCode").equals("305")){
					// On 305 a dialog offers a token fetch through TokenHandler or a jump to
					// LoginActivity; neither choice repeats the status query.
					new AlertDialog.Builder(getActivity()).setTitle("你的账号在另一台设备登录").setNegativeButton("退出", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							KoalaApi.getToken("1.0","android",TokenHandler);
						}
					}).setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							Intent intent = new Intent(getActivity(), LoginActivity.class);
							startActivity(intent);
						}
					}).show();
				}else if(jo.getString("resultCode").equals("204")){
					// 204 and every other code take the same path: fetch a token, then retry once.
					KoalaApi.getToken("1.0", "android", retryHandler);
				}else{
					KoalaApi.getToken("1.0", "android", retryHandler);
				}

			} catch (JSONException e) {
				// A missing key or malformed JSON only prints the stack trace, leaving the web
				// view empty.
				e.printStackTrace();
			}

		}

		// Network failures are ignored; no page is loaded.
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							  Throwable error) {
		}
	};

	/** 本次查询是否已在换取新 token 后重试过 */
	private boolean retried;

	/**
	 * 保存新 token, 新 token 到达后再查询一次状态; 重试仍失败则不再查询
	 */
	protected AsyncHttpResponseHandler retryHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			// The token reply goes to TokenHandler first so the retried query uses it. Because
			// retried stays true until the next onCreateView, a second bad reply fetches a token
			// again but sends no further query, ending the loop.
			TokenHandler.onSuccess(statusCode, headers, response);
			if (!retried) {
				retried = true;
				KoalaApi.getCircleStatus(mHandler2, ""+AppContext.get("koalaflag", 1));
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							  Throwable error) {
		}
	};



}
