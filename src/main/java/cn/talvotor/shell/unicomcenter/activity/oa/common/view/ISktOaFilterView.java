/*
 * Calls a filter screen for pending and approved items exposes: page title, order type and their
 * pop-ups, filter conditions as CustomizableLayoutField items, progress and empty states, and
 * switches for pull-to-refresh and load-more with calls to stop each.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.common.view;

import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutField;

import java.util.List;

/**
 * 类  名: ISktOaFilterView
 * 描  述: 待审批和已审批过滤界面的视图层接口
 */
public interface ISktOaFilterView {
    void setPageTitle(String value);

    void setOrderType(String value);

    void setLeftOrderData(String value);

    void setOpenTitleAble(boolean value);

    void showEmptyView();

    void hideProgress();

    void showProgress(String msg);

    void stopRefresh();

    void stopLoadMore();

    void setRefreshAble(boolean value);

    void setLoadMoreAble(boolean value);

    void showLoadingView();

    void showToastMsg(String initFilterFailure);

    void setFilterCondition(List<CustomizableLayoutField> list);

    void hideFilterPopView();

    void showFilterPopView();

    void showOrderTypePop();

    void showTitleSelectPop();
}
