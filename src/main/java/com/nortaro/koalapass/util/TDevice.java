/*
 * Device-state helpers. hasInternet checks, through the application context, that an active
 * network exists and is connected.
 */
package com.nortaro.koalapass.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nortaro.koalapass.AppContext;

/** 设备信息 */
public class TDevice {

	/** 是否有网络连接 */
	public static boolean hasInternet() {
		ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated as no connection.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
