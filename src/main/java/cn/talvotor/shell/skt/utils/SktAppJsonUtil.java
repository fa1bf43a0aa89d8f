/*
 * Hand-builds flat JSON object strings from string maps, writing every value as a JSON string
 * after passing it through escape. One overload takes a list of maps, the other a single map.
 */
package cn.talvotor.shell.skt.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * json 参数构建工具类
 *
 */
public class SktAppJsonUtil {
	
	/**
	 * 构建参数
	 * @param paramsList 需要传递的数据列表
	 * @return
	 */
	public static String buildJson(List<HashMap<String,String>> paramsList){
		StringBuffer buff = new StringBuffer();
		buff.append("{");
		// Each map adds one quoted member; e.g. [{a=1},{b=2}] gives {"a":"1","b":"2"}, and an
		// empty list gives {}.
		for (int i = 0; i < paramsList.size(); i++) {
			buff.append("\"");
			for (Map.Entry<String,String> entry : paramsList.get(i).entrySet()) {
				String key = entry.getKey();
				buff.append(key).append("\":\"").append(escape(String.valueOf(paramsList.get(i).get(key))));
			}
			// Only the last member is closed without a trailing comma.
			if (i == paramsList.size()-1) {
				buff.append("\"");
			}else{
				buff.append("\",");
			}
		}
		buff.append("}");
		return buff.toString().trim();
	}
	
	public static String buildJson(HashMap<String,String> params){
		// Keys are copied first, so the members follow the HashMap's iteration order, e.g.
		// {timeType=year} gives {"timeType":"year"}.
		List<String> keyList = new ArrayList<String>();
		for (Map.Entry<String,String> entry : params.entrySet()) {
			Object key = entry.getKey();
			keyList.add(String.valueOf(key));
		}
		StringBuffer buff = new StringBuffer();
		buff.append("{");
		for (int i = 0; i < keyList.size(); i++) {
			buff.append("\"");
			// String.valueOf turns a null value into the text "null".
			buff.append(keyList.get(i)).append("\":\"").append(escape(String.valueOf(params.get(keyList.get(i)))));
			if (i == keyList.size()-1) {
				buff.append("\"");
			}else{
				buff.append("\",");
			}
		}
		buff.append("}");
		return buff.toString().trim();
	}

	public static String escape(Object value) {
		StringBuilder sb = new StringBuilder();
		for (char c : String.valueOf(value).toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
