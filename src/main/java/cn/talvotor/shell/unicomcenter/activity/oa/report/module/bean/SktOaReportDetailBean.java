package cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean;

import cn.talvotor.shell.unicomcenter.activity.oa.common.module.bean.CommentBean;
import cn.talvotor.shell.unicomcenter.data.common.BaseBean;
import java.io.Serializable;
import java.util.List;

/** Reply of sungoinoa/report/reportInfo: the report, who has and hasn't read it, its comments, the seal icon ("read" or "comment"), the viewer's gold and the recipients as saved (editNodes, a JSON array of ReadBean). */
public class SktOaReportDetailBean extends BaseBean {
    private ReportBean report;
    private List<ReadBean> hasRead;
    private List<ReadBean> unRead;
    private List<CommentBean> comments;
    private String icon;
    private int userGoldValue;
    private String editNodes;
    private List<ReadBean> allUser;

    public ReportBean getReport() {
        return report;
    }

    public List<ReadBean> getHasRead() {
        return hasRead;
    }

    public List<ReadBean> getUnRead() {
        return unRead;
    }

    public List<CommentBean> getComments() {
        return comments;
    }

    public String getIcon() {
        return icon;
    }

    public int getUserGoldValue() {
        return userGoldValue;
    }

    public String getEditNodes() {
        return editNodes;
    }

    public List<ReadBean> getAllUser() {
        return allUser;
    }

    public void setAllUser(List<ReadBean> allUser) {
        this.allUser = allUser;
    }

    /** The report: type 0 day / 1 week / 2 month, status 0 = draft, times in milliseconds. */
    public static class ReportBean implements Serializable {
        private String reportId;
        private int type;
        private int status;
        private String createdBy;
        private String ownuserName;
        private String ownuserImage;
        private long createdOn;
        private long beginTime;
        private long endTime;
        private String summary;
        private String plan;
        private String photoFileUrl;
        private String attachmentFileUrl;
        private String attachmentFileSize;
        private String fileUrlPrefix;

        public String getReportId() {
            return reportId;
        }

        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }

        public String getCreatedBy() {
            return createdBy;
        }

        public String getOwnuserName() {
            return ownuserName;
        }

        public String getOwnuserImage() {
            return ownuserImage;
        }

        public void setOwnuserImage(String ownuserImage) {
            this.ownuserImage = ownuserImage;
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

        public String getPhotoFileUrl() {
            return photoFileUrl;
        }

        public String getAttachmentFileUrl() {
            return attachmentFileUrl;
        }

        public String getAttachmentFileSize() {
            return attachmentFileSize;
        }

        public String getFileUrlPrefix() {
            return fileUrlPrefix;
        }
    }

    /** A recipient of a report. */
    public static class ReadBean implements Serializable {
        private String userId;
        private String name;
        private String image;

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }
    }
}
