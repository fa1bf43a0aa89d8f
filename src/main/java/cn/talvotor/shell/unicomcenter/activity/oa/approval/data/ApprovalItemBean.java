/*
 * Holds one approval as a summary entry. Unlike ApprovalDetailBean, it keeps amount, hours and
 * createdOn as strings, so any parsing or formatting is left to the code that fills or reads them.
 * Status is a boxed Integer that can be null, the flag and counters start at false and 0, and
 * items points at an Item from the message package. Serializing an instance needs that Item, when
 * present, to be serializable too.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.approval.data;

import cn.talvotor.shell.unicomcenter.activity.message.model.bean.Item;

import java.io.Serializable;

public class ApprovalItemBean implements Serializable {

    /**
     * Both fields in this one declaration are strings.
     */
    private String applyContent, approvalId;
    /**
     * A string here, not a Double, so whatever text the setter receives is stored unchanged.
     */
    private String approvalAmount;
    /**
     * Both are strings; hours is not a number in this bean.
     */
    private String approvalHours, endTime;
    private String approverName;
    private String beginTime;
    private String businessName;
    private String content;
    /**
     * Kept as a string here, while ApprovalDetailBean holds createdOn as a long.
     */
    private String createdOn;
    private String createdBy;
    private String owningUser;
    //审批人id
    private String approverId;
    //提交人
    private String userName;
    private String title;
    private String refuseName;
    private String typeCodeStr;
    //计算审批时间
    private String toCalculateTime;
    /**
     * Boxed, so it stays null until set; unboxing a null status into an int throws a
     * NullPointerException.
     */
    private Integer status;
    //判断这条属于提交的还是接收到的
    private boolean myOwnFlag;
    private int commentCount;
    private int finished;
    private int systemTypeCode;
    /**
     * An int in this bean but a String in ApprovalDetailBean, so copying between the two needs a
     * conversion.
     */
    private int subTypeCode;
    private String travelCity;
    /**
     * Holds a single Item reference despite the plural name.
     */
    private Item items;
    private String myAvatar;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getApprovalId() {
        return approvalId;
    }

    public void setApprovalId(String approvalId) {
        this.approvalId = approvalId;
    }

    public String getApproverId() {
        return approverId;
    }

    public void setApproverId(String approverId) {
        this.approverId = approverId;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }


    public String getToCalculateTime() {
        return toCalculateTime;
    }

    public void setToCalculateTime(String toCalculateTime) {
        this.toCalculateTime = toCalculateTime;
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

    public String getOwningUser() {
        return owningUser;
    }

    public void setOwningUser(String owningUser) {
        this.owningUser = owningUser;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }



    public String getApproverName() {
        return approverName;
    }

    public void setApproverName(String approverName) {
        this.approverName = approverName;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getRefuseName() {
        return refuseName;
    }

    public void setRefuseName(String refuseName) {
        this.refuseName = refuseName;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        // Accepts null, which returns status to its unset state.
        this.status = status;
    }

    public boolean isMyOwnFlag() {
        return myOwnFlag;
    }

    public void setMyOwnFlag(boolean myOwnFlag) {
        this.myOwnFlag = myOwnFlag;
    }

    public String getTypeCodeStr() {
        return typeCodeStr;
    }

    public void setTypeCodeStr(String typeCodeStr) {
        this.typeCodeStr = typeCodeStr;
    }

    public String getMyAvatar() {
        return myAvatar;
    }

    public void setMyAvatar(String myAvatar) {
        this.myAvatar = myAvatar;
    }

    public String getApprovalHours() {
        return approvalHours;
    }

    public void setApprovalHours(String approvalHours) {
        this.approvalHours = approvalHours;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getApplyContent() {
        return applyContent;
    }

    public void setApplyContent(String applyContent) {
        this.applyContent = applyContent;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getApprovalAmount() {
        return approvalAmount;
    }

    public void setApprovalAmount(String approvalAmount) {
        this.approvalAmount = approvalAmount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTravelCity() {
        return travelCity;
    }

    public void setTravelCity(String travelCity) {
        this.travelCity = travelCity;
    }

    public Item getItems() {
        return items;
    }

    public void setItems(Item items) {
        // Stores the given reference, so changes to that Item object show through getItems.
        this.items = items;
    }
}
