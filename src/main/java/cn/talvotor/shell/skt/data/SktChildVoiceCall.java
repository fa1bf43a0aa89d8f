/*
 * Gson-mapped record of one voice call: caller and callee numbers, department, district, customer
 * and contact names, user name, unique id, start and end times, and duration in two forms.
 * @SerializedName maps the upper-case JSON keys onto the Java fields. Some of those fields are
 * named differently from their keys, so lookups should follow the annotations.
 */
package cn.talvotor.shell.skt.data;

import com.google.gson.annotations.SerializedName;

/**
 * 语音通话数据类
 */
public class SktChildVoiceCall {

    /**
     * 主叫
     */
    @SerializedName("CALLER_NO")
    public String calledNo;

    /**
     * 被叫
     */
    @SerializedName("CALLEE_NO")
    private String calleeNo;

    /**
     * 部门
     */
    @SerializedName("DEPT_NAME")
    private String deptName;

    /**
     * 时长(秒)
     */
    @SerializedName("TALK_SECOND")
    private int talkSecond;

    /**
     * 归属地
     */
    @SerializedName("DISTRICT")
    public String district;

    /**
     * Bound to the TALK_INTERVAL key, even though the Java name says message. Accessors use the
     * Java name.
     */
    @SerializedName("TALK_INTERVAL")
    public String messageInterval;

    @SerializedName("CONTACT_NAME")
    public String contactName;

    /**
     * Filled from the UQID key, kept as a string.
     */
    @SerializedName("UQID")
    public String uqid;

    @SerializedName("CUSTOMER_NAME")
    public String customerName;

    @SerializedName("START_TIME")
    public String startTime;

    @SerializedName("USERNAME")
    public String userName;

    /**
     * 结束时间
     */
    @SerializedName("END_TIME")
    public String endTime;

    /**
     * 通话时长
     */
    @SerializedName("TALK_TIME")
    public String talkTime;

    public String getTalkTime() {
        return talkTime;
    }

    public void setTalkTime(String talkTime) {
        this.talkTime = talkTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Only getter in this class that never returns null; it gives "" for a missing callee. The
     * other getters return stored values unchanged.
     */
    public String getCalleeNo() {
        return calleeNo == null ? "" : calleeNo;
    }

    public void setCalleeNo(String calleeNo) {
        this.calleeNo = calleeNo;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    /**
     * Whole seconds from TALK_SECOND; 0 when the key is absent. It is stored apart from the string
     * talkTime, and nothing keeps the two in step.
     */
    public int getTalkSecond() {
        return talkSecond;
    }

    public void setTalkSecond(int talkSecond) {
        this.talkSecond = talkSecond;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getMessageInterval() {
        return messageInterval;
    }

    public void setMessageInterval(String messageInterval) {
        this.messageInterval = messageInterval;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Returns the value Gson read from CALLER_NO, despite the getter's name.
     */
    public String getCalledNo() {
        return calledNo;
    }

    public void setCalledNo(String calledNo) {
        this.calledNo = calledNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUqid() {
        return uqid;
    }

    public void setUqid(String uqid) {
        this.uqid = uqid;
    }
}
