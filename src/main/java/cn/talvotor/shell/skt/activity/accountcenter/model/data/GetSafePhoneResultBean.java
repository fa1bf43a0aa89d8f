package cn.talvotor.shell.skt.activity.accountcenter.model.data;

import cn.talvotor.shell.skt.data.SktBaseBean;
import java.io.Serializable;

/**
 * 安全手机查询结果
 */
public class GetSafePhoneResultBean extends SktBaseBean {

    private ResultMap resultMap;

    public ResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(ResultMap resultMap) {
        this.resultMap = resultMap;
    }

    public static class ResultMap implements Serializable {
        private String securityPhone;

        public String getSecurityPhone() {
            return securityPhone;
        }

        public void setSecurityPhone(String securityPhone) {
            this.securityPhone = securityPhone;
        }
    }
}
