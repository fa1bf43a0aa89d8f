package cn.talvotor.shell.skt.activity.accountcenter.model.data;

/**
 * 本地暂存的实名基础信息（与提交的字段同名）；证件类型、提现账户与是否法人在这里是文本
 */
public class RealNameBasicCache extends RealNameBasicForm {

    private String licenseType;
    private String accountType;
    private String isCorporation;

    public String getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getIsCorporation() {
        return isCorporation;
    }

    public void setIsCorporation(String isCorporation) {
        this.isCorporation = isCorporation;
    }
}
