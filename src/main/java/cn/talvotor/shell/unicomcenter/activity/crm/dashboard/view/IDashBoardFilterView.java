/*
 * View contract for a dashboard filter screen: a progress indicator with a message, a refresh of
 * the condition list from conditions and filter lists, and data handed over under a string key,
 * with toasts inherited from ICommonToast.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.dashboard.view;

import cn.talvotor.shell.unicomcenter.activity.common.views.impl.ICommonToast;
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.model.AppointedDataBean;
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.model.ConditionBean;
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.model.FilterListBean;

import java.util.List;

public interface IDashBoardFilterView extends ICommonToast {

    /**
     * showProgress：加载时数据
     * @param msg
     */
    public void showProgress(String msg);

    /**
     * cancleProgress：视图取消展示
     */
    public void cancleProgress();

    /**
     * updateConditionList：根据监听与配置好数据刷新列表
     * @param conditions
     * @param filterList
     */
    public void updateConditionList(List<ConditionBean> conditions, List<FilterListBean> filterList);

    /**
     * Receives a list of AppointedDataBean under a string key; how it is stored or shown is left
     * to the implementation.
     */
    public void addDataToMapList(String key, List<AppointedDataBean> datas);
}
