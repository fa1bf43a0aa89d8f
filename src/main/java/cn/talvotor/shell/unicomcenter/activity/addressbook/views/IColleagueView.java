package cn.talvotor.shell.unicomcenter.activity.addressbook.views;

import cn.talvotor.shell.unicomcenter.activity.addressbook.model.OaColleagueBean;

import java.util.List;

/**
 * 功能描述：同事视图接口
 */

public interface IColleagueView {
    /**
     * 功能描述：填充同事列表数据
     *
     * @param colleagueList 同事数据源
     */
    void fillColleagueData(List<OaColleagueBean> colleagueList);

    /**
     * 功能描述：显示没有同事提示页
     */
    void displayEmptyView();
}
