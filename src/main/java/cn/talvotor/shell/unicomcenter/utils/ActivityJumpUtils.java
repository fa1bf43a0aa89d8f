/*
 * Starts activities and applies the app's slide animations: forward moves use the left-push pair,
 * and going back uses the right-push pair. overridePendingTransition must follow startActivity or
 * finish to affect that transition.
 */
package cn.talvotor.shell.unicomcenter.utils;

import android.app.Activity;
import android.content.Intent;

import cn.talvotor.shell.unicomcenter.R;

/**
 * 页面跳转工具类
 */
public class ActivityJumpUtils {

	

	public static void pageBackAnim(final Activity activity) {
		activity.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}

	public static void pageForwardAnim(Activity activity) {
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	public static void jumpToActivity(Activity activity,Class<?> class1) {
		Intent intent = new Intent();
		intent.setClass(activity,class1);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}
	
	
	/**
	 * Reuses the caller's intent so any extras already put on it travel along; setClass replaces
	 * whatever component it already named.
	 */
	public static void jumpToActivity(Intent intent,Activity activity,Class<?> class1) {
		intent.setClass(activity,class1);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}
}
