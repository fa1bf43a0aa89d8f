package cn.talvotor.shell.unicomcenter.activity.message.model.bean;

import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.ApprovalDetailBean;

import java.io.Serializable;
import java.util.List;

/**
 * 审批通知：审批详情，费用或物品领用时附带其明细项
 */
public class ApprovalNotice implements Serializable {

    private ApprovalDetailBean approval;
    private List<Item> items;

    public ApprovalDetailBean getApproval() {
        return approval;
    }

    public void setApproval(ApprovalDetailBean approval) {
        this.approval = approval;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }
}
