/*
 * Logging helpers gated by debugMode, which reads the asset debug.dat on every call and treats any
 * non-empty content as debug on. The print_ methods write to logcat at their level and also append
 * to the STACK file through SaveLog. The v methods write only to logcat. One-argument overloads
 * use the tag MELDERIA.
 */
package com.melderia.melderia_lib_v1.util;

import android.annotation.SuppressLint;
import android.util.Log;

import com.melderia.melderia_lib_v1.asserts.AssetLoader;

@SuppressLint("NewApi")
public class DebugUtil {

    public static boolean debugMode() {
        // Not cached, so every log call loads the asset again.
        String debugStr = AssetLoader.loadFileString("debug.dat");
        return (!debugStr.isEmpty());
    }

    public static void print_v(String info) {
        print_v("MELDERIA", info);
    }

    public static void print_v(String tag, String info) {
        if (debugMode()) {
            // Concatenating with "" turns a null info into the text "null".
            Log.v(tag, "" + info);
            // 保存log到本地
            SaveLog.saveDebugLog("STACK", tag, info);
        }
    }

    public static void print_d(String info) {
        print_d("MELDERIA", info);
    }

    public static void print_d(String tag, String info) {
        if (debugMode()) {
            Log.d(tag, "" + info);
            // 保存log到本地
            SaveLog.saveDebugLog("STACK", tag, info);
        }
    }

    public static void print_i(String info) {
        print_i("MELDERIA", info);
    }

    public static void print_i(String tag, String info) {
        if (debugMode()) {
            Log.i(tag, "" + info);
            // 保存log到本地
            SaveLog.saveDebugLog("STACK", tag, info);
        }
    }

    public static void print_w(String info) {
        print_w("MELDERIA", info);
    }

    public static void print_w(String tag, String info) {
        if (debugMode()) {
            Log.w(tag, "" + info);
            // 保存log到本地
            SaveLog.saveDebugLog("STACK", tag, info);
        }
    }

    public static void print_e(String info) {
        print_e("MELDERIA", info);
    }

    public static void print_e(String tag, String info) {
        if (debugMode()) {
            Log.e(tag, "" + info);
            // 保存log到本地
            SaveLog.saveDebugLog("STACK", tag, info);
        }
    }

    public static void printEx(Throwable ex) {
        // Only a null ex is skipped, since any non-null value passes the instanceof test; this
        // prints even when debugMode is off.
        if (null != ex && ex instanceof Throwable) {
            ex.printStackTrace();
        }
    }

    public static void v(String info) {
        v("MELDERIA", info);
    }

    /**
     * No SaveLog write here, unlike print_v.
     */
    public static void v(String tag, String info) {
        if (debugMode()) {
            Log.v(tag, "" + info);
        }
    }

}
