/*
 * Wraps a list of CompanyDepart entries on top of BaseBean; the list is null until setData is
 * called.
 */
package cn.talvotor.shell.unicomcenter.data.message;

import cn.talvotor.shell.unicomcenter.data.common.BaseBean;

import java.util.List;

public class DepartmentBean extends BaseBean {
    private List<CompanyDepart> data;

    public List<CompanyDepart> getData() {
        return data;
    }

    public void setData(List<CompanyDepart> data) {
        this.data = data;
    }

}
