/*
 * Checks the server for a newer app version and offers the download. checkUpdate sends the
 * request, and mHandler compares the server's version_name with the installed versionName through
 * isNewer. If the server's version is newer, it shows UpdateDialog, whose update button opens the
 * returned URL. isShow, set before checkUpdate, decides whether "up to date" and failure toasts
 * appear; with false, the user sees nothing unless an update exists.
 */
package com.nortaro.koalapass.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.ui.UpdateDialog;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 检查更新：服务器版本比本机 versionName 新时弹出更新对话框
 */
public class UpdateManager {
	private Context mContext;
	/**
	 * true：没有新版本或检查失败时也提示（设置页手动检查）；false：静默检查
	 */
	private boolean isShow = false;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public void checkUpdate() {
		KoalaApi.checkUpdate(mHandler);
	}

	/**
	 * 按点分隔的数字逐段比较，"1.10" 比 "1.9" 新
	 */
	static boolean isNewer(String server, String local) {
		String[] s = server.split("\\.");
		String[] l = local.split("\\.");
		// Example: server "1.10" against local "1.9" ties on 1, then 10 > 9 returns true. Missing
		// segments count as 0, so "1.2" against "1.2.0" returns false.
		for (int i = 0; i < Math.max(s.length, l.length); i++) {
			int a = i < s.length ? parse(s[i]) : 0;
			int b = i < l.length ? parse(l[i]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return false;
	}

	/**
	 * A segment that is not a plain integer, such as "3-beta" or "", counts as 0.
	 */
	private static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				JSONObject jo = new JSONObject(new String(responseBody));
				if (jo.getString("resultCode").equals("200")) {
					JSONObject jd = jo.getJSONObject("resultData");
					String local = AppContext.getInstance().getPackageInfo().versionName;
					// A null versionName becomes "", which splits into one segment worth 0, so any
					// server version above 0 counts as newer.
					if (isNewer(jd.getString("version_name"), local == null ? "" : local)) {
						showUpdate(jd.getString("content"), jd.getString("url"));
						return;
					}
					if (isShow) {
						AppContext.showToastShort("已经是最新版本");
					}
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (isShow) {
				AppContext.showToastShort("检查更新失败");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			if (isShow) {
				AppContext.showToastShort("检查更新失败");
			}
		}
	};

	private void showUpdate(String content, final String url) {
		final UpdateDialog dialog = new UpdateDialog(R.style.UpdateDialog, mContext, content);
		dialog.show();
		dialog.getTv_update().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Opens the URL with ACTION_VIEW, so whichever app handles the link performs the
				// download.
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
	}
}
