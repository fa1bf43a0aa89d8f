package cn.talvotor.shell.unicomcenter.utils;

import android.content.Context;

/**
 * 按context的显示参数换算尺寸、取屏幕与状态栏大小
 */
public class DisplayMetricsHelper {

    private DisplayMetricsHelper() {
    }

    /**
     * dp 转 px（四舍五入）
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px 转 dp（四舍五入）
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 状态栏高度（px）；系统没有定义时为0
     */
    public static int getStatusBarHeight(Context context) {
        return SystemStatusUtil.getStatusBarHeight(context);
    }
}
