package cn.talvotor.shell.unicomcenter.activity.common.views.impl;

/**
 * 切换数据页面的使用
 */
public interface ISwitchPageData {
    /**
     * 数据为空，加载数据页面
     */
    public void showLoadingView();

    /**
     * 显示空数据页面
     */
    public void showEmptyView();
}
