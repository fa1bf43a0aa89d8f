package cn.talvotor.shell.unicomcenter.activity.oa.circle.model;

import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import java.io.Serializable;

/** A comment on a circle post: replyTo is the id of the user answered ("" for a top-level comment); creator and replyTor are the contacts shown for them. */
public class CircleCommentBean implements Serializable {
    private String commentId;
    private String objectId;
    private String parentCommentId;
    private String content;
    private String createdBy;
    private String createdOn;
    private String replyTo;
    private Contact creator;
    private Contact replyTor;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getParentCommentId() {
        return parentCommentId;
    }

    public void setParentCommentId(String parentCommentId) {
        this.parentCommentId = parentCommentId;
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

    public String getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public Contact getCreator() {
        return creator;
    }

    public void setCreator(Contact creator) {
        this.creator = creator;
    }

    public Contact getReplyTor() {
        return replyTor;
    }

    public void setReplyTor(Contact replyTor) {
        this.replyTor = replyTor;
    }
}
