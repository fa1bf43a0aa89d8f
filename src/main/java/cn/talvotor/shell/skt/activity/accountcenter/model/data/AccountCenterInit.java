/*
 * Serializable record of account status numbers and a remark. All fields are public and have
 * matching accessors, so direct writes and setters change the same state. The int fields are 0
 * when never set and remark is null, so a status of 0 cannot be told apart from an absent one.
 */
package cn.talvotor.shell.skt.activity.accountcenter.model.data;

import java.io.Serializable;

/**
 * All fields are ints or a String, so Java serialization of this class needs no other Serializable
 * types.
 */
public class AccountCenterInit implements Serializable{
    public int authenticationStatus;
    public int identityStatus;
    public int identityApplyStatus;

    public int mobileStatus;
    public int emailStatus;
    public int numberStatus;

    /**
     * This is the only reference-typed field, so it is the one that can be null.
     */
    public String remark;
    public int payStatus;

    public int getAuthenticationStatus() {
        return authenticationStatus;
    }

    public void setAuthenticationStatus(int authenticationStatus) {
        this.authenticationStatus = authenticationStatus;
    }

    public int getIdentityStatus() {
        return identityStatus;
    }

    public void setIdentityStatus(int identityStatus) {
        this.identityStatus = identityStatus;
    }

    public int getIdentityApplyStatus() {
        return identityApplyStatus;
    }

    public void setIdentityApplyStatus(int identityApplyStatus) {
        this.identityApplyStatus = identityApplyStatus;
    }

    public int getMobileStatus() {
        return mobileStatus;
    }

    public void setMobileStatus(int mobileStatus) {
        this.mobileStatus = mobileStatus;
    }

    public int getEmailStatus() {
        return emailStatus;
    }

    public void setEmailStatus(int emailStatus) {
        this.emailStatus = emailStatus;
    }

    public int getNumberStatus() {
        return numberStatus;
    }

    public void setNumberStatus(int numberStatus) {
        this.numberStatus = numberStatus;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }
}
