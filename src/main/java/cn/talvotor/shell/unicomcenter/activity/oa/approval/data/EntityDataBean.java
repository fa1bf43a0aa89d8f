/*
 * A string-only record that has id fields for both a comment and a history entry, along with
 * approval, object and next-approver ids, a type and file URLs. Every field starts as null and no
 * method fills one from another. Because createdOn is a string here, code that fills it from
 * ApprovalDetailBean's long value must convert it.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.approval.data;

import java.io.Serializable;

public class EntityDataBean implements Serializable {
    /**
     * A string, unlike the long createdOn in ApprovalDetailBean.
     */
    private String createdOn;
    private String content;
    /**
     * A string id; nothing here checks it against approvalId or the other ids.
     */
    private String nextApproverId;
    private String photoFileUrl;
    private String voiceFileUrl;
    private String createdBy;
    /**
     * Both historyId and commentId live on the same object, and nothing here stops both being set
     * or both being null.
     */
    private String historyId;
    private String attachmentFileUrl;
    private String approvalId;
    /**
     * Free text; no type code is parsed from it.
     */
    private String approvalType;
    private String objectId;
    private String commentId;

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNextApproverId() {
        return nextApproverId;
    }

    public void setNextApproverId(String nextApproverId) {
        this.nextApproverId = nextApproverId;
    }

    public String getPhotoFileUrl() {
        return photoFileUrl;
    }

    public void setPhotoFileUrl(String photoFileUrl) {
        this.photoFileUrl = photoFileUrl;
    }

    public String getVoiceFileUrl() {
        return voiceFileUrl;
    }

    public void setVoiceFileUrl(String voiceFileUrl) {
        this.voiceFileUrl = voiceFileUrl;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getHistoryId() {
        return historyId;
    }

    public void setHistoryId(String historyId) {
        this.historyId = historyId;
    }

    public String getAttachmentFileUrl() {
        return attachmentFileUrl;
    }

    public void setAttachmentFileUrl(String attachmentFileUrl) {
        this.attachmentFileUrl = attachmentFileUrl;
    }

    public String getApprovalId() {
        return approvalId;
    }

    public void setApprovalId(String approvalId) {
        this.approvalId = approvalId;
    }

    public String getApprovalType() {
        return approvalType;
    }

    public void setApprovalType(String approvalType) {
        this.approvalType = approvalType;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }
}
