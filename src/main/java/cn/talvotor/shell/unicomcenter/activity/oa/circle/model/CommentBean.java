package cn.talvotor.shell.unicomcenter.activity.oa.circle.model;

import cn.talvotor.shell.unicomcenter.data.common.BaseBean;

/** Reply of mobileCircle/saveComment: the new comment's id and the server's time of it (status 2 = the post is gone). */
public class CommentBean extends BaseBean {
    private String commentId;
    private String serverTime;

    public String getCommentId() {
        return commentId;
    }

    public String getServerTime() {
        return serverTime;
    }
}
