/*
 * Carries the dataResult list of AppointedDataBean entries that a reply parses into, alongside the
 * fields of SktBaseBean; the filter presenter reads it after dashboard/findData replies.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.dashboard.model;

import cn.talvotor.shell.skt.data.SktBaseBean;

import java.util.List;

/**
 * 图形用/用户指定的数据集合对应的实体bean
 *
 * @Description: 图形用/用户指定的数据集合对应的实体bean
 */

public class AppointedDataListBean extends SktBaseBean {

    private List<AppointedDataBean> dataResult;

    public List<AppointedDataBean> getDataResult() {
        return dataResult;
    }

    public void setDataResult(List<AppointedDataBean> dataResult) {
        this.dataResult = dataResult;
    }
}
