/*
 * Maps one CRM menu entry to a row of CrmDefaultMenuTable; its private fields are reached only
 * through getter and setter pairs that read or write them unchanged.
 */
package cn.talvotor.shell.unicomcenter.sqlitedb.cache.data;

import cn.talvotor.shell.skt.data.db.annotation.Column;
import cn.talvotor.shell.skt.data.db.annotation.Id;
import cn.talvotor.shell.skt.data.db.annotation.NotNull;
import cn.talvotor.shell.skt.data.db.annotation.Table;

@Table(name = "CrmDefaultMenuTable")
public class CrmMenu {

    @Id
    @NotNull
    private int id;
    /**
     * Holds the value of the menu_id column, even though the field is called menuName.
     */
    @Column(column = "menu_id")
    private String menuName;
    @Column(column = "menu_label")
    private String menuLabel;
    @Column(column = "user_link_id")
    private String userLinkId;
    /**
     * Visibility is stored in show_flag here, while HomeDefaultMenu keeps the same kind of flag in
     * is_show.
     */
    @Column(column = "show_flag")
    private boolean isShow;
    @Column(column = "class_name")
    private String className;
    @Column(column = "menu_custom_entity")
    private boolean isCustomEntity;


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

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public String getUserLinkId() {
        return userLinkId;
    }

    public void setUserLinkId(String userLinkId) {
        this.userLinkId = userLinkId;
    }

    /**
     * Returns the stored field as it was set. Contact and HomeDefaultMenu differ: their getters
     * report the runtime class name instead.
     */
    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public boolean isCustomEntity() {
        return isCustomEntity;
    }

    public void setCustomEntity(boolean customEntity) {
        isCustomEntity = customEntity;
    }
}
