package cn.talvotor.shell.unicomcenter.activity.oa.approval.view.inter;

import cn.talvotor.shell.unicomcenter.activity.common.views.impl.ICommonToast;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.FlowBean;

import java.util.List;

/**
 * Description ：<br>
 * 审批类型视图
 */
public interface IOaApprovalTypeView extends ICommonToast {

    /**
     * 设置TopTitle
     *
     * @param title
     */
    void setTopTitle(String title);


    /**
     * 返回到前一页面
     */
    void backFrontPage();


    /**
     * 显示审批类型列表
     *
     * @param data
     */
    void showApprovalTypeList(List<FlowBean> data);


    /**
     * 显示审批流程列表
     *
     * @param data
     */
    void showApprovalFlowList(List<FlowBean> data);

    /**
     * 启动创建审批页面
     */
    void startCreateApprovalActivity(String typeId, String typeName, String flowId);

}
