/*
 * Serializable entry for a notice list. It holds an int type code, one detail object per notice
 * kind (approval, report, comment, announcement, call center), and a time with a flag for whether
 * to show it.
 */
package cn.talvotor.shell.unicomcenter.activity.message.model.bean;

import java.io.Serializable;

public class NoticeListBean implements Serializable {
    /**
     * The meaning of each type value is not defined here. Nothing checks that it agrees with which
     * detail field is set, and unused details stay null.
     */
    private int type;
    private ApprovalNotice approvalDetail;
    private ReportNotice reportDetail;

    /**
     * A plain stored flag, unlike Message.setHasTime, which derives it from the gap to the
     * previous message. Whoever builds the list has to set it.
     */
    private boolean hasTime;
    private long time;

    private CommentBean comment;

    private AnnouncementNoticeBean announcement;

    private CallCenterAssBean callCenter;



    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ApprovalNotice getApprovalDetail() {
        return approvalDetail;
    }

    public void setApprovalDetail(ApprovalNotice approvalDetail) {
        this.approvalDetail = approvalDetail;
    }

    public ReportNotice getReportDetail() {
        return reportDetail;
    }

    public void setReportDetail(ReportNotice reportDetail) {
        this.reportDetail = reportDetail;
    }

    public boolean isHasTime() {
        return hasTime;
    }

    public void setHasTime(boolean hasTime) {
        this.hasTime = hasTime;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public CommentBean getComment() {
        return comment;
    }

    public void setComment(CommentBean comment) {
        this.comment = comment;
    }

    public AnnouncementNoticeBean getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(AnnouncementNoticeBean announcement) {
        this.announcement = announcement;
    }

    public CallCenterAssBean getCallCenter() {
        return callCenter;
    }

    public void setCallCenter(CallCenterAssBean callCenter) {
        this.callCenter = callCenter;
    }
}
