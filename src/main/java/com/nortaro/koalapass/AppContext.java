/*
 * Keeps the one Application object in a static field set in onCreate, and every static helper here
 * (preferences, server address, toasts) goes through it, so none of them may be called before
 * onCreate has run. Login info, the client id and the first-start flag are keys in one private
 * SharedPreferences file. The server address is taken from a system property when that is set, and
 * from a string resource otherwise.
 */
package com.nortaro.koalapass;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.widget.Toast;

import com.nortaro.koalapass.download.DownLoadDb;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 全局应用程序类：保存设置与登录信息，提供全局 Toast
 */
public class AppContext extends Application {

	/**
	 * Renaming this file hides every saved key: the user is signed out and a new client id is
	 * generated.
	 */
	private static final String PREF_NAME = "koalapass";
	/** 服务器地址的系统属性，设置时优先于 R.string.server_url */
	public static final String SERVER_PROPERTY = "koalapass.server";

	private static AppContext instance;

	/** 带过期时间的简单缓存 */
	public static Cache mCache = new Cache();

	public Handler toolsHander;
	public Handler myHander;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that the static helpers work during the setup calls that follow.
		instance = this;
		// The download database and the default image loader configuration are set up here, so
		// both are ready before any screen uses them.
		DownLoadDb.init(this);
		// 头像加载（讨论详情）
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
				com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this));
		// 崩溃上报：未捕获的异常先上报，再交给原来的处理器
		Thread.setDefaultUncaughtExceptionHandler(com.testin.agent.a.d.a(this));
	}

	public static AppContext getInstance() {
		return instance;
	}

	private static SharedPreferences getPreferences() {
		return instance.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static void set(String key, String value) {
		// apply updates the in-memory copy at once and writes to disk in the background, so a get
		// right afterwards already sees the new value.
		getPreferences().edit().putString(key, value).apply();
	}

	public static void set(String key, int value) {
		getPreferences().edit().putInt(key, value).apply();
	}

	public static void set(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).apply();
	}

	public static String get(String key, String defValue) {
		// A key must be read with the type it was written with; SharedPreferences throws
		// ClassCastException on a mismatch.
		return getPreferences().getString(key, defValue);
	}

	public static int get(String key, int defValue) {
		return getPreferences().getInt(key, defValue);
	}

	public static boolean get(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	/** 服务器地址（接口与 H5 页面） */
	public static String getServer() {
		String server = System.getProperty(SERVER_PROPERTY);
		// For example, if the system property koalapass.server is set to S, getServer returns S
		// and getH5Host returns S + "/h5".
		return server != null ? server : instance.getString(R.string.server_url);
	}

	/** H5 页面地址 */
	public static String getH5Host() {
		return getServer() + "/h5";
	}

	/** 是否登录：登录后保存 userInfo，退出或失效时清空 */
	public static boolean isSignIn() {
		// A missing userInfo and a cleared one both read as the empty default, and both count as
		// signed out.
		return !get("userInfo", "").equals("");
	}

	/** 登录用户的 id，未登录为 0 */
	public int getLoginUid() {
		try {
			// When not signed in, the empty string is parsed; that throws, and the catch returns
			// 0. A JSON without user_id also gives 0 through optInt.
			return new JSONObject(get("userInfo", "")).optInt("user_id");
		} catch (Exception e) {
			return 0;
		}
	}

	/** 播放器 DRMServer 的端口：DRMServer 替身不监听端口，故为 0 */
	public int getDrmServerPort() {
		return 0;
	}

	public static boolean isFirstStart() {
		return get("first_start", true);
	}

	public static void setFristStart(boolean first) {
		set("first_start", first);
	}

	public PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Callers get a blank PackageInfo instead of null, so its fields hold their default
			// values.
			return new PackageInfo();
		}
	}

	/** 客户端唯一标识 */
	public String getAppId() {
		String id = get("app_id", "");
		// The id is made once and stored, so every later call returns the same id until app data
		// is cleared.
		if (id.equals("")) {
			id = UUID.randomUUID().toString();
			set("app_id", id);
		}
		return id;
	}

	public static void showToast(String message) {
		// Toasts must be shown from a thread with a Looper, such as the main thread; they go to
		// the application context, not an activity.
		Toast.makeText(instance, message, Toast.LENGTH_LONG).show();
	}

	public static void showToast(int resId) {
		Toast.makeText(instance, resId, Toast.LENGTH_LONG).show();
	}

	public static void showToastShort(String message) {
		Toast.makeText(instance, message, Toast.LENGTH_SHORT).show();
	}

	public static void showToastShort(int resId) {
		Toast.makeText(instance, resId, Toast.LENGTH_SHORT).show();
	}

	/** 缓存：值在给定秒数后失效 */
	public static class Cache {
		private final Map<String, String> values = new HashMap<String, String>();
		private final Map<String, Long> expires = new HashMap<String, Long>();

		public void put(String key, String value, int seconds) {
			values.put(key, value);
			// The multiplication is done in long, so a large span such as 3,000,000 seconds does
			// not overflow int; 60 seconds stores now plus 60000 ms.
			expires.put(key, System.currentTimeMillis() + seconds * 1000L);
		}
	}
}
