/*
 * Contract for loading the account center profile; the call is void, so its result comes back only
 * through the listener.
 */
package cn.talvotor.shell.skt.activity.accountcenter.model;

import android.content.Context;

import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;

public interface AccountCenter {
    /**
     * 账户中心资料展示
     * @param ctx
     * @param listener 资料返回结果
     */
    void getAccountCenter(Context ctx, ResponseStringLister listener);
}
