package com.melderia.melderia_lib_v1.net;

import android.content.SharedPreferences;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Saves the cookies a response sets into the stored Cookie header that AddCookiesInterceptor
 * sends. New cookies are merged by name into what is stored: one with a known name replaces its
 * value, an expired one (Max-Age=0 or a past Expires) is dropped, and the others are kept.
 */
public class ReceivedCookiesInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        List<String> setCookies = response.headers("Set-Cookie");
        SharedPreferences preferences = AddCookiesInterceptor.getPreferences();
        if (!setCookies.isEmpty() && preferences != null) {
            synchronized (ReceivedCookiesInterceptor.class) {
                Map<String, String> cookies = parseCookieHeader(
                        preferences.getString(AddCookiesInterceptor.KEY_SESSION, ""));
                long now = System.currentTimeMillis();
                for (String header : setCookies) {
                    Cookie cookie = Cookie.parse(response.request().url(), header);
                    if (cookie == null) {
                        continue;
                    }
                    if (cookie.expiresAt() <= now) {
                        cookies.remove(cookie.name());
                    } else {
                        cookies.put(cookie.name(), cookie.value());
                    }
                }
                preferences.edit().putString(AddCookiesInterceptor.KEY_SESSION, toCookieHeader(cookies)).apply();
            }
        }
        return response;
    }

    private static Map<String, String> parseCookieHeader(String header) {
        Map<String, String> cookies = new LinkedHashMap<>();
        for (String pair : header.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        return cookies;
    }

    private static String toCookieHeader(Map<String, String> cookies) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : cookies.entrySet()) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
