/*
 * Callbacks for a notice feed that shows IM messages alongside approval, report, to-do and
 * announcement lists. A presenter drives progress, refresh and load-more state, errors, and the
 * unread to-do pull-down, and opens detail, notice or announcement pages.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.inter;

import cn.talvotor.shell.unicomcenter.activity.common.views.impl.ICommonToast;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.model.AnnouncementListBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.ApprovalItemBean;
import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.SktOaReportListBean;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public interface INoticeView extends ICommonToast {
    void showProgress(String text);

    void cancleProgress();

    /**
     * Turns the load-more and refresh gestures on or off; stopLoadMore and stopRefresh separately
     * end one that is already in progress.
     */
    void setLoadMoreAble(boolean able);

    void setRefreshAble(boolean able);

    void displayError(String execption);

    void setLoadMoreFinished();

    void stopLoadMore();

    void stopRefresh();

    void showMessage(List<IMMessage> messages);

    void showSingleMessage(IMMessage message);

    void updateApprovalList(List<ApprovalItemBean> any);

    void updateReportList(List<SktOaReportListBean> any);

    void updateTodoList();

    /**
     * 返回未读待办数量
     */
    int getUnReadTodoNum();

    void updateAnnouncementList(List<AnnouncementListBean.AnnouncementBean> list);

    /**
     * 展示未读待办数据
     */
    void showPulldownView(int num);

    void refresh();

    void refreshData();

    /**
     * Both navigation methods take a request code, so the opened page can return a result to the
     * implementing screen.
     */
    void navToDetailForResult(String type, int requestCode);

    void navToNoticeForResult(String sessionId, int requestCode);

    void displayBackInfo(int result);

    void showAnnouncementActivity(String id);
}
