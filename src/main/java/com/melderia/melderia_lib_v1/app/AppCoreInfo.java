/*
 * Reads strings and drawables through the application from getApp; if the lookup throws, including
 * before the application exists, it returns an empty string or null instead.
 */
package com.melderia.melderia_lib_v1.app;

import android.graphics.drawable.Drawable;

/**
 * 读取应用资源的工具类，读取失败时返回空字符串或null
 *
 */
public class AppCoreInfo {
	
	public static String getString(int resourceID) {
		String content = "";
		try {
			content = AppMainForMelderia.getApp().getString(resourceID);
		} catch (Exception e) {}
		return content;
	}
	
	public static Drawable getDrawable(int resourceID) {
		Drawable drawable = null;
		try {
			drawable = AppMainForMelderia.getApp().getResources().getDrawable(resourceID);
		} catch (Exception e) {}
		return drawable;
	}

}
