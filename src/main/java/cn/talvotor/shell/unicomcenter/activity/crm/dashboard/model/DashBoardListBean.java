/*
 * Carries the list of DashBoardBean entries held in its title field, which
 * DashBoardElementsPrsenter takes as the element list after dashboard/getSecTitle replies.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.dashboard.model;

import cn.talvotor.shell.unicomcenter.data.common.BaseBean;

import java.util.List;

/**
 * 分组列表父对象
 *
 * @Description: 分组列表父对象
 */

public class DashBoardListBean extends BaseBean {

    private List<DashBoardBean> title;

    public List<DashBoardBean> getTitle() {
        return title;
    }

    public void setTitle(List<DashBoardBean> charts) {
        this.title = charts;
    }
}
