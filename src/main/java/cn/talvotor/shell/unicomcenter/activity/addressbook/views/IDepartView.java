package cn.talvotor.shell.unicomcenter.activity.addressbook.views;

import cn.talvotor.shell.unicomcenter.activity.addressbook.model.OaDepartBean;

import java.util.List;

/**
 * 功能描述：部门视图接口
 */

public interface IDepartView {
    /**
     * 功能描述：显示树形结构的部门列表
     *
     * @param departmentList 界面填充的数据
     */
    void displayDepart(List<OaDepartBean> departmentList);
    /**
     * 功能描述：显示错误信息
     */
    void displayErrorInfo();
}
