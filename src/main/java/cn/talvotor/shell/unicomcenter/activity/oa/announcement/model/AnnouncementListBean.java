package cn.talvotor.shell.unicomcenter.activity.oa.announcement.model;

import cn.talvotor.shell.unicomcenter.data.common.BaseBean;
import java.io.Serializable;
import java.util.List;

/** Reply of the announcement list (UrlConstant.REPORT_DATA_GRID): one page of announcements, the page number, the page count and the row count. */
public class AnnouncementListBean extends BaseBean {
    private List<AnnouncementBean> ls;
    private int currentPage;
    private int allPage;
    private int total;

    public List<AnnouncementBean> getLs() {
        return ls;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getAllPage() {
        return allPage;
    }

    public int getTotal() {
        return total;
    }

    /** One announcement row: status "0" = unread by the viewer, diffDay = days it stays pinned (null or negative = not pinned), createTime in milliseconds. */
    public static class AnnouncementBean implements Serializable {
        private String noticeId;
        private String title;
        private String status;
        private Integer diffDay;
        private String toCalculateTime;
        private String businessName;
        private String userName;
        private String businessNameAndUserName;
        private Long createTime;

        public String getNoticeId() {
            return noticeId;
        }

        public String getTitle() {
            return title;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public Integer getDiffDay() {
            return diffDay;
        }

        public String getToCalculateTime() {
            return toCalculateTime;
        }

        public String getBusinessName() {
            return businessName;
        }

        public String getUserName() {
            return userName;
        }

        public String getBusinessNameAndUserName() {
            return businessNameAndUserName;
        }

        public Long getCreateTime() {
            return createTime;
        }
    }
}
