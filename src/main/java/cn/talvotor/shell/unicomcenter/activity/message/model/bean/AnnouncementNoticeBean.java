package cn.talvotor.shell.unicomcenter.activity.message.model.bean;

import java.io.Serializable;

/**
 * 公告通知：公告 id、标题、发布者、发布时间
 */
public class AnnouncementNoticeBean implements Serializable {

    private String noticeId;
    private String title;
    private String createBy;
    private long createTime;

    public String getNoticeId() {
        return noticeId;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateBy() {
        return createBy;
    }

    public long getCreateTime() {
        return createTime;
    }
}
