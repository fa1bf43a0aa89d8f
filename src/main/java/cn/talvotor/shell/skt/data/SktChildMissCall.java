package cn.talvotor.shell.skt.data;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 未接来电
 */
public class SktChildMissCall implements Serializable {

    /** 主叫（客户号码） */
    @SerializedName("CALLER_NO")
    private String customerPhone;
    /** 被叫（坐席号码） */
    @SerializedName("CALLEE_NO")
    private String calleeNo;
    /** 归属地 */
    @SerializedName("DISTRICT")
    private String cityName;
    /** 部门（导航） */
    @SerializedName("DEPT_NAME")
    private String deptName;
    /** 通话时长 */
    @SerializedName("TALK_TIME")
    private String talkTime;
    /** 坐席名 */
    @SerializedName("USERNAME")
    private String userName;
    @SerializedName("START_TIME")
    private String startTime;
    @SerializedName("CUSTOMER_NAME")
    private String customerName;
    @SerializedName("CONTACT_NAME")
    private String contactName;

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getCalleeNo() {
        return calleeNo;
    }

    public void setCalleeNo(String calleeNo) {
        this.calleeNo = calleeNo;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getTalkTime() {
        return talkTime;
    }

    public void setTalkTime(String talkTime) {
        this.talkTime = talkTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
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
}
