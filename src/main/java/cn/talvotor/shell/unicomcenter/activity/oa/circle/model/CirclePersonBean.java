/*
 * Extends SktBaseBean with one PersonTrendBean in dynamic, read and replaced only through a plain
 * getter and setter.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle.model;

import cn.talvotor.shell.skt.data.SktBaseBean;

public class CirclePersonBean extends SktBaseBean {

    private PersonTrendBean dynamic;

    public PersonTrendBean getDynamic() {
        return dynamic;
    }

    public void setDynamic(PersonTrendBean dynamic) {
        this.dynamic = dynamic;
    }
}
