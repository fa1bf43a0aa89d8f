/*
 * Response wrapper extending SktBaseBean that carries one RealPhoneResult in a private resultMap,
 * reached only through its accessors.
 */
package cn.talvotor.shell.skt.activity.accountcenter.model.data;

import cn.talvotor.shell.skt.data.SktBaseBean;

public class RealPhoneResultBean extends SktBaseBean {
    private RealPhoneResult resultMap;

    public RealPhoneResult getResultMap() {
        return resultMap;
    }

    public void setResultMap(RealPhoneResult resultMap) {
        this.resultMap = resultMap;
    }
}
