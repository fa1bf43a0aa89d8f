/*
 * Extends BaseBean with a list of TrendListBean entries in trends, returned as stored, so it is
 * null until set.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle.model;

import cn.talvotor.shell.unicomcenter.data.common.BaseBean;

import java.util.List;

public class SktTrendListBean extends BaseBean {

    private List<TrendListBean> trends;

    public List<TrendListBean> getTrends() {
        return trends;
    }

    public void setTrends(List<TrendListBean> trends) {
        this.trends = trends;
    }
}
