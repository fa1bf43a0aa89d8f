package cn.talvotor.shell.skt.activity.accountcenter.model.data;

import cn.talvotor.shell.skt.data.SktBaseBean;

/**
 * 实名认证初始化数据
 */
public class RealIdentityBean extends SktBaseBean {

    private RealIdentity resultMap;

    public RealIdentity getResultMap() {
        return resultMap;
    }

    public void setResultMap(RealIdentity resultMap) {
        this.resultMap = resultMap;
    }

    /** 实名认证的初始数据：与认证详情同一记录的那几项（单位名、法人名、选项、证件照、收款账户） */
    public static class RealIdentity extends RealIdentityDetail {
    }
}
