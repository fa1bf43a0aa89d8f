/*
 * Extends SktBaseBean with a list of PersonTrendBean entries in trends; the getter returns the
 * stored list, or null before it is set.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle.model;

import cn.talvotor.shell.skt.data.SktBaseBean;

import java.util.List;

public class CirclePersonDetailBean extends SktBaseBean {


    private List<PersonTrendBean> trends;

    public List<PersonTrendBean> getTrends() {
        return trends;
    }

    public void setTrends(List<PersonTrendBean> trends) {
        this.trends = trends;
    }
}
