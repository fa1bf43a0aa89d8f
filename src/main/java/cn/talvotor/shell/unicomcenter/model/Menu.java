package cn.talvotor.shell.unicomcenter.model;

import java.io.Serializable;

/**
 * 详情页的目录（标签页）：名称、显示文字与图标
 */
public class Menu implements Serializable {

    private String menuName;
    private String menuLabel;
    private String menuIcon;

    public Menu() {
    }

    public Menu(String menuName, String menuLabel, String menuIcon) {
        this.menuName = menuName;
        this.menuLabel = menuLabel;
        this.menuIcon = menuIcon;
    }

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

}
