/*
 * Runs the identity flow with two requests through SktCommonConnectTask. initIdentity asks
 * INIT_REAL_IDENTITY with no parameters, and saveIdentity sends the caller's parameter map to
 * SAVE_REAL_IDENTITY. Responses go straight to the supplied listener as strings.
 */
package cn.talvotor.shell.skt.activity.accountcenter.model.impl;

import android.content.Context;

import cn.talvotor.shell.skt.activity.accountcenter.model.Identity;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;

import java.util.Map;

//实名信息
public class IdentityImpl implements Identity {

    @Override
    public void initIdentity(Context context, ResponseStringLister lister) {
        new SktCommonConnectTask(context, SktUrlConstant.INIT_REAL_IDENTITY, null, lister).executeTask();
    }

    @Override
    public void saveIdentity(Context context, Map<String, String> params, ResponseStringLister lister) {
        new SktCommonConnectTask(context, SktUrlConstant.SAVE_REAL_IDENTITY, params, lister).executeTask();
    }
}
