/*
 * Extends SktBaseBean with a PersonTrendBean list; the field is named trends, but its accessors
 * are getList and setList.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle.model;

import cn.talvotor.shell.skt.data.SktBaseBean;

import java.util.List;

public class CirclePersonListBean extends SktBaseBean {

    private List<PersonTrendBean> trends;

    public List<PersonTrendBean> getList() {
        return trends;
    }

    public void setList(List<PersonTrendBean> trends) {
        this.trends = trends;
    }
}
