package cn.talvotor.shell.unicomcenter.activity.oa.circle.model;

import cn.talvotor.shell.unicomcenter.data.common.BaseBean;
import java.util.List;

/** Reply of mobileCircle/getCommentList: one page of a post's comments. */
public class CircleCommentListBean extends BaseBean {
    private List<CircleCommentBean> commentList;

    public List<CircleCommentBean> getCommentList() {
        return commentList;
    }
}
