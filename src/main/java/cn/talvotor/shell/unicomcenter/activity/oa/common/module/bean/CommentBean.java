package cn.talvotor.shell.unicomcenter.activity.oa.common.module.bean;

import cn.talvotor.shell.unicomcenter.data.common.BaseBean;

/** A comment on a report; also the reply of sungoinoa/report/createComment (commentId, commentTime and the commenter's currentUserName and currentUserImage). */
public class CommentBean extends BaseBean {
    private String commentId;
    private String content;
    private String createdBy;
    private String createdOn;
    private String name;
    private String image;
    private String replyTo;
    private String commentTime;
    private String currentUserName;
    private String currentUserImage;

    public String getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public String getCurrentUserName() {
        return currentUserName;
    }

    public String getCurrentUserImage() {
        return currentUserImage;
    }
}
