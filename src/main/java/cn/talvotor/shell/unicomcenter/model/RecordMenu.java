package cn.talvotor.shell.unicomcenter.model;

import java.io.Serializable;

/**
 * 记录页面的菜单项。parentId 为 "0" 的父项是分组，"fresh" 下的子项是新建跟进的类型（eventTypeCode）
 */
public class RecordMenu implements Serializable {

    private String menuId;
    private String menuLabel;
    private String menuIcon;
    private String parentId;
    private boolean parent;
    private int eventTypeCode;

    public RecordMenu() {
    }

    public RecordMenu(String menuLabel, String parentId, boolean parent) {
        this.menuLabel = menuLabel;
        this.parentId = parentId;
        this.parent = parent;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getMenuLabel() {
        return menuLabel;
    }

    public void setMenuLabel(String menuLabel) {
        this.menuLabel = menuLabel;
    }

    public String getMenuIcon() {
        return menuIcon;
    }

    public void setMenuIcon(String menuIcon) {
        this.menuIcon = menuIcon;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public boolean isParent() {
        return parent;
    }

    public void setParent(boolean parent) {
        this.parent = parent;
    }

    public int getEventTypeCode() {
        return eventTypeCode;
    }

    public void setEventTypeCode(int eventTypeCode) {
        this.eventTypeCode = eventTypeCode;
    }

}
