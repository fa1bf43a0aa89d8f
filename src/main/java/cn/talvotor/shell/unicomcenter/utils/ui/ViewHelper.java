package cn.talvotor.shell.unicomcenter.utils.ui;

import android.view.View;

/**
 * 动态创建的控件用的工具
 */
public class ViewHelper {

    private ViewHelper() {
    }

    /**
     * 生成不与aapt生成的id冲突的控件id
     */
    public static int generateViewId() {
        return View.generateViewId();
    }
}
