/*
 * Picks the resource lookup that fits the running API level: ContextCompat on newer releases, the
 * Resources methods on older ones.
 */
package com.melderia.melderia_lib_v1.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

/***
 * 方法兼容
 */

public class OldToNewUtil {

    public static int getColor(Context context, int id) {
        // Resources.getColor(int) is deprecated from API 23 (M), so newer devices use
        // ContextCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, id);
        } else {
            return context.getResources().getColor(id);
        }
    }

    public static Drawable getDrawable(Context context, int id) {
        Drawable drawable;
        // API 21 (LOLLIPOP) is where the split for drawables falls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = ContextCompat.getDrawable(context, id);
        } else {
            drawable = context.getResources().getDrawable(id);
        }
        return drawable;
    }

    public static WindowManager getWindowManager(Context context) {
        // Casts the context's WINDOW_SERVICE system service.
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
