/*
 * Response wrapper that extends SktBaseBean and carries one RealIdentityDetail in resultMap, null
 * until set.
 */
package cn.talvotor.shell.skt.activity.accountcenter.model.data;

import cn.talvotor.shell.skt.data.SktBaseBean;

public class RealIdentityDetailBean extends SktBaseBean {

    private RealIdentityDetail resultMap;

    public RealIdentityDetail getResultMap() {
        return resultMap;
    }

    public void setResultMap(RealIdentityDetail resultMap) {
        this.resultMap = resultMap;
    }
}
