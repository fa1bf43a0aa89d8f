/*
 * Declares the callbacks of an account search screen. It covers progress and toast display, the
 * empty, default, result and history states, paging switches, and the same row actions as the
 * account list. getSearchKeyWord is the one method that returns data, letting a caller read the
 * current search text from the screen.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account.view;

import cn.talvotor.shell.unicomcenter.activity.crm.account.model.CrmAccountBean;
import cn.talvotor.shell.unicomcenter.model.RecordMenu;
import cn.talvotor.shell.unicomcenter.widget.quickaction.QuickActionMenuBuilder;

import java.util.List;

public interface ISktCrmSearchAccountView {

    void showProgress(String searchTips);

    void hideProgress();

    void showEmptyResult();

    void showToastMsg(String tipsMsg);

    void showDefaultView();

    void showSearchResult(List<CrmAccountBean.DataBean> accountBeanList);

    void showHistory(List<CrmAccountBean.DataBean> historyList);

    /**
     * Load-more and pull-refresh are enabled by two separate switches, and stopLoadMore and
     * stopRefresh end each of them on its own.
     */
    void setLoadAble(boolean isLoadAble);

    void setRefreshAble(boolean isRefreshAble);

    void stopLoadMore();

    void stopRefresh();

    String getSearchKeyWord();

    void startAccountDetailPage(String accountId, String entityId, String entityName, List<String> mobileList);

    void startCreateFllowPage(String entityName, String entityId);

    void showSelectFllowType(List<RecordMenu> fllowMenus, QuickActionMenuBuilder.OnSelectClickListener onSelectClickListener);

    void showCallPhoneDialog(List<String> phoneList);

    void cancelToDoTask(String entityId, String entityName, String content, int type, String relatedEntityId, String relatedEntityName);

    void createActivity(int activityChildType, String relatedEntityId, String relatedEntityName, String content,
                        String entityId);
}
