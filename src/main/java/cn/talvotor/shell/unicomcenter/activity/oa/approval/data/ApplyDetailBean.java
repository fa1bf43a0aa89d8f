package cn.talvotor.shell.unicomcenter.activity.oa.approval.data;

import cn.talvotor.shell.unicomcenter.data.common.BaseBean;
import java.util.List;

/** Reply of sungoinoa/approval/approvalInfo: the approval, its pending approvers (nodes, first = the one to act), its history and comments, its expense or goods items, and the approvers as typed when it was saved (editNodes, a JSON array of {userId:{_id}, image, userName}). */
public class ApplyDetailBean extends BaseBean {
    private ApprovalDetailBean approval;
    private List<NodesBean> nodes;
    private List<CommentAndHistoryBean> commentAndHistory;
    private List<ItemsBean> items;
    private String editNodes;

    public ApprovalDetailBean getApproval() {
        return approval;
    }

    public List<NodesBean> getNodes() {
        return nodes;
    }

    public List<CommentAndHistoryBean> getCommentAndHistory() {
        return commentAndHistory;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public String getEditNodes() {
        return editNodes;
    }
}
