package cn.talvotor.shell.unicomcenter.activity.home.data;

import java.io.Serializable;

/**
 * 首页公告卡片的一条公告（getToDoList 的 announcements）
 */
public class Announcement implements Serializable {
    private String noticeId;
    private String title;

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
