/*
 * Number status response with a public NumberStatusBean in resultMap, holding the authentication
 * flag, the bound phone status and the agent phone.
 */
package cn.talvotor.shell.skt.activity.accountcenter.model.data;

import cn.talvotor.shell.skt.data.SktBaseBean;

public class NumberStatus extends SktBaseBean {

    public NumberStatusBean resultMap;

    /**
     * 获取号码详细信息
     *
     * @return
     */
    public NumberStatusBean getResultMap() {
        return resultMap;
    }

    /**
     * 保存号码详细信息
     *
     * @param resultMap
     */
    public void setResultMap(NumberStatusBean resultMap) {
        this.resultMap = resultMap;
    }

    /**
     * Non-static inner class, so creating one by hand needs an enclosing NumberStatus instance.
     */
    public class NumberStatusBean {
        /**
         * 是否实名制认证
         */
        public Integer isAuthentication;
        /**
         * 所绑定的手机状态
         */
        public Integer personStatus;
        public String agentPhone;

        /**
         * isAuthentication and personStatus are Integer rather than int, so an unset value is
         * null, and assigning it to an int throws NullPointerException.
         */
        public Integer getIsAuthentication() {
            return isAuthentication;
        }

        public void setIsAuthentication(Integer isAuthentication) {
            this.isAuthentication = isAuthentication;
        }

        public Integer getPersonStatus() {
            return personStatus;
        }

        public void setPersonStatus(Integer personStatus) {
            this.personStatus = personStatus;
        }

        public String getAgentPhone() {
            return agentPhone;
        }

        public void setAgentPhone(String agentPhone) {
            this.agentPhone = agentPhone;
        }
    }

}
