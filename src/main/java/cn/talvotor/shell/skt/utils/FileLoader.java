/*
 * Reads a named asset file into a string with AssetLoader and parses it with JsonParse under the
 * given key, into type beans or home page beans. Each method returns an empty list when JsonParse
 * throws JSONException.
 */
package cn.talvotor.shell.skt.utils;

import android.content.Context;

import cn.talvotor.shell.skt.data.SktHomePageBean;
import cn.talvotor.shell.skt.data.SktTypeBean;
import cn.talvotor.shell.skt.data.parse.JsonParse;

import com.melderia.melderia_lib_v1.asserts.AssetLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 文件读取类
 * 
 */
public class FileLoader {
	/**
	 * 解析类型
	 * 
	 * @param context
	 * @param fileName
	 * @param key
	 * @return
	 */
	public static List<SktTypeBean> parseType(Context context, String fileName,
			String key) {
		List<SktTypeBean> list = null;
		try {
			String plist = AssetLoader.loadFileString(fileName);
			JsonParse jp = new JsonParse(plist);
			list = jp.parseJson(key);
		} catch (JSONException e) {
			// A JSON error yields an empty list, not null.
			list = new ArrayList<SktTypeBean>();
		}
		return list;
	}
	public static List<SktHomePageBean> parseHome(Context context, String fileName,
											String key) {
		List<SktHomePageBean> list = null;
		try {
			String plist = AssetLoader.loadFileString(fileName);
			JsonParse jp = new JsonParse(plist);
			list = jp.parseHomeJson(key);
		} catch (JSONException e) {
			// Same JSONException fallback as parseType: an empty list.
			list = new ArrayList<SktHomePageBean>();
		}
		return list;
	}
}
