/*
 * An Application subclass that exposes itself through a static getter. At startup it sets up crash
 * handling and the activity stack manager, and it also implements a press-back-twice-to-exit rule
 * with a toast prompt.
 */
package com.melderia.melderia_lib_v1.app;

import android.app.Application;
import android.widget.Toast;

import com.melderia.melderia_lib_v1.exception.CrashHandler;
import com.melderia.melderia_lib_v1.util.DebugUtil;

public class AppMainForMelderia extends Application {

	private static AppMainForMelderia app = null;
	private static long mFirstTimeOfClickBackKey = 0;
	private static Toast mExitTipsLayer = null;
	private  ActivityManager activityManager = null;

	/**
	 * The static reference is set at construction, so getApp already works before onCreate runs.
	 */
	public AppMainForMelderia() {
		app = this;

	}

	public ActivityManager getActivityManager() {
		return activityManager;
	}

	public void setActivityManager(ActivityManager activityManager) {
		this.activityManager = activityManager;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Crash handling is registered only outside debug mode.
		if (!DebugUtil.debugMode()) {
			CrashHandler crashHandler = CrashHandler.getInstance();
			// 注册crashHandler
			crashHandler.init(this);
		}
		activityManager = ActivityManager.getScreenManager();
	}

	public static AppMainForMelderia getApp() {
		return app;
	}

	public static void appConfirmExit() {
		long mCurrentTimeOfClickBackKey = System.currentTimeMillis();
		long mPressedBackKeyTime = (mCurrentTimeOfClickBackKey - mFirstTimeOfClickBackKey);

		// The first press time starts at 0, so the first call always shows the prompt. A second
		// call 50 to 2000 ms later exits the process, one under 50 ms is ignored, and a later one
		// restarts the window; for example, presses at t and t+1500 ms exit.
		if (mPressedBackKeyTime >= 50) {
			if ((mPressedBackKeyTime >= 50) && (mPressedBackKeyTime <= 2000)) {

				System.exit(0);
				app = null;

			} else {
				mFirstTimeOfClickBackKey = mCurrentTimeOfClickBackKey;

				hiddenExitTipsLayer();
				mExitTipsLayer = Toast.makeText(AppMainForMelderia.getApp(),
						"再按一次退出程序", Toast.LENGTH_LONG);
				mExitTipsLayer.show();

			}
		}

	}

	private static void hiddenExitTipsLayer() {
		if (mExitTipsLayer != null) {
			try {
				mExitTipsLayer.cancel();
			} catch (Exception ex) {
				DebugUtil.printEx(ex);
			}
			mExitTipsLayer = null;
		}
	}

}
