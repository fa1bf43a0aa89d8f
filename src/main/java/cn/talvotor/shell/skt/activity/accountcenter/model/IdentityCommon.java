/*
 * Shared check for whether submitted identity details are already registered; IdentityDetail and
 * IdentityEdit both extend it, so both offer this call.
 */
package cn.talvotor.shell.skt.activity.accountcenter.model;

import android.content.Context;

import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;

import java.util.Map;

public interface IdentityCommon {
    /**
     * 实名制检测，是否重复实名
     *
     * @param ctx
     * @param map
     * @param listener
     */
    void checkRealIdentity(Context ctx, Map<String, String> map, ResponseStringLister listener);
}
