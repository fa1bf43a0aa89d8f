/*
 * Pairs whatever BaseBean holds with a list of OriginationDetail entries, which stays null until
 * setData is called.
 */
package cn.talvotor.shell.unicomcenter.activity.message.model.bean;

import cn.talvotor.shell.unicomcenter.data.common.BaseBean;

import java.util.List;

public class OriginationBean extends BaseBean {

    private List<OriginationDetail> data;

    public List<OriginationDetail> getData() {
        return data;
    }

    public void setData(List<OriginationDetail> data) {
        this.data = data;
    }


}
