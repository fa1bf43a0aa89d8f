/*
 * Holds one real-name verification record as a plain serializable data object. It carries the
 * record id and application status, the account type with company, legal-person and mobile
 * details, and the bank account. It also carries the check type and mode, the uploaded pictures, a
 * receipt licence, option lists for the choice fields, and the receiving unit's bank details.
 * Every accessor only reads or writes its field, with no checks or conversion.
 */
package cn.talvotor.shell.skt.activity.accountcenter.model.data;

import cn.talvotor.shell.skt.data.CommonBean;
import cn.talvotor.shell.skt.data.UploadPicBean;

import java.io.Serializable;
import java.util.List;

//实名认证详情
public class RealIdentityDetail implements Serializable {

    private String id;  //记录id
    /**
     * This is a boxed Integer, so it stays null when the value was never set; check for null
     * before unboxing. Status 2 is the case that pairs with auditOpinion.
     */
    private Integer applyStatus;  //申工状态 1.待申请,2.审核未通过,3.正常，4.待审核
    private String auditOpinion; //审核不通过原因
    /**
     * Also boxed and nullable; accountTypeList notes the same codes.
     */
    private Integer accountType;    //1=个人 2=公司
    private String companyName;
    private String corporationName; //法人姓名
    private String mobile;

    private String bankAccount;
    private String bankName;
    private Integer checkStatus; //审核状态，
    private Integer checkType; //1-自动 2-人工
    /**
     * Nullable like the other Integer codes; checkModeList notes the same three codes.
     */
    private Integer checkMode; //1-现金，2-银行汇款,3-在线支付
    private String randomCode;

    /**
     * Pictures attached to the record; null until set, since no field here is initialised.
     */
    private List<UploadPicBean> picList;

    /**
     * Nested licence holding an id and a URL; may be null when absent.
     */
    private ReceiptLicenceBean receiptLicence;
    /**
     * Option lists for the account-type, check-mode and check-type choices, carried beside the
     * chosen Integer codes in accountType, checkMode and checkType.
     */
    private List<CommonBean> accountTypeList; //1=个人，2=公司
    private List<CommonBean> checkModeList; //1-现金，2-银行汇款,3-在线支付
    private List<CommonBean> checkTypeList; //1=自动，2=人工

    /**
     * Receiving unit's name, account and bank, kept apart from bankName and bankAccount above.
     */
    private String receivablesName; //收款单位名称
    private String receivablesAccount; //收款单位账号
    private String receivablesBankName;  //收款单位收款银行


    /**
     * The getters and setters below do no validation; a setter accepts null and overwrites the
     * previous value.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(Integer applyStatus) {
        this.applyStatus = applyStatus;
    }

    public Integer getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(Integer checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getAuditOpinion() {
        return auditOpinion;
    }

    public void setAuditOpinion(String auditOpinion) {
        this.auditOpinion = auditOpinion;
    }

    public Integer getAccountType() {
        return accountType;
    }

    public void setAccountType(Integer accountType) {
        this.accountType = accountType;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCorporationName() {
        return corporationName;
    }

    public void setCorporationName(String corporationName) {
        this.corporationName = corporationName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getReceivablesName() {
        return receivablesName;
    }

    public void setReceivablesName(String receivablesName) {
        this.receivablesName = receivablesName;
    }

    public String getReceivablesAccount() {
        return receivablesAccount;
    }

    public void setReceivablesAccount(String receivablesAccount) {
        this.receivablesAccount = receivablesAccount;
    }

    public String getReceivablesBankName() {
        return receivablesBankName;
    }

    public void setReceivablesBankName(String receivablesBankName) {
        this.receivablesBankName = receivablesBankName;
    }

    public Integer getCheckMode() {
        return checkMode;
    }

    public void setCheckMode(Integer checkMode) {
        this.checkMode = checkMode;
    }

    public Integer getCheckType() {
        return checkType;
    }

    public void setCheckType(Integer checkType) {
        this.checkType = checkType;
    }

    public String getRandomCode() {
        return randomCode;
    }

    public void setRandomCode(String randomCode) {
        this.randomCode = randomCode;
    }

    public ReceiptLicenceBean getReceiptLicence() {
        return receiptLicence;
    }

    public void setReceiptLicence(ReceiptLicenceBean receiptLicence) {
        this.receiptLicence = receiptLicence;
    }

    /**
     * List accessors pass the list reference through without copying, so a caller that edits the
     * returned list edits this record's list.
     */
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

    public List<CommonBean> getCheckTypeList() {
        return checkTypeList;
    }

    public void setCheckTypeList(List<CommonBean> checkTypeList) {
        this.checkTypeList = checkTypeList;
    }

    public List<UploadPicBean> getPicList() {
        return picList;
    }

    public void setPicList(List<UploadPicBean> picList) {
        this.picList = picList;
    }
}
