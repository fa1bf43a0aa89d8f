/*
 * Contract a filterable CRM list screen implements so a presenter can drive it. It covers enabling
 * and ending refresh and load-more, and showing toasts, loading, empty and progress states. It
 * shows the title, sort-order and filter popups, and takes field lists for the filter bar or the
 * filter selection page. startSearchDataPage hands over a title, entity name, time selector and
 * date-range map.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.common.view;

import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutField;

import java.util.List;
import java.util.Map;

public interface ICrmFilterView {

    void setRefreshAble(boolean flag);
    void setLoadMoreAble(boolean flag);
    void showToastMsg(String msg);
    void showLoadingView();

    void stopRefresh();
    void stopLoadMore();
    void showTitleSelectPop();
    void setOpenTitleAble(boolean flag);
    void setPageTitle(String title);

    void setOrderType(String type);
    void showOrderTypePop();
    void hideFilterPopView();

    void setFilterCondition(List<CustomizableLayoutField> list);
    void showEmptyView(String msg);

    void startSelectFilterPage(List<CustomizableLayoutField> currentFieldList);
    void showFilterPopView();
    void showProgress(String msg);

    void hideProgress();
    void startSearchDataPage(String titleName, String entityName, String searyWhatTime, Map<String, String> dateRangeMap);
}
