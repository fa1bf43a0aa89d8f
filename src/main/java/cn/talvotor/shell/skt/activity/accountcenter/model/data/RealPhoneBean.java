/*
 * Response wrapper extending SktBaseBean whose resultMap, public and also reachable through
 * accessors, carries a RealPhone.
 */
package cn.talvotor.shell.skt.activity.accountcenter.model.data;

import cn.talvotor.shell.skt.data.SktBaseBean;

public class RealPhoneBean extends SktBaseBean {

    public RealPhone resultMap;

    public RealPhone getResultMap() {
        return resultMap;
    }

    public void setResultMap(RealPhone resultMap) {
        this.resultMap = resultMap;
    }
}
