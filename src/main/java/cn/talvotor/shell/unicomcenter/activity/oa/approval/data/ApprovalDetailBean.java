/*
 * Holds one approval's full detail as plain fields with getters and setters; no method reads or
 * changes any field other than its own. The class implements Serializable, so an instance can go
 * through Java serialization only if every value it references can too, including the
 * transferUsers list and its elements and whatever objects sit in the Object-typed approvalId and
 * createdBy. Numbers come in two kinds: the boxed approvalAmount and approvalHours stay null until
 * set, while the int and long fields start at 0. Times are mixed as well: createdOn and modifiedOn
 * are longs, but beginTime and endTime are strings.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.approval.data;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the serialization runtime computes one from the class
 * structure. Adding, removing or retyping a field changes that value, and earlier serialized
 * instances can then no longer be read back.
 */
public class ApprovalDetailBean implements Serializable{

    private String accountId;
    /**
     * Boxed Double, so it is null when never set; a caller that unboxes it to a double gets a
     * NullPointerException.
     */
    private Double approvalAmount;
    /**
     * Typed as Object, so any value can be stored here; readers of getApprovalId must check and
     * cast the runtime type themselves.
     */
    private Object approvalId;
    private boolean isDeleted;
    private String delay;
    /**
     * Boxed Float with the same null-when-unset rule as approvalAmount.
     */
    private Float approvalHours;
    private String beginTime;
    private String applyContent;
    private String relateId;
    private String endTime;
    private String travelCity;
    private String createdByName;
    private String location;
    /**
     * Stored as an int rather than a boolean, and 0 until a setter runs.
     */
    private int finished;
    private String approver;
    private String title;
    private String ownerUnit;
    /**
     * Held as a long that defaults to 0, unlike the string beginTime and endTime fields.
     */
    private long createdOn;
    private String content;
    private long modifiedOn;
    private String contactId;
    /**
     * Object-typed like approvalId, with the same cast requirement on read.
     */
    private Object createdBy;
    private int systemTypeCode;
    private String subTypeCode;
    /**
     * Holds the caller's list reference itself, so later edits to that list show through
     * getTransferUsers.
     */
    private List<UsersBean> transferUsers;
    private int sharingCount;
    private int commentCount;
    private String owner;
    private String fileUrlPrefix;
    private int isPrivate;
    private String locationData;
    private String tags;
    private String attachmentFileSize;
    private String attachmentFileUrl;
    private String voiceFileUrl;
    private int historyCount;
    private String ownerimg;
    private String relateRecordContent;
    /**
     * Non-static inner class, so each instance needs an enclosing ApprovalDetailBean, created as
     * detail.new ID(). It does not implement Serializable itself, and _typeCode reads 0 until set.
     */
    public class ID {
        private String _id;
        private int _typeCode;
        public String get_id() {
            return _id;
        }
        public void set_id(String _id) {
            this._id = _id;
        }
        public int get_typeCode() {
            return _typeCode;
        }
        public void set_typeCode(int _typeCode) {
            this._typeCode = _typeCode;
        }

    }

    public String getDelay() {
        return delay;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public List<UsersBean> getTransferUsers() {
        return transferUsers;
    }

    public void setTransferUsers(List<UsersBean> transferUsers) {
        this.transferUsers = transferUsers;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public String getOwnerUnit() {
        return ownerUnit;
    }

    public void setOwnerUnit(String ownerUnit) {
        this.ownerUnit = ownerUnit;
    }

    public String getRelateRecordContent() {
        return relateRecordContent;
    }

    public void setRelateRecordContent(String relateRecordContent) {
        this.relateRecordContent = relateRecordContent;
    }


    /**
     * Declared among the methods but behaves like every other field: null until setPhotoFileUrl
     * runs.
     */
    private String photoFileUrl;

    public String getPhotoFileUrl() {
        return photoFileUrl;
    }

    public void setPhotoFileUrl(String photoFileUrl) {
        this.photoFileUrl = photoFileUrl;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getRelateId() {
        return relateId;
    }

    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Float getApprovalHours() {
        return approvalHours;
    }

    /**
     * Accepts null, which puts the value back in its never-set state.
     */
    public void setApprovalHours(Float approvalHours) {
        this.approvalHours = approvalHours;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getFileUrlPrefix() {
        return fileUrlPrefix;
    }

    public void setFileUrlPrefix(String fileUrlPrefix) {
        this.fileUrlPrefix = fileUrlPrefix;
    }

    public String getApplyContent() {
        return applyContent;
    }

    public void setApplyContent(String applyContent) {
        this.applyContent = applyContent;
    }

    public int getSharingCount() {
        return sharingCount;
    }

    public void setSharingCount(int sharingCount) {
        this.sharingCount = sharingCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getHistoryCount() {
        return historyCount;
    }

    public void setHistoryCount(int historyCount) {
        this.historyCount = historyCount;
    }

    public int getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(int isPrivate) {
        this.isPrivate = isPrivate;
    }

    public String getLocationData() {
        return locationData;
    }

    public void setLocationData(String locationData) {
        this.locationData = locationData;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getVoiceFileUrl() {
        return voiceFileUrl;
    }

    public void setVoiceFileUrl(String voiceFileUrl) {
        this.voiceFileUrl = voiceFileUrl;
    }

    public String getSubTypeCode() {
        return subTypeCode;
    }

    public void setSubTypeCode(String subTypeCode) {
        this.subTypeCode = subTypeCode;
    }

    public String getApprover() {
        return approver;
    }

    public void setApprover(String approver) {
        this.approver = approver;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    /**
     * Because the field is named isDeleted, the getter is isIsDeleted, so JavaBeans introspection
     * reports a boolean property called "isDeleted".
     */
    public boolean isIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    /**
     * Returns whatever object was stored, with no conversion.
     */
    public Object getApprovalId() {
        return approvalId;
    }

    public void setApprovalId(Object approvalId) {
        this.approvalId = approvalId;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public Double getApprovalAmount() {
        return approvalAmount;
    }

    public void setApprovalAmount(Double approvalAmount) {
        this.approvalAmount = approvalAmount;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    /**
     * Stores the long as given, with no range check.
     */
    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getModifiedOn() {
        return modifiedOn;
    }

    public void setModifiedOn(long modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public Object getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Object createdBy) {
        this.createdBy = createdBy;
    }

    public int getSystemTypeCode() {
        return systemTypeCode;
    }

    public void setSystemTypeCode(int systemTypeCode) {
        this.systemTypeCode = systemTypeCode;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getAttachmentFileUrl() {
        return attachmentFileUrl;
    }

    public void setAttachmentFileUrl(String attachmentFileUrl) {
        this.attachmentFileUrl = attachmentFileUrl;
    }

    public String getAttachmentFileSize() {
        return attachmentFileSize;
    }

    public void setAttachmentFileSize(String attachmentFileSize) {
        this.attachmentFileSize = attachmentFileSize;
    }

    public String getTravelCity() {
        return travelCity;
    }

    public void setTravelCity(String travelCity) {
        this.travelCity = travelCity;
    }

    public String getOwnerimg() {
        return ownerimg;
    }

    public void setOwnerimg(String ownerimg) {
        this.ownerimg = ownerimg;
    }
}
