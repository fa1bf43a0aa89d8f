package cn.talvotor.shell.skt.activity.accountcenter.model;

import android.content.Context;

import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;

import java.util.Map;

/**
 * init loads the form data, and save sends the filled fields in map.
 */
public interface RealPhoneCreate {
    /**
     * 保存填写信息
     * @param ctx
     * @param map
     * @param listener
     */
    void saveRealPhone(Context ctx, Map<String, String> map, ResponseStringLister listener);

    /**
     * 填写信息初始化
     * @param ctx
     * @param listener
     */
    void initRealPhone(Context ctx, ResponseStringLister listener);
}
