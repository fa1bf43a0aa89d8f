/*
 * Measures and trims mixed-width text. calculateLength counts each full-width match as one unit
 * and every other character as half a unit, rounding up. substring keeps characters within a byte
 * budget in which each multi-byte character costs two. getStringByteCount returns the UTF-8 byte
 * length.
 */
package com.melderia.melderia_lib_v1.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通过正则表达式实现计算中英文混合字符串长度的方法
 */
public class TextSizeUtil {

    /**
     * 获取字符串长度
     */
    public static int getTextSize(String value) {
        // For example "ab中" gives (3 + 1) / 2 = 2, and "a中" gives ceil(1.5) = 2.
        return calculateLength(value);
    }

    private static int calculateLength(String s) {
        int length = 0;
        // Null or empty input counts as 0.
        if (null == s || "".equals(s) || s.length() <= 0) {
            return length;
        } else {
            Pattern pattern = Pattern.compile("[\\u0391-\\uFFE5]");
            Matcher matcher = pattern.matcher(s);
            StringBuffer sb = new StringBuffer();
            // Each match is a single character, so the buffer's length is the number of wide
            // characters.
            while (matcher.find()) {
                sb.append(matcher.group(0));
            }
            int length2 = sb.length();
            int length1 = s.length();// 字长度，按字长度，不是字节长度
            // Wide characters are counted twice, once in length1 and once in length2, then the sum
            // is halved.
            double res = Math.ceil((length1 + length2) / 2.0);
            return (int) res;
        }
    }

    public static String substring(String orignal, int count) throws UnsupportedEncodingException {
        // 原始字符不为null，也不是空字符串
        if (!TextUtils.isEmpty(orignal)) {
            // On Android, whose default charset is UTF-8, this round trip leaves the text
            // unchanged.
            orignal = new String(orignal.getBytes(), "utf-8");
            // 要截取的字节数大于0，且小于原始字符串的字节数
            if (count > 0 && count < orignal.getBytes("utf-8").length) {
                StringBuffer buff = new StringBuffer();
                char c;
                // Each multi-byte character lowers count by one, so it costs two budget units:
                // "中文ab" with count 3 keeps "中文".
                for (int i = 0; i < count && i < orignal.length(); i++) {
                    c = orignal.charAt(i);
                    buff.append(c);
                    if (isChineseChar(c)) {
                        // 遇到中文汉字，截取字节总数减1
                        --count;
                    }
                }
                return buff.toString();
            }
        }
        return orignal;
    }

    /**
     * 判断一个字符是否是中文
     */
    private static boolean isChineseChar(char c) throws UnsupportedEncodingException {
        // 汉字字节数大于1
        return String.valueOf(c).getBytes("utf-8").length > 1;
    }

    /**
     * 获取字符串按照UTF-8编码时的字节长度(一个汉字占3个字节)
     */
    public static int getStringByteCount(String str) throws UnsupportedEncodingException {
        // A null input counts as the four bytes of "null".
        return String.valueOf(str).getBytes("utf-8").length;
    }
}
