/*
 * Converts strings to and from UTF-8 form encoding; null or empty input, and any exception, gives
 * an empty string.
 */
package com.melderia.melderia_lib_v1.util;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class UrlEncode {

    public static String encode(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        } else {
            // Stays empty if encoding throws; spaces become '+'.
            String encode = "";
            try {
                //使用URLEncoder.encode对特殊和不可见字符进行编码
                encode = URLEncoder.encode(data, "UTF-8");
            } catch (Exception e) {
            }
            return encode;
        }
    }

    public static String decode(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        } else {
            String decode = "";
            try {
                // A malformed % sequence throws IllegalArgumentException, which leaves the result
                // empty.
                decode = URLDecoder.decode(data, "UTF-8");
            } catch (Exception e) {
            }
            return decode;
        }
    }

}
