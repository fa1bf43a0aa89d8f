package cn.talvotor.shell.unicomcenter.activity.message.model.bean;

import java.io.Serializable;

/**
 * 审批或汇报的一条评论：评论人 id、内容、时间
 */
public class CommentBean implements Serializable {

    private String createdBy;
    private String content;
    private long createdOn;

    public String getCreatedBy() {
        return createdBy;
    }

    public String getContent() {
        return content;
    }

    public long getCreatedOn() {
        return createdOn;
    }
}
