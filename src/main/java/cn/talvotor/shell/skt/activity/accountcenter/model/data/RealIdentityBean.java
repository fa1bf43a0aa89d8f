package cn.talvotor.shell.skt.activity.accountcenter.model.data;

import cn.talvotor.shell.skt.data.CommonBean;
import cn.talvotor.shell.skt.data.SktBaseBean;
import cn.talvotor.shell.skt.data.UploadPicBean;
import java.io.Serializable;
import java.util.List;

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

    public static class RealIdentity implements Serializable {
        private String companyName;
        private String corporationName;
        private List<CommonBean> accountTypeList;
        private List<CommonBean> checkModeList;
        private List<UploadPicBean> picList;
        /** 收款账户名 */
        private String receivablesName;
        private String receivablesBankName;
        private String receivablesAccount;

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getCorporationName() {
            return corporationName;
        }

        public void setCorporationName(String corporationName) {
            this.corporationName = corporationName;
        }

        public List<CommonBean> getAccountTypeList() {
            return accountTypeList;
        }

        public void setAccountTypeList(List<CommonBean> accountTypeList) {
            this.accountTypeList = accountTypeList;
        }

        public List<CommonBean> getCheckModeList() {
            return checkModeList;
        }

        public void setCheckModeList(List<CommonBean> checkModeList) {
            this.checkModeList = checkModeList;
        }

        public List<UploadPicBean> getPicList() {
            return picList;
        }

        public void setPicList(List<UploadPicBean> picList) {
            this.picList = picList;
        }

        public String getReceivablesName() {
            return receivablesName;
        }

        public void setReceivablesName(String receivablesName) {
            this.receivablesName = receivablesName;
        }

        public String getReceivablesBankName() {
            return receivablesBankName;
        }

        public void setReceivablesBankName(String receivablesBankName) {
            this.receivablesBankName = receivablesBankName;
        }

        public String getReceivablesAccount() {
            return receivablesAccount;
        }

        public void setReceivablesAccount(String receivablesAccount) {
            this.receivablesAccount = receivablesAccount;
        }
    }
}
