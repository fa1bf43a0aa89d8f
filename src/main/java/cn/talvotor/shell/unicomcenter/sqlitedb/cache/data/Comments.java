package cn.talvotor.shell.unicomcenter.sqlitedb.cache.data;

import cn.talvotor.shell.skt.data.db.annotation.Column;
import cn.talvotor.shell.skt.data.db.annotation.Foreign;
import cn.talvotor.shell.skt.data.db.annotation.Id;
import cn.talvotor.shell.skt.data.db.annotation.NotNull;
import cn.talvotor.shell.skt.data.db.annotation.Table;

/**
 * 缓存的动态评论，表 COMMENT_TBL；parent_trend_id 为所属动态（Trends）的 id
 */
@Table(name = "COMMENT_TBL")
public class Comments {

    @Id
    @NotNull
    private int id;

    @Column(column = "comment_id")
    private String commentId;

    @Column(column = "comment_content")
    public String content;

    @Column(column = "comment_creator")
    private String creator;

    @Column(column = "create_time")
    private String createdOn;

    @Column(column = "reply_to")
    private String replyTo;

    @Foreign(column = "parent_trend_id", foreign = "id")
    private Trends trends;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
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

    public Trends getTrends() {
        return trends;
    }

    public void setTrends(Trends trends) {
        this.trends = trends;
    }

}
