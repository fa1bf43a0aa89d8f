/*
 * Account check response that carries a single loginName at the top level, not inside a resultMap;
 * the field is null when unset.
 */
package cn.talvotor.shell.skt.activity.accountcenter.model.data;

import cn.talvotor.shell.unicomcenter.data.common.BaseBean;

public class CheckAccountResultBean extends BaseBean {
    String loginName;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }
}
