/*
 * Declares the calls the search presenter makes: it reads the keyword and type before each
 * request, then shows rows, tips or the empty state. It also stops the indicators, toggles
 * load-more and opens a report.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.report.view;

import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.SktOaReportListBean;

import java.util.List;

public interface ISktOaSearchReportView {
    String getKeyWords();
    int getReportType();
    void showReportList(List<SktOaReportListBean> mReportList);
    void showEmptyView();
    void displayEmptyView();
    void displayTips(String errMsg);
    void stopRefresh();
    void stopLoadMore();
    void setLoadMoreAble(boolean loadMoreAble);
    void startReportDetailPage(String reportId);
    void startCreateReportPage(String reportType, String reportId);
}
