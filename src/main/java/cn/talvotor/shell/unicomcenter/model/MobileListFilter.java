package cn.talvotor.shell.unicomcenter.model;

import java.io.Serializable;

/**
 * 列表的筛选/排序条件：名称、查询条件与标记
 */
public class MobileListFilter implements Serializable {

    private String name;
    private String criteria;
    private String dataTag;
    private boolean defaultFilter;
    private boolean systemFilter;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCriteria() {
        return criteria;
    }

    public void setCriteria(String criteria) {
        this.criteria = criteria;
    }

    public String getDataTag() {
        return dataTag;
    }

    public void setDataTag(String dataTag) {
        this.dataTag = dataTag;
    }

    public boolean isDefaultFilter() {
        return defaultFilter;
    }

    public void setDefaultFilter(boolean defaultFilter) {
        this.defaultFilter = defaultFilter;
    }

    public boolean isSystemFilter() {
        return systemFilter;
    }

    public void setSystemFilter(boolean systemFilter) {
        this.systemFilter = systemFilter;
    }

}
