/*
 * Holds a list of reader entries, using the nested read-record type of the report detail bean,
 * together with the fields inherited from the base bean.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean;

import cn.talvotor.shell.unicomcenter.data.common.BaseBean;

import java.util.List;

public class ReaderResult extends BaseBean {

    private List<SktOaReportDetailBean.ReadBean> users;

    public List<SktOaReportDetailBean.ReadBean> getUsers() {
        return users;
    }

    public void setUsers(List<SktOaReportDetailBean.ReadBean> users) {
        this.users = users;
    }
}
