/*
 * Saves and loads an app version code and name in the private SharedPreferences file
 * "app_version", through one lazily created shared instance. The Context given on the first
 * getInstance call is kept; later calls ignore their Context until destory clears the instance.
 */
package cn.talvotor.shell.netmeeting.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.talvotor.shell.netmeeting.pojo.VersionInfo;

/**
 * 版本信息存储
 */
public class VersionUtil {
	private static final String APPVERSION = "app_version";
	private static VersionUtil instance = null;
	private Context context = null;

	private VersionUtil(Context context) {
		this.context = context;
	}

	public static VersionUtil getInstance(Context context) {
		if (instance == null) {
			instance = new VersionUtil(context);
		}
		return instance;
	}

	public VersionInfo getVersionInfo() {
		VersionInfo vi = new VersionInfo();
		SharedPreferences sp = context.getSharedPreferences(APPVERSION,
				Context.MODE_PRIVATE);
		// With nothing saved yet, this returns code -1 and name "0".
		int code = sp.getInt("version_code", -1);
		String name = sp.getString("version_name", "0");
		vi.setVersionCode(code);
		vi.setVersionName(name);
		return vi;
	}

	/**
	 * Only the code and name are written; isTip has no effect on what is stored.
	 */
	public void saveVersionInfo(VersionInfo vi, boolean isTip) {
		SharedPreferences sp = context.getSharedPreferences(APPVERSION,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("version_code", vi.getVersionCode());
		editor.putString("version_name", vi.getVersionName());
		// commit() writes to storage synchronously before returning.
		editor.commit();
	}

	/**
	 * Clears the static reference so the next getInstance builds a new instance with the Context
	 * it is given.
	 */
	public void destory() {
		if (instance != null) {
			instance = null;
		}
	}
}
