/*
 * Holds one record decoded from JSON with Gson, with many optional fields side by side; nothing
 * here checks which of them a record fills. Gson writes fields directly by name, so the accessors
 * play no part in decoding, and @SerializedName maps keys that contain a hyphen or dot onto legal
 * Java names. Several keys come as a plain key and a -value twin, kept in two independent fields.
 * Counts, times and coordinates are Strings that callers must parse. The getters return fields as
 * stored; only getComment fills in an empty list.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization of an instance succeeds only if the beans in its list fields are serializable
 * too; otherwise writing throws NotSerializableException. Null list fields serialize without
 * trouble.
 */
public class FriendCircleBean implements Serializable{
    /**
     * dynamicId has no annotation, so Gson reads the key dynamicId; it stays null when that key is
     * absent. Its accessors sit at the end of the class.
     */
    private String dynamicId;
    private String createdBy;
    /**
     * freshType is opaque text; nothing in this class branches on it or checks it against a set of
     * values.
     */
    private String freshType;

    /**
     * commentCount is stored text and is not derived from the comment or commentList lists. It can
     * differ from their sizes: it may read "5" while getComment returns an empty list.
     */
    private String commentCount; // 评论数量
    private String content;
    /**
     * Held as text with no unit given here, so a caller needing a number must parse it.
     */
    private String voiceDurations;//语音时长
    private String videoUrl;
    private String voiceFileUrl;//语音块的URL
    /**
     * location is kept apart from longitude, latitude and locationData; nothing here keeps them
     * consistent.
     */
    private String location;
    /**
     * Both coordinates are Strings, not doubles, and a missing key leaves null, so any numeric use
     * needs a null check and parsing.
     */
    private String longitude;//经度
    private String latitude;//纬度

    /**
     * createdOn and modifiedOn are kept exactly as received; there is no date parsing and no
     * ordering check between them.
     */
    private String createdOn;

    private String modifiedOn;
    /**
     * A hyphen cannot appear in a Java identifier, so this annotation binds the JSON key
     * createdBy-value to createdByValue, both when Gson reads and when it writes.
     */
    @SerializedName("createdBy-value")
    private String createdByValue; //创建人姓名
    /**
     * photoFileSizes and photoFileUrl are separate single Strings; nothing here splits them or
     * checks that they match each other.
     */
    private String photoFileSizes; //文件大小
    private String photoFileUrl; //文件URL

    /**
     * remindUser is a single String; any list of users inside it is left unparsed.
     */
    private String remindUser;//remindUser-提醒人员

    private String permission;
    /**
     * isExpand has no annotation, so Gson reads the key isExpand and leaves false when it is
     * absent; it is read with isExpand() and written with setExpand().
     */
    private boolean isExpand;//是否用来展开
    /**
     * comment is the only list created on demand: getComment replaces null with a new ArrayList,
     * while commentList, praise, rewards and largessList stay null until set.
     */
    private List<CircleCommentBean> comment;//评论

    /**
     * deleteAble is a primitive boolean, so a record whose JSON lacks this key reads as false,
     * never null.
     */
    private boolean deleteAble;//是否显示删除标签

    /**
     * praise may be null after decoding; getPraise returns it with no default, unlike getComment.
     */
    private List<PraiseUserBean> praise;// 赞赏人员列表

    /**
     * Gson treats the dotted name as one literal key, accountId.shortName, not as a path into a
     * nested accountId object.
     */
    @SerializedName("accountId.shortName")
    private String accountIdShortName;//头像文字

    /**
     * noticeUserAndUnit and noticeUserAndUnitValue come from two separate keys; setting one never
     * updates the other.
     */
    private String noticeUserAndUnit;
    @SerializedName("noticeUserAndUnit-value")
    private String noticeUserAndUnitValue;//通知人员value
    /**
     * Taken as received; no comparison with the current time happens here.
     */
    private String noticeDeadline;//截至日期

    /**
     * noticeIsReceipt is text, not boolean, so any test on it is a string comparison.
     */
    private String noticeIsReceipt;//noticeIsReceipt-是否回执

    private String noticeDeadlineSel;//noticeDeadlineSel-用来标识是否可以设计截至确认日期

    private String noticeReceiptUserAndUnit;//noticeReceiptUserAndUnit-回执人员

    /**
     * Binds the hyphenated key noticeReceiptUserAndUnit-value; the plain key fills
     * noticeReceiptUserAndUnit separately.
     */
    @SerializedName("noticeReceiptUserAndUnit-value")
    private String noticeReceiptUserAndUnitValue;//noticeReceiptUserAndUnit-voue-回执人员value

    private String noticeReadUserAndUnit;//noticeReadUserAndUnit-知会人员

    /**
     * The -value key lands here and the plain key in noticeReadUserAndUnit; each is updated on its
     * own.
     */
    @SerializedName("noticeReadUserAndUnit-value")
    private String noticeReadUserAndUnitValue;//noticeReadUserAndUnit-知会人员value

    private String owningUser;

    /**
     * Maps owningUser-value here, beside the plain owningUser field; both stay null when their
     * keys are absent.
     */
    @SerializedName("owningUser-value")
    private String owningUserValue; //负责人value

    private String todoCount; // 跟踪与待办计数

    private String taskCount;// 任务数量

    private String sharingCount; // 分享数量

    /**
     * reminderMinutes is text; a caller computing a time from it must parse it, and no range is
     * enforced.
     */
    private String reminderMinutes; //提醒信息

    private String reminderTime;//提醒时间

    private String tags;

    private String myAvatar;//myAvatar 当前用户头像

    private String systemTypeCode;//systemTypeCode 模块

    private String myLikeId;//myLikeId 当前用户赞赏id

    /**
     * myLikeFlag is a String, not a boolean, so checks on it are string comparisons; it is null
     * when absent.
     */
    private String myLikeFlag;//myLikeFlag 当前用户是否赞赏

    /***********************************************************************/
    // 投票
    private String voteOptions; // 投票选项
    private String votePrivate; // 是投票者是否匿名
    private String voteMultLimit; // 多选
    private String voteType; // 投票类型:单选，多选
    /**
     * The vote fields split the same way as the notice fields: the annotation binds each -value
     * key to its own field, next to a plain field that takes the bare key.
     */
    @SerializedName("voteSuccessUserAndUnit-value")
    private String voteSuccessUserAndUnitValue;// voteSuccessUserAndUnit-result-已投人
    private String voteSuccessUserAndUnit;// voteSuccessUserAndUnit-result-已投人
    @SerializedName("voteUserAndUnit-value")
    private String voteUserAndUnitValue; // voteUserAndUnit-未投人
    private String voteUserAndUnit;// voteUserAndUnit-未投人
    /**
     * Held as received, with no check against the current time.
     */
    private String voteDeadline; // 截止时间
    /***********************************************************************/
    // 汇报
    @SerializedName("reportApprover-value")
    private String reportApproverValue;   // 批阅人
    private String reportStatus;               //	汇报状态
    private String reportApprover;        // 批阅人
    private String reportStartTime;             // 经汇报开始时间
    private String reportEndTime;             // 经汇报结束时间
    /**
     * reportTimeSel is a String flag; nothing here ties it to reportStartTime or reportEndTime.
     */
    private String reportTimeSel;             // 是否可设置时间
    // 点评
    @SerializedName("principalId-value")
    private String principalIdValue; // 点评人员
    private String principalId; // 点评人员
    // 经汇报
    private String deadline;       // 批复截止时间
    // 经请示
    @SerializedName("askRewardUser-value")
    private String askRewardUserValue; // 经请示 :奖励人员
    private String askRewardUser;           //	奖励人员
    private String askRewardValue; // 经请示 :奖励值
    @SerializedName("askUserAndUnit-value")
    private String askUserAndUnitValue; // askUserAndUnit-反馈人
    private String askUserAndUnit; // askUserAndUnit-反馈人
    // 视频
    private String goldRewardCount; // 视频打赏数
    // 环信群活动
    private String activityId; // 活动ID

    /**
     * attachmentCount is stored, not derived from attachmentFileUrl, so the two can disagree.
     */
    private String attachmentCount;//附件数量

    private String beginTime;//开始时间

    private String attachmentFileUrl;//上传文件URL
    private String attachmentFileSizes;//上传文件大小
    /**
     * largessList and rewards are two independent RewardBean lists filled from their own keys;
     * neither getter merges them, and each returns the stored list itself.
     */
    private List<RewardBean> largessList;//环信打赏
    /**
     * picUrls and titleUrl are single Strings; splitting picUrls into several URLs is left to
     * callers.
     */
    private String picUrls;
    private String titleUrl;
    /**
     * referMe and referNames are plain text with no link to remindUser or to each other.
     */
    private String referMe;
    private String referNames;
    private String endTime;  //任务结束时间
    /**
     * maxLine is an int with no annotation, so it reads 0 unless the JSON has a maxLine key or
     * setMaxLine is called.
     */
    private int maxLine;
    private List<RewardBean> rewards;
    /**
     * commentList is a second comment list beside comment; unlike getComment, getCommentList can
     * return null.
     */
    private List<CircleCommentBean> commentList;

    public List<RewardBean> getLargessList() {
        return largessList;
    }

    public void setLargessList(List<RewardBean> largessList) {
        this.largessList = largessList;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(String picUrls) {
        this.picUrls = picUrls;
    }

    public List<CircleCommentBean> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CircleCommentBean> commentList) {
        this.commentList = commentList;
    }

    /**
     * privateUser is declared below this getter. Java lets a method use a field declared later,
     * and Gson still maps it from the key privateUser.
     */
    public String getPrivateUser() {
        return privateUser;
    }

    public void setPrivateUser(String privateUser) {
        this.privateUser = privateUser;
    }

    private String privateUser;//私密人

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * praiseUser is a String declared after its accessors and is independent of the praise list of
     * PraiseUserBean.
     */
    public String getPraiseUser() {
        return praiseUser;
    }

    public void setPraiseUser(String praiseUser) {
        this.praiseUser = praiseUser;
    }

    private String praiseUser;//动态的点赞人信息

    /**
     * likeCount is text and is not derived from the size of praise.
     */
    private String likeCount;//点赞数量

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getRemindUser() {
        return remindUser;
    }

    public void setRemindUser(String remindUser) {
        this.remindUser = remindUser;
    }

    public String getPhotoFileUrl() {
        return photoFileUrl;
    }

    public void setPhotoFileUrl(String photoFileUrl) {
        this.photoFileUrl = photoFileUrl;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getReminderMinutes() {
        return reminderMinutes;
    }

    public void setReminderMinutes(String reminderMinutes) {
        this.reminderMinutes = reminderMinutes;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAttachmentFileSizes() {
        return attachmentFileSizes;
    }

    public void setAttachmentFileSizes(String attachmentFileSizes) {
        this.attachmentFileSizes = attachmentFileSizes;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getVoteUserAndUnitValue() {
        return voteUserAndUnitValue;
    }

    public void setVoteUserAndUnitValue(String voteUserAndUnitValue) {
        this.voteUserAndUnitValue = voteUserAndUnitValue;
    }

    /**
     * locationData is declared after these accessors and kept apart from location and the
     * coordinates.
     */
    public String getLocationData() {
        return locationData;
    }

    public void setLocationData(String locationData) {
        this.locationData = locationData;
    }

    private String locationData;//地址信息

    public String getNoticeReadUserAndUnit() {
        return noticeReadUserAndUnit;
    }

    public void setNoticeReadUserAndUnit(String noticeReadUserAndUnit) {
        this.noticeReadUserAndUnit = noticeReadUserAndUnit;
    }

    public String getNoticeReadUserAndUnitValue() {
        return noticeReadUserAndUnitValue;
    }

    public void setNoticeReadUserAndUnitValue(String noticeReadUserAndUnitValue) {
        this.noticeReadUserAndUnitValue = noticeReadUserAndUnitValue;
    }

    public String getVoteDeadline() {
        return voteDeadline;
    }

    public void setVoteDeadline(String voteDeadline) {
        this.voteDeadline = voteDeadline;
    }

    public String getNoticeDeadline() {
        return noticeDeadline;
    }

    public void setNoticeDeadline(String noticeDeadline) {
        this.noticeDeadline = noticeDeadline;
    }

    public String getReportStatus() {
        return reportStatus;
    }

    public void setReportStatus(String reportStatus) {
        this.reportStatus = reportStatus;
    }

    public String getCreatedByValue() {
        return createdByValue;
    }

    public void setCreatedByValue(String createdByValue) {
        this.createdByValue = createdByValue;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getAttachmentCount() {
        return attachmentCount;
    }

    public void setAttachmentCount(String attachmentCount) {
        this.attachmentCount = attachmentCount;
    }

    public String getGoldRewardCount() {
        return goldRewardCount;
    }

    public void setGoldRewardCount(String goldRewardCount) {
        this.goldRewardCount = goldRewardCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getModifiedOn() {
        return modifiedOn;
    }

    public void setModifiedOn(String modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getNoticeReceiptUserAndUnitValue() {
        return noticeReceiptUserAndUnitValue;
    }

    public void setNoticeReceiptUserAndUnitValue(String noticeReceiptUserAndUnitValue) {
        this.noticeReceiptUserAndUnitValue = noticeReceiptUserAndUnitValue;
    }

    public String getNoticeDeadlineSel() {
        return noticeDeadlineSel;
    }

    public void setNoticeDeadlineSel(String noticeDeadlineSel) {
        this.noticeDeadlineSel = noticeDeadlineSel;
    }

    public String getSystemTypeCode() {
        return systemTypeCode;
    }

    public void setSystemTypeCode(String systemTypeCode) {
        this.systemTypeCode = systemTypeCode;
    }

    public String getAttachmentFileUrl() {
        return attachmentFileUrl;
    }

    public void setAttachmentFileUrl(String attachmentFileUrl) {
        this.attachmentFileUrl = attachmentFileUrl;
    }

    public String getVoteType() {
        return voteType;
    }

    public void setVoteType(String voteType) {
        this.voteType = voteType;
    }

    public String getPrincipalIdValue() {
        return principalIdValue;
    }

    public void setPrincipalIdValue(String principalIdValue) {
        this.principalIdValue = principalIdValue;
    }

    public String getOwningUser() {
        return owningUser;
    }

    public void setOwningUser(String owningUser) {
        this.owningUser = owningUser;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getVotePrivate() {
        return votePrivate;
    }

    public void setVotePrivate(String votePrivate) {
        this.votePrivate = votePrivate;
    }

    public String getReportApproverValue() {
        return reportApproverValue;
    }

    public void setReportApproverValue(String reportApproverValue) {
        this.reportApproverValue = reportApproverValue;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getNoticeUserAndUnit() {
        return noticeUserAndUnit;
    }

    public void setNoticeUserAndUnit(String noticeUserAndUnit) {
        this.noticeUserAndUnit = noticeUserAndUnit;
    }

    public String getOwningUserValue() {
        return owningUserValue;
    }

    public void setOwningUserValue(String owningUserValue) {
        this.owningUserValue = owningUserValue;
    }

    public String getNoticeUserAndUnitValue() {
        return noticeUserAndUnitValue;
    }

    public void setNoticeUserAndUnitValue(String noticeUserAndUnitValue) {
        this.noticeUserAndUnitValue = noticeUserAndUnitValue;
    }

    public String getReportEndTime() {
        return reportEndTime;
    }

    public void setReportEndTime(String reportEndTime) {
        this.reportEndTime = reportEndTime;
    }

    public String getSharingCount() {
        return sharingCount;
    }

    public void setSharingCount(String sharingCount) {
        this.sharingCount = sharingCount;
    }

    public String getPrincipalId() {
        return principalId;
    }

    public void setPrincipalId(String principalId) {
        this.principalId = principalId;
    }

    public String getMyLikeId() {
        return myLikeId;
    }

    public void setMyLikeId(String myLikeId) {
        this.myLikeId = myLikeId;
    }

    public String getVoteSuccessUserAndUnitValue() {
        return voteSuccessUserAndUnitValue;
    }

    public void setVoteSuccessUserAndUnitValue(String voteSuccessUserAndUnitValue) {
        this.voteSuccessUserAndUnitValue = voteSuccessUserAndUnitValue;
    }

    public String getAskUserAndUnit() {
        return askUserAndUnit;
    }

    public void setAskUserAndUnit(String askUserAndUnit) {
        this.askUserAndUnit = askUserAndUnit;
    }

    public String getVoiceDurations() {
        return voiceDurations;
    }

    public void setVoiceDurations(String voiceDurations) {
        this.voiceDurations = voiceDurations;
    }

    public String getVoteSuccessUserAndUnit() {
        return voteSuccessUserAndUnit;
    }

    public void setVoteSuccessUserAndUnit(String voteSuccessUserAndUnit) {
        this.voteSuccessUserAndUnit = voteSuccessUserAndUnit;
    }

    public String getAskUserAndUnitValue() {
        return askUserAndUnitValue;
    }

    public void setAskUserAndUnitValue(String askUserAndUnitValue) {
        this.askUserAndUnitValue = askUserAndUnitValue;
    }

    public String getMyAvatar() {
        return myAvatar;
    }

    public void setMyAvatar(String myAvatar) {
        this.myAvatar = myAvatar;
    }

    public String getVoteOptions() {
        return voteOptions;
    }

    public void setVoteOptions(String voteOptions) {
        this.voteOptions = voteOptions;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getVoteUserAndUnit() {
        return voteUserAndUnit;
    }

    public void setVoteUserAndUnit(String voteUserAndUnit) {
        this.voteUserAndUnit = voteUserAndUnit;
    }

    public String getReportTimeSel() {
        return reportTimeSel;
    }

    public void setReportTimeSel(String reportTimeSel) {
        this.reportTimeSel = reportTimeSel;
    }

    public String getVoiceFileUrl() {
        return voiceFileUrl;
    }

    public void setVoiceFileUrl(String voiceFileUrl) {
        this.voiceFileUrl = voiceFileUrl;
    }

    public String getTodoCount() {
        return todoCount;
    }

    public void setTodoCount(String todoCount) {
        this.todoCount = todoCount;
    }

    public String getReminderTime() {
        return reminderTime;
    }

    public void setReminderTime(String reminderTime) {
        this.reminderTime = reminderTime;
    }

    public String getFreshType() {
        return freshType;
    }

    public void setFreshType(String freshType) {
        this.freshType = freshType;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getAskRewardUserValue() {
        return askRewardUserValue;
    }

    public void setAskRewardUserValue(String askRewardUserValue) {
        this.askRewardUserValue = askRewardUserValue;
    }

    public String getAccountIdShortName() {
        return accountIdShortName;
    }

    public void setAccountIdShortName(String accountIdShortName) {
        this.accountIdShortName = accountIdShortName;
    }

    public String getAskRewardValue() {
        return askRewardValue;
    }

    public void setAskRewardValue(String askRewardValue) {
        this.askRewardValue = askRewardValue;
    }

    public String getReportStartTime() {
        return reportStartTime;
    }

    public void setReportStartTime(String reportStartTime) {
        this.reportStartTime = reportStartTime;
    }

    public String getAskRewardUser() {
        return askRewardUser;
    }

    public void setAskRewardUser(String askRewardUser) {
        this.askRewardUser = askRewardUser;
    }

    public String getVoteMultLimit() {
        return voteMultLimit;
    }

    public void setVoteMultLimit(String voteMultLimit) {
        this.voteMultLimit = voteMultLimit;
    }

    public String getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(String taskCount) {
        this.taskCount = taskCount;
    }

    public String getNoticeReceiptUserAndUnit() {
        return noticeReceiptUserAndUnit;
    }

    public void setNoticeReceiptUserAndUnit(String noticeReceiptUserAndUnit) {
        this.noticeReceiptUserAndUnit = noticeReceiptUserAndUnit;
    }

    public String getMyLikeFlag() {
        return myLikeFlag;
    }

    public void setMyLikeFlag(String myLikeFlag) {
        this.myLikeFlag = myLikeFlag;
    }

    public String getReportApprover() {
        return reportApprover;
    }

    public void setReportApprover(String reportApprover) {
        this.reportApprover = reportApprover;
    }

    public String getPhotoFileSizes() {
        return photoFileSizes;
    }

    public void setPhotoFileSizes(String photoFileSizes) {
        this.photoFileSizes = photoFileSizes;
    }

    public String getNoticeIsReceipt() {
        return noticeIsReceipt;
    }

    public void setNoticeIsReceipt(String noticeIsReceipt) {
        this.noticeIsReceipt = noticeIsReceipt;
    }

    public String getReferMe() {
        return referMe;
    }

    public void setReferMe(String referMe) {
        this.referMe = referMe;
    }

    public String getReferNames() {
        return referNames;
    }

    public void setReferNames(String referNames) {
        this.referNames = referNames;
    }

    public List<PraiseUserBean> getPraise() {
        return praise;
    }

    public void setPraise(List<PraiseUserBean> praise) {
        this.praise = praise;
    }

    /**
     * Creates the list on first use so callers can add without a null check. With comment null,
     * the first call stores and returns an empty ArrayList; after one bean is added, the next call
     * returns that same list, now with size 1.
     */
    public List<CircleCommentBean> getComment() {
        if (comment == null){
            comment = new ArrayList<>();
        }
        return comment;
    }

    /**
     * Passing null clears the field, and the next getComment call then stores a fresh empty list.
     * A list passed in is stored as is, not copied.
     */
    public void setComment(List<CircleCommentBean> comment) {
        this.comment = comment;
    }

    public boolean isDeleteAble() {
        return deleteAble;
    }

    public void setDeleteAble(boolean deleteAble) {
        this.deleteAble = deleteAble;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * The parameter is named expand and the field isExpand, so the assignment needs no this.
     * prefix.
     */
    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    /**
     * Returns 0 for any record where maxLine was neither decoded nor set.
     */
    public int getMaxLine() {
        return maxLine;
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    public List<RewardBean> getRewards() {
        return rewards;
    }

    public void setRewards(List<RewardBean> rewards) {
        this.rewards = rewards;
    }

    /**
     * Returns null when the JSON had no dynamicId key and setDynamicId was never called.
     */
    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }
}
