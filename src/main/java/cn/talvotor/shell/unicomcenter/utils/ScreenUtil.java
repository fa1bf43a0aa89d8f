package cn.talvotor.shell.unicomcenter.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸（像素）与密度，取自系统的显示参数
 */
public class ScreenUtil {

    public static float density;
    public static int screenWidth;
    public static int screenHeight;

    static {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        density = dm.density;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    private ScreenUtil() {
    }

    /**
     * dp 转 px（四舍五入）
     */
    public static int dip2px(float dipValue) {
        return (int) (dipValue * density + 0.5f);
    }
}
