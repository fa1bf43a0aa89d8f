package cn.talvotor.shell.netmeeting.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Wraps SharedPreferences. Overloads without a file name use the "MELDERIA" file, and the boolean
 * overloads always do.
 */
public class ShareUtils {
	
	/**
	 * 保存单个数据
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void saveSingleData(Context context, String key, String value) {
		saveSingleData(context, "MELDERIA", key, value);
	}

	/**
	 * 保存单个数据
	 * @param context
	 * @param file
	 * @param key
	 * @param value
	 */
	public static void saveSingleData(Context context, String file, String key, String value) {
		SharedPreferences preferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		// commit writes synchronously, and its result is ignored.
		editor.commit();
	}
	
	/**
	 * 保存单个数据
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void saveSingleData(Context context, String key, boolean value) {
		SharedPreferences preferences = context.getSharedPreferences("MELDERIA", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	/**
	 * 保存map数据
	 * @param ctx
	 * @param fileName
	 * @param map
	 */
	public static void saveMapData(Context ctx, String fileName, Map<String, String> map) {
		SharedPreferences sp = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		Editor editor = sp.edit();

		Set<String> keySet = map.keySet();
		
		Iterator<String> it = keySet.iterator();
		
		while (it.hasNext()) {
			Object key = it.next();

			// A null value removes the key instead of storing null.
			editor.putString(key.toString(), map.get(key));
		}
		
		editor.commit();
	}

	/**
	 * 获取单个数据
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getSingleData(Context context, String key) {
		return getSingleData(context, "MELDERIA", key);
	}
	
	/**
	 * 获取单个数据
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getSingleData(Context context, String fileName, String key) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// Missing keys read as "", so an absent value looks the same as a stored empty string.
		return sp.getString(key, "");
	}
	
	/**
	 * 获取单个数据
	 * @param context
	 * @param key
	 * @return
	 */
	public static boolean getSingleData(Context context, String key, boolean defaultValue) {
		SharedPreferences sp = context.getSharedPreferences("MELDERIA", Context.MODE_PRIVATE);
		return sp.getBoolean(key, defaultValue);
	}
	
	/**
	 * 获取多个数据
	 * @param ctx
	 * @param key
	 * @return
	 */
	public static Map<String, String> getMapData(Context ctx, String... key) {
		return getMapData(ctx, "MELDERIA", key);
	}
	
	/**
	 * 获取多个数据
	 * @param ctx
	 * @param fileName
	 * @param key
	 * @return
	 */
	public static Map<String, String> getMapData(Context ctx, String fileName, String... key) {
		// One entry per requested key, with missing ones as "". Duplicate keys collapse into one
		// entry.
		Map<String, String> map = new HashMap<String, String>();
		SharedPreferences sp = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		
		for (String tempKey : key) {
			map.put(tempKey, sp.getString(tempKey, ""));
		}
		
		return map;
	}
	
	/**
	 * 删除单个数据
	 * @param ctx
	 * @param key
	 */
	public static void deleteSingleData(Context ctx, String key) {
		deleteSingleData(ctx, "MELDERIA", key);
	}
	
	/**
	 * 删除单个数据
	 * @param ctx
	 * @param fileName
	 * @param key
	 */
	public static void deleteSingleData(Context ctx, String fileName, String key) {
		SharedPreferences sp = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * 清除所有数据
	 * @param ctx
	 */
	public static void clearAllData(Context ctx) {
		clearAllData(ctx, "MELDERIA");
	}
	
	/**
	 * 清除所有数据
	 * @param ctx
	 * @param fileName
	 */
	public static void clearAllData(Context ctx, String fileName) {
		SharedPreferences sp = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// Clears every key in the named file only.
		sp.edit().clear().commit();;
	}
}
