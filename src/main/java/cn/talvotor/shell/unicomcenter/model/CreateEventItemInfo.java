package cn.talvotor.shell.unicomcenter.model;

import java.io.Serializable;

/**
 * 新建跟进的类型菜单项（mobileApp/getEventNavMenu）：menuURL 为跟进类型编码
 */
public class CreateEventItemInfo implements Serializable {

    private String menuName;
    private String menuLabel;
    private String menuIcon;
    private int menuURL;

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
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

    public int getMenuURL() {
        return menuURL;
    }

    public void setMenuURL(int menuURL) {
        this.menuURL = menuURL;
    }

}
