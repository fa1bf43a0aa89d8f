package cn.talvotor.shell.unicomcenter.activity.message.model.bean;

import java.io.Serializable;

/**
 * 工作汇报通知。type 0 日报、1 周报、2 月报；reportId 可能是字符串，也可能是带 "_id" 的对象。
 * 附件与图片地址以 "@@@" 或 "|||" 分隔。
 */
public class ReportNotice implements Serializable {

    private Object reportId;
    private int type;
    private String createdByName;
    private long createdOn;
    private long beginTime;
    private long endTime;
    private String summary;
    private String plan;
    private String attachmentFileUrl;
    private String photoFileUrl;

    public Object getReportId() {
        return reportId;
    }

    public int getType() {
        return type;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getSummary() {
        return summary;
    }

    public String getPlan() {
        return plan;
    }

    public String getAttachmentFileUrl() {
        return attachmentFileUrl;
    }

    public String getPhotoFileUrl() {
        return photoFileUrl;
    }
}
