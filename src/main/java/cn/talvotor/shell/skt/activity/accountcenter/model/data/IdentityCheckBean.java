/*
 * Identity check response that adds a code string and a resultMap carrying the failure reason.
 */
package cn.talvotor.shell.skt.activity.accountcenter.model.data;

import cn.talvotor.shell.skt.data.SktBaseBean;

/**
 * 实名制检测返回内容
 */
public class IdentityCheckBean extends SktBaseBean {
    public String code;
    public IdentityCheckFailBean resultMap;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public IdentityCheckFailBean getResultMap() {
        return resultMap;
    }

    public void setResultMap(IdentityCheckFailBean resultMap) {
        this.resultMap = resultMap;
    }

    /**
     * Non-static inner class holding only failReason. resultMap itself is null until set, so check
     * it before reading the reason.
     */
    public class IdentityCheckFailBean {
        public String failReason;

        public String getFailReason() {
            return failReason;
        }

        public void setFailReason(String failReason) {
            this.failReason = failReason;
        }
    }
}
