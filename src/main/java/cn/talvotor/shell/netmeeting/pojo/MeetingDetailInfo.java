/*
 * Holds the details of one meeting as a mutable bean extending BaseResponse: identifiers, subject,
 * inviter, user, organisation and room fields, three time Strings, a cost, two int totals, a
 * record code and two lists of MeetingDetailListInfo rows. Values go in and out only through plain
 * setters and getters, with no validation or conversion, so whatever fills the object decides what
 * it holds. Nothing here parses the times or works out the totals.
 */
package cn.talvotor.shell.netmeeting.pojo;

import java.util.List;

public class MeetingDetailInfo extends BaseResponse {

    private String id;
    private String subject;
    /**
     * beginTime, endTime and createTime are kept as raw Strings; nothing here checks their format
     * or that endTime comes after beginTime.
     */
    private String beginTime;
    private String endTime;
    private String createTime;
    private String inviter;
    private String user;
    private String parentOrgId;
    private String roomNumber;
    private String reserveConferenceInstance;
    /**
     * recordList is a single String, not a collection, unlike list and detailList below.
     */
    private String recordList;
    private String org;
    /**
     * The primitive totals read 0.0 or 0 when the source never set them, so a zero cannot be told
     * apart from a missing value.
     */
    private double totalCost;
    private int partTotal;
    private int totalInterval;
    private String recordCode;

    /**
     * Both lists are null until their setter runs, so callers must check before iterating either
     * one.
     */
    private List<MeetingDetailListInfo> list;
    private List<MeetingDetailListInfo> detailList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getParentOrgId() {
        return parentOrgId;
    }

    public void setParentOrgId(String parentOrgId) {
        this.parentOrgId = parentOrgId;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public String getReserveConferenceInstance() {
        return reserveConferenceInstance;
    }

    public void setReserveConferenceInstance(String reserveConferenceInstance) {
        this.reserveConferenceInstance = reserveConferenceInstance;
    }

    public String getRecordList() {
        return recordList;
    }

    public void setRecordList(String recordList) {
        this.recordList = recordList;
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public double getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(double totalCost) {
        this.totalCost = totalCost;
    }

    public int getPartTotal() {
        return partTotal;
    }

    public void setPartTotal(int partTotal) {
        this.partTotal = partTotal;
    }

    public int getTotalInterval() {
        return totalInterval;
    }

    public void setTotalInterval(int totalInterval) {
        this.totalInterval = totalInterval;
    }

    public String getRecordCode() {
        return recordCode;
    }

    public void setRecordCode(String recordCode) {
        this.recordCode = recordCode;
    }

    public List<MeetingDetailListInfo> getList() {
        return list;
    }

    /**
     * Stores the caller's list reference itself, so later changes made to that list show through
     * getList; setDetailList works the same way.
     */
    public void setList(List<MeetingDetailListInfo> list) {
        this.list = list;
    }

    public List<MeetingDetailListInfo> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<MeetingDetailListInfo> detailList) {
        this.detailList = detailList;
    }

    @Override
    public String toString() {
        // Prints every field, and the two lists render through their elements' own toString, so
        // long lists make this string long.
        return "MeetingDetailInfo [id=" + id + ", subject=" + subject + ", beginTime=" + beginTime + ", endTime="
                + endTime + ", createTime=" + createTime + ", inviter=" + inviter + ", user=" + user
                + ", parentOrgId=" + parentOrgId + ", roomNumber=" + roomNumber + ", reserveConferenceInstance="
                + reserveConferenceInstance + ", recordList=" + recordList + ", org=" + org + ", totalCost=" + totalCost
                + ", partTotal=" + partTotal + ", totalInterval=" + totalInterval + ", recordCode=" + recordCode
                + ", list=" + list + ", detailList=" + detailList + "]";
    }
}
