package cn.talvotor.shell.unicomcenter.activity.oa.approval.view.inter;

import cn.talvotor.shell.unicomcenter.activity.common.views.impl.ICommonDisplayProgress;

/**
 * Description ：<br>
 * 审批处理结果
 */
public interface IOaApprovalHandlerView extends ICommonDisplayProgress{
    /**
     * 处理成功
     */
    void displaySuccess();

    /**
     * 错误提示
     * @param content
     */
    void displayError(String content);
}
