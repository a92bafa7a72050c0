/*
 * Keeps every Activity registered through addActivity in one static stack, so that
 * finishAllActivity or AppExit can finish them all at once; each screen must add itself and remove
 * itself when it closes, or it stays referenced.
 */
package com.nortaro.koalapass;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/** Activity 管理：记录打开的页面，退出时全部关闭 */
public class AppManager {
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance = new AppManager();

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	public void finishAllActivity() {
		for (Activity activity : activityStack) {
			activity.finish();
		}
		activityStack.clear();
	}

	public void AppExit(Context context) {
		finishAllActivity();
	}
}
