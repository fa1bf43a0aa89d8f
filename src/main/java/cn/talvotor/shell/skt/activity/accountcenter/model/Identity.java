/*
 * Contract to load identity data and to save entered values; both calls report results only
 * through their listener.
 */
package cn.talvotor.shell.skt.activity.accountcenter.model;

import android.content.Context;

import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;

import java.util.Map;

public interface Identity {
    void initIdentity(Context ctx, ResponseStringLister listener);

    void saveIdentity(Context ctx, Map<String, String> map, ResponseStringLister listener);
}
