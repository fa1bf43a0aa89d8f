/*
 * Account center response that holds an AccountCenterInit in the public field resultMap, reachable
 * directly or through the accessors; the field stays null until set.
 */
package cn.talvotor.shell.skt.activity.accountcenter.model.data;

import cn.talvotor.shell.skt.data.SktBaseBean;

public class AccountCenterBean extends SktBaseBean {
    public AccountCenterInit resultMap;
    /**
     * 获取账户信息
     * @return
     */
    public AccountCenterInit getResultMap() {
        return resultMap;
    }

    /**
     * 保存账户信息
     * @param resultMap
     */
    public void setResultMap(AccountCenterInit resultMap) {
        this.resultMap = resultMap;
    }
}
