package cn.talvotor.shell.unicomcenter.utils;

import android.content.Context;

/**
 * 系统状态栏
 */
public class SystemStatusUtil {

    private SystemStatusUtil() {
    }

    /**
     * 状态栏高度（px），取自系统的 status_bar_height；没有定义时为0
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
