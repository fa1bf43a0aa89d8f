package cn.talvotor.shell.skt.activity.accountcenter.model.data;

import cn.talvotor.shell.skt.data.SktBaseBean;
import java.io.Serializable;

/**
 * 安全邮箱查询结果
 */
public class GetSafeEmailResultBean extends SktBaseBean {

    private ResultMap resultMap;

    public ResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(ResultMap resultMap) {
        this.resultMap = resultMap;
    }

    public static class ResultMap implements Serializable {
        private String securityEmail;

        public String getSecurityEmail() {
            return securityEmail;
        }

        public void setSecurityEmail(String securityEmail) {
            this.securityEmail = securityEmail;
        }
    }
}
