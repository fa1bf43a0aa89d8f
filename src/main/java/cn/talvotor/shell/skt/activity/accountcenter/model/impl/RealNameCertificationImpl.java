/*
 * Sends two parameterless requests through SktCommonConnectTask for the real-name certification
 * step. initRealNameCertification asks INIT_REAL_NAME_CERTIFICATION and getRealNameCertification
 * asks GET_REAL_NAME_CERTIFICATION, each handing its raw response to the caller's listener; no
 * call order between them is enforced here.
 */
package cn.talvotor.shell.skt.activity.accountcenter.model.impl;

import android.content.Context;

import cn.talvotor.shell.skt.activity.accountcenter.model.RealNameCertification;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;

//实名信息
public class RealNameCertificationImpl implements RealNameCertification {

    @Override
    public void initRealNameCertification(Context context, ResponseStringLister lister) {
        new SktCommonConnectTask(context, SktUrlConstant.INIT_REAL_NAME_CERTIFICATION, null, lister).executeTask();
    }

    @Override
    public void getRealNameCertification(Context context, ResponseStringLister lister) {
        new SktCommonConnectTask(context, SktUrlConstant.GET_REAL_NAME_CERTIFICATION, null, lister).executeTask();
    }
}
