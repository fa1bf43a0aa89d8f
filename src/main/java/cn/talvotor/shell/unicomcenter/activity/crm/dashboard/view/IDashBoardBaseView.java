/*
 * View contract for a dashboard chart screen: empty or chart state, adding a chart, a time value
 * and inherited toasts.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.dashboard.view;

import cn.talvotor.shell.unicomcenter.activity.common.views.impl.ICommonToast;

public interface IDashBoardBaseView extends ICommonToast {

    public void showEmptyView();
    public void showChartView();
    public void addChartView();

    public String getTimeDismen();

}
