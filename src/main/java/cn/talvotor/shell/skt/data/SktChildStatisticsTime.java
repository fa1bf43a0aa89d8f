/*
 * Gson-mapped record of one report date's call figures. @SerializedName binds the upper-case JSON
 * keys to five public string fields. The title field has no annotation, so Gson would match it
 * only to a key named "title"; otherwise it is filled through setTitle.
 */
package cn.talvotor.shell.skt.data;

import com.google.gson.annotations.SerializedName;

/**
 * 子菜单统计时间数据类
 */
public class SktChildStatisticsTime {

    /**
     * Scale values are kept as the raw strings sent by the server; no number parsing takes place
     * here.
     */
    @SerializedName("CALL_TIME_SCALE")
    public String callTimeScale;

    @SerializedName("CALL_COUNT")
    public String callCount;

    @SerializedName("REPORT_DATE")
    public String reportDate;

    @SerializedName("CALL_COUNT_SCALE")
    public String callCountScale;

    @SerializedName("CALL_TIME")
    public String callTime;

    /**
     * Unlike the fields above, this one is private and carries no JSON key mapping.
     */
    private String title;

    public String getCallTimeScale() {
        return callTimeScale;
    }

    public void setCallTimeScale(String callTimeScale) {
        this.callTimeScale = callTimeScale;
    }

    public String getCallCount() {
        return callCount;
    }

    public void setCallCount(String callCount) {
        this.callCount = callCount;
    }

    public String getReportDate() {
        return reportDate;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    public String getCallCountScale() {
        return callCountScale;
    }

    public void setCallCountScale(String callCountScale) {
        this.callCountScale = callCountScale;
    }

    public String getCallTime() {
        return callTime;
    }

    public void setCallTime(String callTime) {
        this.callTime = callTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
