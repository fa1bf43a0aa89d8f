/*
 * Shortens display strings to a limit, 15 by default, adding "..." when cut.
 */
package cn.talvotor.shell.netmeeting.utils;

import com.melderia.melderia_lib_v1.util.TextSizeUtil;

public class TextInterceptUtil {

	public static String intercept(String textStr) {
		return intercept(textStr, 15);
	}
	
	/**
	 * The limit is compared against TextSizeUtil's measure, but the cut keeps that many
	 * characters. interceptNum compares the plain length, so 20 characters become 15 plus "...".
	 */
	public static String intercept(String textStr, int length) {
		int len = TextSizeUtil.getTextSize(textStr);
		
		if (len > length)
			return textStr.substring(0, length) + "...";
		else
			return textStr;
	}
	
	public static String interceptNum(String textStr) {
		return interceptNum(textStr, 15);
	}
	
	public static String interceptNum(String numStr, int length) {
		if (numStr.length() > length)
			return numStr.substring(0, length) + "...";
		else
			return numStr;
	}
}
