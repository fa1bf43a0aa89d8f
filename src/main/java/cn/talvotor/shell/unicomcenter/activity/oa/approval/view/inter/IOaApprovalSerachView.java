package cn.talvotor.shell.unicomcenter.activity.oa.approval.view.inter;

import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.ApprovalItemBean;

import java.util.List;

/**
 * Description ：<br>
 * 审批搜索接口视图
 */
public interface IOaApprovalSerachView {

    /**
     * 显示加载更多按钮
     */
    void setLoadMoreAble(boolean isShow);

    /**
     * 显示刷新按钮
     */
    void setRefreshAble(boolean isShow);

    /**
     * 获取搜索关键字
     * @return
     */
    String getKeyWords();

    /**
     * 报表类型
     * @return
     */
    int getReportType();

    /**
     * 停止上拉加载更多
     */
    void stopLoadMore();

    /**
     * 停止下拉刷新
     */
    void stopRefresh();

    /**
     * 显示审批列表
     *
     * @param data
     */
    void showApprovalList(List<ApprovalItemBean> data);


    /**
     * 显示EmptyView
     */
    void showEmptyView();


    /**
     * 显示Tips
     *
     * @param content
     */
    void displayTips(String content);


    /**
     * 展示EmptyView
     */
    void displayEmptyView();

    /**
     * 启动审批详情页面
     */
    void startApprovalDetailActivity(String approvalId);
}
