/*
 * Keeps chat drafts as strings in a private SharedPreferences file named by CHAT_SP, keyed by
 * session id. Each method opens that file through the given Activity, and writes use commit, which
 * returns only after the file is stored.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.utils;

import android.app.Activity;
import android.content.SharedPreferences;

public class ChatSharePrefrences {
	public final static String CHAT_SP = "chat_shareprefre";

	/**
	 * 保存草稿
	 * @param activity
	 * @param seesionId
	 * @param context
	 */
	public static void saveDraft(Activity activity, String seesionId,
								 String context) {
		SharedPreferences sp = activity.getSharedPreferences(CHAT_SP,
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(seesionId, context);
		editor.commit();
	}

	/**
	 * 获取草稿
	 * @param activity
	 * @param seesionId
	 * @return
	 */
	public static String getDraft(Activity activity, String seesionId){
		SharedPreferences sp = activity.getSharedPreferences(CHAT_SP,
				android.content.Context.MODE_PRIVATE);
		// Returns null when no draft was saved for this session.
		if(sp.contains(seesionId)){
			return sp.getString(seesionId, null);
		}else {
			return null;
		}
	}

	/**
	 * 清除草稿
	 * @param activity
	 * @param seesionId
	 */
	public static void clearDraft(Activity activity, String seesionId){
		SharedPreferences sp = activity.getSharedPreferences(CHAT_SP,
				android.content.Context.MODE_PRIVATE);
		// An editor is opened only when the key exists, so clearing a missing draft writes
		// nothing.
		if(sp.contains(seesionId)){
			SharedPreferences.Editor editor = sp.edit();
			editor.remove(seesionId);
			editor.commit();
		}
	}
}
