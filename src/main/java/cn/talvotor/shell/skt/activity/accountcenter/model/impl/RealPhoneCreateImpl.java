/*
 * Handles binding a real-name number. initRealPhone loads initial data from INIT_BIND_NUM_AUTOYM
 * with no parameters, and saveRealPhone sends the caller's map to SAVE_BIND_NUM_AUTONYM. Both run
 * through SktCommonConnectTask and report to the given listener, with no parameter checks done
 * here.
 */
package cn.talvotor.shell.skt.activity.accountcenter.model.impl;

import android.content.Context;

import cn.talvotor.shell.skt.activity.accountcenter.model.RealPhoneCreate;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;

import java.util.Map;

//　绑定实名autonym号码
public class RealPhoneCreateImpl implements RealPhoneCreate {
    @Override
    public void initRealPhone(Context context, ResponseStringLister lister) {
        new SktCommonConnectTask(context, SktUrlConstant.INIT_BIND_NUM_AUTOYM, null, lister).executeTask();
    }

    @Override
    public void saveRealPhone(Context context, Map<String, String> params, ResponseStringLister lister) {
        new SktCommonConnectTask(context, SktUrlConstant.SAVE_BIND_NUM_AUTONYM, params, lister).executeTask();
    }
}
