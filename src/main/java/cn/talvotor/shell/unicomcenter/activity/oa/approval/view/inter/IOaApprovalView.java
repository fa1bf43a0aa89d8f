package cn.talvotor.shell.unicomcenter.activity.oa.approval.view.inter;

import cn.talvotor.shell.unicomcenter.activity.common.views.impl.ISktFilterView;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.ApprovalItemBean;

import java.util.List;

/**
 * Description ：<br>
 * 审批View视图接口
 */
public interface IOaApprovalView extends ISktFilterView {

    /**
     * 显示审批列表
     *
     * @param data
     */
    void showApprovalList(List<ApprovalItemBean> data, int filterIndex);



    /**
     * 启动审批详情页面
     */
    void startApprovalDetailActivity(String approvalId);
}
