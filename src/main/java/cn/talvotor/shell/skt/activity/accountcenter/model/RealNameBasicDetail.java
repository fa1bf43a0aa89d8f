/*
 * Basic profile detail contract: a detail load that reports through a listener, and an area lookup
 * that reports to an Area instead.
 */
package cn.talvotor.shell.skt.activity.accountcenter.model;

import android.content.Context;

import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;

public interface RealNameBasicDetail {
    /**
     * 获取基本资料详情展示
     * @param ctx
     * @param listener
     */
    void getRealNameBasicDetail(Context ctx, ResponseStringLister listener);

    void getAreaInfo(Context ctx, Area area);
}
