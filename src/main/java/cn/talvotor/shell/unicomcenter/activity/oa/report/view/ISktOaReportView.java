/*
 * Declares what the report list screen must offer on top of the shared filter view. It shows rows
 * and the create-type popup, opens the create, detail and selection pages, and clears filters.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.report.view;

import cn.talvotor.shell.unicomcenter.activity.oa.common.view.ISktOaFilterView;
import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.SktOaReportListBean;
import cn.talvotor.shell.unicomcenter.data.common.TypeBean;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.ContactOperatePopupWindow;

import java.util.List;

public interface ISktOaReportView extends ISktOaFilterView {

    void showReportList(List<SktOaReportListBean> mReportList);
    void showCreateReportChoosePop(List<TypeBean> mTypeData,
                                   ContactOperatePopupWindow.PopOnClickLister listener);
    void startCreateReportPage(String type, String reportId);
    void startReportDetailPage(String reportId);
    void startSelectDepartPage();
    void startSelectUserPage(List<Contact> selectUserList);
    void clearFilterCondition();

    @Override
    void showLoadingView();

    @Override
    void showEmptyView();

}
