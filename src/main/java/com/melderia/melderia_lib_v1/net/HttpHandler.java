/*
 * Lazily creates one Handler on the main looper and shares it, so posted callbacks run on the UI
 * thread.
 */
package com.melderia.melderia_lib_v1.net;

import android.os.Handler;
import android.os.Looper;

public final class HttpHandler {

    private static Handler mHandler;

    public static Handler getInstance() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }
}
