/*
 * Text helpers: a lazily created shared instance offers full-width to half-width conversion,
 * case-insensitive and pinyin-aware substring filtering, and JSON serialization, and a static
 * helper gives an index letter. destroy() drops the shared instance, so the next getInstance()
 * builds a new one.
 */
package cn.talvotor.shell.unicomcenter.utils;

import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.pinyin.PinYin;
import cn.talvotor.shell.unicomcenter.utils.pinyin.PinYinHelper;

public class StringUtils {

	private static StringUtils instance;

	private StringUtils() {

	}

	public static StringUtils getInstance() {
		if (instance == null) {
			instance = new StringUtils();
		}
		return instance;
	}

	/**
	 * 模糊查询主方法
	 *
	 * @param sourceStr
	 *            源字符串
	 * @param filterStr
	 *            模糊查询的内容
	 * */

	public boolean filterString(String sourceStr, String filterStr) {
		int type = -1;
		return filterString(sourceStr, filterStr, type);
	}

	public String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// U+3000 ideographic space becomes an ASCII space. Full-width forms U+FF01 to U+FF5E
			// shift down by 65248 to ASCII, e.g. 65313 'Ａ' becomes 65 'A'.
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/**
	 * 模糊查询：sourceStr（或其拼音）是否包含filterStr，英文字符不区分大小写；type 不参与判断
	 */
	public boolean filterString(String sourceStr, String filterStr, int type) {
		if (TextUtils.isEmpty(sourceStr) || TextUtils.isEmpty(filterStr)) {
			return false;
		}
		// True if the upper-cased source contains the upper-cased filter (e.g. "Abc" with "bC"),
		// or if the source's pinyin contains it; otherwise it falls back to a case-sensitive
		// contains.
		return sourceStr.toUpperCase().contains(filterStr.toUpperCase())
				|| PinYin.getPinYin(sourceStr).contains(filterStr.toUpperCase()) ? true : sourceStr.contains(filterStr);
	}

	public String getJsonFromBean(Object mb) {
		return GsonUtil.gsonString(mb);
	}

	public void destroy() {
		if (instance != null) {
			instance = null;
		}
	}

	public static String getFirstChar(String str) {
		String result = "";
		if (TextUtils.isEmpty(str)) {
			return result;
		}
		// 第一个字符
		char[] charArr = str.toCharArray();
		if (charArr.length > 0) {
			// 非汉字
			if (!PinYinHelper.isHanzi(charArr[0])) {
				// A first character that is not Chinese is returned unchanged, in its original
				// case.
				return String.valueOf(charArr[0]);
			} else {
				// 汉字获取拼音
				String[] reCharArr = PinYinHelper.getUnformattedHanyuPinyinStringArray(charArr[0]);
				if (reCharArr != null && reCharArr.length > 0) {
					String pinStr = reCharArr[0];
					if (!TextUtils.isEmpty(pinStr)) {
						return pinStr.substring(0, 1);
					} else {
						return result;
					}
				} else {
					return result;
				}
			}
		} else {
			return result;
		}
	}


}
