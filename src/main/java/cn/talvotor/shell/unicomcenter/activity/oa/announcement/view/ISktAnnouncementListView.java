/*
 * Declares what the announcement list screen must offer to the code that drives it. This covers
 * refreshing or replacing the shown list, and turning pull-to-refresh and load-more on or off and
 * stopping them. It also covers empty and loading pages, reading and setting the search text,
 * opening the create or detail pages, and showing a popup of extra operations whose clicks go to
 * the given listener.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.announcement.view;

import android.widget.AdapterView;

import cn.talvotor.shell.unicomcenter.activity.oa.announcement.model.AnnouncementListBean;
import cn.talvotor.shell.unicomcenter.data.common.TypeBean;

import java.util.List;

public interface ISktAnnouncementListView {

    void updateAnnouncementData();

    void setRefreshAble(boolean isAnable);

    void setLoadMoreAble(boolean isAble);

    void setSearchEtData(String searchData);

    void showToastMsg(String msg);

    void showEmptyPage();

    void showLoadingPage();

    void showProgressDialog(String msg);

    void hideProgressDialog();

    void stopRefresh();

    void stopLoadMore();

    void startCreateAnnouncementPage();

    void startAnnouncementDetailPage(String announcementId, String status);

    /**
     * Takes items of the kind AnnouncementListAdapter renders.
     */
    void showAnnouncementList(List<AnnouncementListBean.AnnouncementBean> subList);

    String getSearchKey();

    void showMoreOperationPop(List<TypeBean> moreOperationList, AdapterView.OnItemClickListener l);
}
