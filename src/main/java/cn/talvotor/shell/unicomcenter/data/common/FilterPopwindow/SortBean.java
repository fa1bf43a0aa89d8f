package cn.talvotor.shell.unicomcenter.data.common.FilterPopwindow;

import java.io.Serializable;

/**
 * 排序/筛选弹出框中的一项：id与显示名称
 */
public class SortBean implements Serializable {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
