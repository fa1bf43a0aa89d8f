package com.melderia.melderia_lib_v1.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melderia.melderia_lib_v1.app.AppMainForMelderia;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the saved session cookies to each request as its Cookie header, so a session survives a
 * restart of the app. ReceivedCookiesInterceptor saves them; the app's HttpURLConnection requests
 * read the same value (preferences "SKT", key "SESSION").
 */
public class AddCookiesInterceptor implements Interceptor {

    /** Preferences file and key of the saved Cookie header, e.g. "SESSION=abc; lang=zh". */
    static final String PREFERENCES_NAME = "SKT";
    static final String KEY_SESSION = "SESSION";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String cookies = getSavedCookies();
        // A request that already names its own cookies keeps them.
        if (!TextUtils.isEmpty(cookies) && request.header("Cookie") == null) {
            request = request.newBuilder().header("Cookie", cookies).build();
        }
        return chain.proceed(request);
    }

    static SharedPreferences getPreferences() {
        Context context = AppMainForMelderia.getApp();
        return context == null ? null : context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static String getSavedCookies() {
        SharedPreferences preferences = getPreferences();
        return preferences == null ? "" : preferences.getString(KEY_SESSION, "");
    }
}
