/*
 * Describes one seat entry in a navigation setup. Each field carries a Gson @SerializedName, so it
 * maps to an upper-case JSON key (SITID, SITNAME, and so on) both when parsing and when writing
 * JSON. Every value except num is kept as a String.
 */
package cn.talvotor.shell.skt.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 坐席导航的实体类
 */
public class SktNavigationSeat implements Serializable {

    /**
     * Gson matches the upper-case key named here, not the Java field name. Renaming the Java field
     * is harmless, but changing the annotation value changes the JSON key.
     */
    @SerializedName("SITID")
    private String sitId;

    @SerializedName("SITNAME")
    private String sitName;

    @SerializedName("SITNO")
    private String sitNo;

    @SerializedName("SITPHONE")
    private String sitPhone;

    @SerializedName("USERID")
    private String userId;

    @SerializedName("COMPANYID")
    private String companyId;

    @SerializedName("LSH")
    private String lsh;

    /**
     * The wait duration stays a String, so convert it before doing arithmetic with it.
     */
    @SerializedName("WAITDURATION")
    private String waitDuration;

    /**
     * This is the only numeric field. If NUM is absent from the JSON, num keeps its default of 0,
     * so a missing value cannot be told apart from a real zero.
     */
    @SerializedName("NUM")
    private int num;

    /**
     * The call order is kept as text, so sorting by it compares strings: "10" comes before "9".
     */
    @SerializedName("CALLORDER")
    private String callOrder;

    public String getSitId() {
        return sitId;
    }

    public void setSitId(String sitId) {
        this.sitId = sitId;
    }

    public String getSitName() {
        return sitName;
    }

    public void setSitName(String sitName) {
        this.sitName = sitName;
    }

    public String getSitNo() {
        return sitNo;
    }

    public void setSitNo(String sitNo) {
        this.sitNo = sitNo;
    }

    public String getSitPhone() {
        return sitPhone;
    }

    public void setSitPhone(String sitPhone) {
        this.sitPhone = sitPhone;
    }

    public String getWaitDuration() {
        return waitDuration;
    }

    public void setWaitDuration(String waitDuration) {
        this.waitDuration = waitDuration;
    }

    public String getLsh() {
        return lsh;
    }

    public void setLsh(String lsh) {
        this.lsh = lsh;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCallOrder() {
        return callOrder;
    }

    public void setCallOrder(String callOrder) {
        this.callOrder = callOrder;
    }
}
