/*
 * Error logging under one fixed tag; String.valueOf turns a null message into "null".
 */
package com.nortaro.koalapass.util;

import android.util.Log;

/** 日志 */
public class TLog {
	public static final String LOG_TAG = "KoalaPass";

	public static void error(String log) {
		Log.e(LOG_TAG, String.valueOf(log));
	}
}
