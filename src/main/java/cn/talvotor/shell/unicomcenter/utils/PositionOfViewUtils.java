package cn.talvotor.shell.unicomcenter.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸点与控件位置的关系
 */
public class PositionOfViewUtils {

    private PositionOfViewUtils() {
    }

    /**
     * 触摸点（屏幕坐标）是否落在view的矩形内；view为null或不显示时为false
     */
    public static boolean inRangeOfView(View view, MotionEvent ev) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        float rawX = ev.getRawX();
        float rawY = ev.getRawY();
        return rawX >= x && rawX <= x + view.getWidth() && rawY >= y && rawY <= y + view.getHeight();
    }
}
