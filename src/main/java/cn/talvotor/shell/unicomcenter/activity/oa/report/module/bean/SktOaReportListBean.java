package cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean;

import java.io.Serializable;

/** One row of sungoinoa/report/reportDataGrid: reportType "0" day / "1" week / "2" month, status 0 = draft, readStatus 0 = unread by the viewer, times as yyyy-MM-dd. */
public class SktOaReportListBean implements Serializable {
    private String reportId;
    private String reportType;
    private String userName;
    private String createdBy;
    private String createdOn;
    private String beginTime;
    private String endTime;
    private String summary;
    private String plan;
    private String toCalculateTime;
    private int status;
    private Integer readStatus;

    public String getReportId() {
        return reportId;
    }

    public String getReportType() {
        return reportType;
    }

    public String getUserName() {
        return userName;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getSummary() {
        return summary;
    }

    public String getPlan() {
        return plan;
    }

    public String getToCalculateTime() {
        return toCalculateTime;
    }

    public int getStatus() {
        return status;
    }

    public Integer getReadStatus() {
        return readStatus;
    }
}
