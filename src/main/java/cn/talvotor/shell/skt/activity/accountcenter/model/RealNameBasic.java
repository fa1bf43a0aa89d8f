package cn.talvotor.shell.skt.activity.accountcenter.model;

import android.content.Context;

import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;

/**
 * Area results come back through the Area callback, not through a string listener.
 */
public interface RealNameBasic {
    /**
     * 获取地区信息
     * @param ctx
     * @param area
     */
    void getAreaInfo(Context ctx, Area area);

    /**
     * 获取基本资料初始化信息，账号信息展示
     * @param ctx
     * @param listener
     */
    void initRealNameBasic(Context ctx, ResponseStringLister listener);
}
