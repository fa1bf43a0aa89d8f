/*
 * Declares what a filter screen's view must offer its presenter. It covers switching between
 * loading and empty states, toggling and stopping refresh and load more, progress dialogs and
 * toasts, and reading and refilling the filter bar's FilterParentBean lists. It also covers
 * turning the arrows on the filter, order and title bars, showing or hiding the filter window, and
 * opening order and sort pickers or pages for picking owners, departments and submitters. The
 * loading, refresh, progress and toast methods repeat the signatures of ISwitchPageData,
 * IPullToRefreshView, ICommonDisplayProgress and ICommonToast, which are declared here directly
 * and not inherited.
 */
package cn.talvotor.shell.unicomcenter.activity.common.views.impl;

import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.ApprovalOrderBean;
import cn.talvotor.shell.unicomcenter.data.common.FilterPopwindow.ApprovalSortBean;
import cn.talvotor.shell.unicomcenter.data.common.FilterPopwindow.FilterParentBean;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.widget.BelowActionbarPopupWindow;

import java.util.List;

public interface ISktFilterView {
    public void showLoadingView();

    public void showEmptyView();

    public void setRefreshAble(boolean flag);

    public void setLoadMoreAble(boolean flag);

    public void stopRefresh();

    public void stopLoadMore();

    public void showProgressDialog();

    public void cancelProgressDialog();

    public void showToastMessage(String tip);

    /**
     * 获取筛选栏标准数据类型集合的接口
     * 
     * @return
     */
    public List<FilterParentBean> getFilterWindowData();

    /**
     * 更新筛选栏数据类型集合更新接口
     */
    public void updateFilterData(List<FilterParentBean> list);

    /**
     * 跳转细颗粒授权人员选择页面
     * 
     * @param views
     */
    public void startEditOwnerActivity(List<Contact> views);

    /**
     * 设置同事数限定条件显示字符串
     * 
     * @param showValue
     */
    public void setOrderText(String showValue);

    /**
     * 填充筛选栏中的数据
     * 
     * @param list
     */
    public void fillFilterData(List<FilterParentBean> list);

    /**
     * 设置扩选栏的箭头的上下移动
     */
    public void setFlterArrowDown();

    public void setFilterArrowUp();

    public void setOrderArrowDown();

    public void setOrderArrowUp();

    public void hideFilterWindow();

    public void showFilterWindow();

    /**
     * Sets whether the items in the filter bar can be edited.
     */
    public void setFilterItemEditAble(boolean isEditAble);

    public void changeFilterBarDeleteMode(boolean isEditable);

    public void updateSelectedFilterBar(List<FilterParentBean> datas);

    /**
     * 设置上部TitleView显示文字的上下箭头
     */
    public void setTopTitleArrowUp(String title);

    /**
     * Counterpart of setTopTitleArrowUp, taking the title text to show with the downward arrow.
     */
    public void setTopTitleArrowDow(String title);

    /**
     * Takes the order options, the index to mark as the current choice, and the listener that item
     * clicks go to.
     */
    public void showOrderSelectWindow(List<ApprovalOrderBean> orderTypeList,
            int defaultSelectIndex, BelowActionbarPopupWindow.ItemClickListener itemClickListener);

    /**
     * Same pattern as showOrderSelectWindow, but for the sort options.
     */
    public void showSelectIndexWindow(List<ApprovalSortBean> sortBeans,
            int defaultSelectIndex, BelowActionbarPopupWindow.ItemClickListener itemClickListener);

    public void startMultiDepartment();

    public void startMultiSubmitter();

}
