/*
 * Serializable record of one approval that someone else submitted to the current user, filled
 * through plain setters and read through plain getters with no checks or defaults. HomeData
 * carries a list of these as approvalsForMe.
 */
package cn.talvotor.shell.unicomcenter.activity.home.data;

import java.io.Serializable;

public class ApprovalForMe implements Serializable {

    private String approvalId;
    /**
     * Kept as a String, so whoever shows it has to parse it into a time; this class never does.
     */
    private String createdOn;//发起审批时间戳
    /**
     * Any int is stored as given, because nothing here limits the value to the listed codes.
     */
    private int finished;//审批状态 0审批中1已审批2已撤回3已拒绝
    private int systemTypeCode;        //类型 1正常审批日期请求2催款审批3.合同审批
    /**
     * No meaning for this code is defined here; it is only carried alongside systemTypeCode.
     */
    private int subTypeCode;
    private String createdBy;
    public String getApprovalId() {
        return approvalId;
    }
    public void setApprovalId(String approvalId) {
        this.approvalId = approvalId;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public int getSystemTypeCode() {
        return systemTypeCode;
    }

    public void setSystemTypeCode(int systemTypeCode) {
        this.systemTypeCode = systemTypeCode;
    }

    public int getSubTypeCode() {
        return subTypeCode;
    }

    public void setSubTypeCode(int subTypeCode) {
        this.subTypeCode = subTypeCode;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

}
