/*
 * Response wrapper around a nested ChildBasicBean holding basic real-name data: certificate
 * number, unit name, option lists for licence type and account type, and the identity verification
 * status. The outer class extends SktBaseBean and exposes resultMap both as a public field and
 * through accessors.
 */
package cn.talvotor.shell.skt.activity.accountcenter.model.data;

import cn.talvotor.shell.skt.data.CommonBean;
import cn.talvotor.shell.skt.data.SktBaseBean;

import java.io.Serializable;
import java.util.List;

public class RealNameBasicBean extends SktBaseBean {
    public ChildBasicBean resultMap;

    public ChildBasicBean getResultMap() {
        return resultMap;
    }

    public void setResultMap(ChildBasicBean resultMap) {
        this.resultMap = resultMap;
    }

    /**
     * Declared as an inner, non-static class, so each ChildBasicBean instance is tied to an
     * enclosing RealNameBasicBean and creating one needs an outer instance.
     */
    public class ChildBasicBean implements Serializable {
        private String number;    //证件号码
        private String companyName; //单位名称
        private List<CommonBean> licenseType; //证件类型
        /**
         * The field name starts with a capital letter; its accessors are getAccountType and
         * setAccountType.
         */
        private List<CommonBean> AccountType;     //用户类型
        private Integer identityStatus;  //是否实名认证 0 已认证 1 未认证 2已提交 3认证失败

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public List<CommonBean> getLicenseType() {
            return licenseType;
        }

        public void setLicenseType(List<CommonBean> licenseType) {
            this.licenseType = licenseType;
        }

        public List<CommonBean> getAccountType() {
            return AccountType;
        }

        public void setAccountType(List<CommonBean> accountType) {
            AccountType = accountType;
        }

        public Integer getIdentityStatus() {
            return identityStatus;
        }

        public void setIdentityStatus(Integer identityStatus) {
            this.identityStatus = identityStatus;
        }
    }
}
