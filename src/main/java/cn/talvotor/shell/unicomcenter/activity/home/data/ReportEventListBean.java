/*
 * Adds a report type and a draft status to a HomeEventListBean. The four shared values go to the
 * superclass constructor.
 */
package cn.talvotor.shell.unicomcenter.activity.home.data;

public class ReportEventListBean extends HomeEventListBean {
    private int reportType;
    private int draftStatus;

    public ReportEventListBean(String id, String title, String content, String status, int reportType, int draftStatus) {
        // Must run before the two added fields are assigned, as Java requires the super call to
        // come first.
        super(id, title, content, status);
        this.reportType = reportType;
        this.draftStatus = draftStatus;
    }

    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public int getDraftStatus() {
        return draftStatus;
    }

    public void setDraftStatus(int draftStatus) {
        this.draftStatus = draftStatus;
    }
}
