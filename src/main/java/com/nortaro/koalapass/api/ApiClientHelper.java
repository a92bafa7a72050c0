/*
 * Builds a User-Agent string: a fixed prefix, then slash-separated parts for the app version name
 * and code (joined by an underscore), the Android release, the device model and the app id.
 */
package com.nortaro.koalapass.api;

import android.os.Build;

import com.nortaro.koalapass.AppContext;

/**
 * 客户端口助手类
 */
public class ApiClientHelper {
	/**
	 * 获取客户端的User-Agent字符串
	 *
	 * @return
	 */
	public static String getUserAgent(AppContext appContext) {
		StringBuilder ua = new StringBuilder("KoalaPass.cn");
		ua.append('/' + appContext.getPackageInfo().versionName + '_' + appContext.getPackageInfo().versionCode);// App版本
		ua.append("/Android");// 手机系统平台
		ua.append("/" + Build.VERSION.RELEASE);// 手机系统版本
		ua.append("/" + Build.MODEL); // 手机型号
		ua.append("/" + appContext.getAppId());// 客户端唯一标识
		return ua.toString();
	}

}
