/*
 * Callbacks a colleague-picking screen implements: a status tip, the full list, a filtered list or
 * an empty state, and returning the chosen result as a JSON string.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.common.view;

import cn.talvotor.shell.unicomcenter.activity.addressbook.model.OaColleagueBean;

import java.util.List;

/** 选择同事页面
 */
public interface ICrmSelectColleagueView {
    /**
     * 展示搜索空页面展示
     */
    void displayTips(String status);

    void displayListView();
    void displayView(List<OaColleagueBean> departmentMenber);

    void displayEmptyView();
    void backDataWithJson(String json);

    void displayFilterView(List<OaColleagueBean> filterList);
}
