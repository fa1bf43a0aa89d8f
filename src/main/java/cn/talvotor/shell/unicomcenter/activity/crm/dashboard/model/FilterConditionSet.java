package cn.talvotor.shell.unicomcenter.activity.crm.dashboard.model;

import cn.talvotor.shell.unicomcenter.data.common.BaseBean;

import java.util.List;

/**
 * dashboard/getFilter 的返回：图表可用的过滤字段 filterList，与图表已保存的过滤条件 selectList
 */

public class FilterConditionSet extends BaseBean {

    private List<FilterListBean> filterList;
    private List<ConditionBean> selectList;

    public List<FilterListBean> getFilterList() {
        return filterList;
    }

    public List<ConditionBean> getSelectList() {
        return selectList;
    }
}
