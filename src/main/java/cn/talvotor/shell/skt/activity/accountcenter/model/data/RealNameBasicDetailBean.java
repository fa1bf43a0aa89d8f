package cn.talvotor.shell.skt.activity.accountcenter.model.data;

import cn.talvotor.shell.skt.data.CommonBean;
import cn.talvotor.shell.skt.data.SktBaseBean;
import java.io.Serializable;
import java.util.List;

/**
 * 实名基础信息详情
 */
public class RealNameBasicDetailBean extends SktBaseBean {

    private RealNameBasicDetail resultMap;

    public RealNameBasicDetail getResultMap() {
        return resultMap;
    }

    public void setResultMap(RealNameBasicDetail resultMap) {
        this.resultMap = resultMap;
    }

    public static class RealNameBasicDetail implements Serializable {
        private String number;
        private String companyName;
        /** 1 三证合一，2 营业执照 */
        private Integer licenseType;
        private List<CommonBean> licenseTypeList;
        private String licenseCode;
        private String organizationCode;
        private String contactProvince;
        private String contactArea;
        private String contactAddress;
        private String registerProvince;
        private String registerArea;
        private String registerAddress;
        /** 提现账户：1 个人，2 公司 */
        private Integer accountType;
        private List<CommonBean> accountTypeList;
        private String bankName;
        private String backAccount;
        /** 0 法人，1 经办人 */
        private Integer isCorporation;
        private String corporationName;
        private String corporationID;
        private String corporationAddress;
        private String operatorName;
        private String operatorID;
        private String operatorAddress;
        private String mobile;
        private String phone;
        private String bindPhone;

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

        public Integer getLicenseType() {
            return licenseType;
        }

        public void setLicenseType(Integer licenseType) {
            this.licenseType = licenseType;
        }

        public List<CommonBean> getLicenseTypeList() {
            return licenseTypeList;
        }

        public void setLicenseTypeList(List<CommonBean> licenseTypeList) {
            this.licenseTypeList = licenseTypeList;
        }

        public String getLicenseCode() {
            return licenseCode;
        }

        public void setLicenseCode(String licenseCode) {
            this.licenseCode = licenseCode;
        }

        public String getOrganizationCode() {
            return organizationCode;
        }

        public void setOrganizationCode(String organizationCode) {
            this.organizationCode = organizationCode;
        }

        public String getContactProvince() {
            return contactProvince;
        }

        public void setContactProvince(String contactProvince) {
            this.contactProvince = contactProvince;
        }

        public String getContactArea() {
            return contactArea;
        }

        public void setContactArea(String contactArea) {
            this.contactArea = contactArea;
        }

        public String getContactAddress() {
            return contactAddress;
        }

        public void setContactAddress(String contactAddress) {
            this.contactAddress = contactAddress;
        }

        public String getRegisterProvince() {
            return registerProvince;
        }

        public void setRegisterProvince(String registerProvince) {
            this.registerProvince = registerProvince;
        }

        public String getRegisterArea() {
            return registerArea;
        }

        public void setRegisterArea(String registerArea) {
            this.registerArea = registerArea;
        }

        public String getRegisterAddress() {
            return registerAddress;
        }

        public void setRegisterAddress(String registerAddress) {
            this.registerAddress = registerAddress;
        }

        public Integer getAccountType() {
            return accountType;
        }

        public void setAccountType(Integer accountType) {
            this.accountType = accountType;
        }

        public List<CommonBean> getAccountTypeList() {
            return accountTypeList;
        }

        public void setAccountTypeList(List<CommonBean> accountTypeList) {
            this.accountTypeList = accountTypeList;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getBackAccount() {
            return backAccount;
        }

        public void setBackAccount(String backAccount) {
            this.backAccount = backAccount;
        }

        public Integer getIsCorporation() {
            return isCorporation;
        }

        public void setIsCorporation(Integer isCorporation) {
            this.isCorporation = isCorporation;
        }

        public String getCorporationName() {
            return corporationName;
        }

        public void setCorporationName(String corporationName) {
            this.corporationName = corporationName;
        }

        public String getCorporationID() {
            return corporationID;
        }

        public void setCorporationID(String corporationID) {
            this.corporationID = corporationID;
        }

        public String getCorporationAddress() {
            return corporationAddress;
        }

        public void setCorporationAddress(String corporationAddress) {
            this.corporationAddress = corporationAddress;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public void setOperatorName(String operatorName) {
            this.operatorName = operatorName;
        }

        public String getOperatorID() {
            return operatorID;
        }

        public void setOperatorID(String operatorID) {
            this.operatorID = operatorID;
        }

        public String getOperatorAddress() {
            return operatorAddress;
        }

        public void setOperatorAddress(String operatorAddress) {
            this.operatorAddress = operatorAddress;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getBindPhone() {
            return bindPhone;
        }

        public void setBindPhone(String bindPhone) {
            this.bindPhone = bindPhone;
        }
    }
}
