/*
 * View contract that DashBoardListPrsenter drives: showDashBoardList then updateListView when data
 * arrives, showEmptyView for empty or failed loads, and error text through the inherited toast
 * method.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.dashboard.view;

import cn.talvotor.shell.unicomcenter.activity.common.views.impl.ICommonToast;
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.model.DashBoardBean;

import java.util.List;

public interface IDashBoardView extends ICommonToast{

    public void showEmptyView();
    public void showProgress();
    public void showDashBoardList();
    public void updateListView(List<DashBoardBean> dashBoards);
}
