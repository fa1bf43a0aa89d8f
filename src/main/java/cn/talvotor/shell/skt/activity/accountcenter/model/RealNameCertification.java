package cn.talvotor.shell.skt.activity.accountcenter.model;

import android.content.Context;

import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;

/**
 * init loads data for the preview, and get loads the certificate information itself. Both report
 * to the listener.
 */
public interface RealNameCertification {
    /**
     * 获取证件信息初始化，预览展示
     * @param ctx
     * @param listener
     */
    void initRealNameCertification(Context ctx, ResponseStringLister listener);

    /**
     * 获取证件信息
     * @param ctx
     * @param listener
     */
    void getRealNameCertification(Context ctx, ResponseStringLister listener);
}
