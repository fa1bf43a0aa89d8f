/*
 * Fetches account information by posting to the GET_ACCOUNT_INFO URL through
 * VolleyLoader.doPostNoProgress with no parameters, handing the raw response string to the given
 * listener.
 */
package cn.talvotor.shell.skt.activity.accountcenter.model.impl;

import android.content.Context;

import cn.talvotor.shell.skt.activity.accountcenter.model.AccountCenter;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.unicomcenter.api.task.VolleyLoader;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;

//账户信息
public class AccountCenterImpl implements AccountCenter {

    @Override
    public void getAccountCenter(Context context, ResponseStringLister responseStringLister) {
        VolleyLoader.doPostNoProgress(context, SktUrlConstant.GET_ACCOUNT_INFO, null, false, responseStringLister);
    }

}
