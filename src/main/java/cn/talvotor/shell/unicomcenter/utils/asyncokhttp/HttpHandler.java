/*
 * Lazily creates one Handler on the main looper and shares it, so network callbacks can be posted
 * to the UI thread.
 */
package cn.talvotor.shell.unicomcenter.utils.asyncokhttp;

import android.os.Handler;
import android.os.Looper;

/**
 * 静态类 获取handler
 */
public final class HttpHandler {
	private static Handler mHandler;
	
	public static Handler getInstance() {
		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper());
		}
		return mHandler;
	}
}
