/*
 * Holds one notice: the sender and target as Strings, a type and text, an amount kept as text, an
 * attached TrendListBean and a time stored as a long.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle.model;

import java.io.Serializable;

/**
 * Java serialization of an instance succeeds only if the TrendListBean in trends is serializable
 * too; a null trends field serializes without trouble.
 */
public class CircleNoticeBean implements Serializable {

    /**
     * 发送消息的对象
     */
    private String replyTo;
    /**
     * 发送消息的人
     */
    private String creator;
    private String noticeType;// 消息类型

    private String content;
    /**
     * largessMoney is text, so any sum or comparison has to parse it first.
     */
    private String largessMoney;

    private TrendListBean trends;

    /**
     * noticeTime is a primitive long, so it reads as 0 when never set, while the String and object
     * fields stay null.
     */
    private long noticeTime;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLargessMoney() {
        return largessMoney;
    }

    public void setLargessMoney(String largessMoney) {
        this.largessMoney = largessMoney;
    }

    public TrendListBean getTrends() {
        return trends;
    }

    public void setTrends(TrendListBean trends) {
        this.trends = trends;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(String noticeType) {
        this.noticeType = noticeType;
    }

    public long getNoticeTime() {
        return noticeTime;
    }

    public void setNoticeTime(long noticeTime) {
        this.noticeTime = noticeTime;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }
}
