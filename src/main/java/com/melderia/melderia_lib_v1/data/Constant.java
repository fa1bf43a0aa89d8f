package com.melderia.melderia_lib_v1.data;

/**
 * 常量类
 */

public class Constant {
    /**
     * 二十秒
     */
    public static final long TWENTY_SECOND = 20;

    /**
     * 包名
     */
    public static final String PACKAGENAME = "cn.talvotor.shell.unicomcenter";

    /**
     * 日志tag 变量
     */
    public static final String TAG = "MELDERIA";


}
