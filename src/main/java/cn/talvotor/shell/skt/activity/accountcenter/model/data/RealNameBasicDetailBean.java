package cn.talvotor.shell.skt.activity.accountcenter.model.data;

import cn.talvotor.shell.skt.data.CommonBean;
import cn.talvotor.shell.skt.data.SktBaseBean;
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

    public static class RealNameBasicDetail extends RealNameBasicForm {
        private String number;
        private String companyName;
        /** 1 三证合一，2 营业执照 */
        private Integer licenseType;
        private List<CommonBean> licenseTypeList;
        /** 提现账户：1 个人，2 公司 */
        private Integer accountType;
        private List<CommonBean> accountTypeList;
        /** 0 法人，1 经办人 */
        private Integer isCorporation;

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

        public Integer getIsCorporation() {
            return isCorporation;
        }

        public void setIsCorporation(Integer isCorporation) {
            this.isCorporation = isCorporation;
        }
    }
}
