/*
 * Serializable pair of a receipt licence id and its URL, nested inside RealIdentityDetail as
 * receiptLicence. Both fields are plain strings with unchecked accessors, null until set.
 */
package cn.talvotor.shell.skt.activity.accountcenter.model.data;

import java.io.Serializable;

public class ReceiptLicenceBean implements Serializable{

    private String receiptLicenceId;
    private String receiptLicenceUrl;

    public String getReceiptLicenceId() {
        return receiptLicenceId;
    }

    public void setReceiptLicenceId(String receiptLicenceId) {
        this.receiptLicenceId = receiptLicenceId;
    }

    public String getReceiptLicenceUrl() {
        return receiptLicenceUrl;
    }

    public void setReceiptLicenceUrl(String receiptLicenceUrl) {
        this.receiptLicenceUrl = receiptLicenceUrl;
    }
}
