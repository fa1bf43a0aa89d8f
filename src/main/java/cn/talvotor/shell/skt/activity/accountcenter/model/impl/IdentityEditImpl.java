/*
 * Sends the edit-screen requests through SktCommonConnectTask with the caller's map and listener.
 * Saving an updated real identity goes to UPDATE_REAL_IDENTITY, and checking one goes to
 * CHECK_REAL_IDENTITY. The check call uses the same endpoint and task as
 * IdentityDetailImpl.checkRealIdentity.
 */
package cn.talvotor.shell.skt.activity.accountcenter.model.impl;

import android.content.Context;

import cn.talvotor.shell.skt.activity.accountcenter.model.IdentityEdit;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;

import java.util.HashMap;
import java.util.Map;

public class IdentityEditImpl implements IdentityEdit {
    @Override
    public void saveRealIdentity(Context context, HashMap<String, String> paramsMap, ResponseStringLister lis) {
        new SktCommonConnectTask(context, SktUrlConstant.UPDATE_REAL_IDENTITY, paramsMap, lis).executeTask();

    }

    @Override
    public void checkRealIdentity(Context context, Map<String, String> params, ResponseStringLister lister) {
        new SktCommonConnectTask(context, SktUrlConstant.CHECK_REAL_IDENTITY, params, lister).executeTask();
    }
}
