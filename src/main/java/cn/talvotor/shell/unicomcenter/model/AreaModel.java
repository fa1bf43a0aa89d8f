package cn.talvotor.shell.unicomcenter.model;

/**
 * 地区（多级联动查找的一级）：id、名称与带上级的完整名称
 */
public class AreaModel {

    private String areaId;
    private String name;
    private String label;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
