/*
 * Holds one shared current activity, read and written under the class lock so each thread sees the
 * latest value.
 */
package com.melderia.melderia_lib_v1.app;

import android.app.Activity;

/**
 * 当前界面的管理类
 * 
 */
public class AppActivities {
	private static Activity curActivity = null;

	public synchronized static void setCurrentActivity(Activity activity) {
		curActivity = activity;
	}

	public synchronized static Activity getCurrentActivity() {
		return curActivity;
	}
}
