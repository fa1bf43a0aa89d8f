package cn.talvotor.shell.unicomcenter.activity.common.views.impl;

/**
 * 下拉、刷新操作
 */
public interface IPullToRefreshView {
    /**
     * 是否启用刷新
     * 
     * @param flag
     */
    public void setRefreshAble(boolean flag);

    /**
     * 是否启用加载更多
     * 
     * @param flag
     */
    public void setLoadMoreAble(boolean flag);

    /**
     * 停止刷新
     */
    public void stopRefresh();
    /**
     * 停止加载更多
     */
    public void stopLoadMore();
}
