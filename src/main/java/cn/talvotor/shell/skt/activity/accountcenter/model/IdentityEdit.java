/*
 * Adds saving edited identity data to the shared duplicate check; the check accepts any Map, but
 * the save takes a HashMap specifically.
 */
package cn.talvotor.shell.skt.activity.accountcenter.model;

import android.content.Context;

import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;

import java.util.HashMap;

public interface IdentityEdit extends IdentityCommon{
    /**
     * 实名制编辑保存
     * @param ctx
     * @param map
     * @param listener
     */
    void saveRealIdentity(Context ctx, HashMap<String, String> map, ResponseStringLister listener);
}
