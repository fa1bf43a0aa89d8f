/*
 * Maps one home default menu entry to a row of HomeDefaultMenuTable. It has the same menu columns
 * as CrmMenu plus an is_type flag. Its accessors read or write the fields unchanged, except
 * getClassName, which reports the runtime class.
 */
package cn.talvotor.shell.unicomcenter.sqlitedb.cache.data;

import cn.talvotor.shell.skt.data.db.annotation.Column;
import cn.talvotor.shell.skt.data.db.annotation.Id;
import cn.talvotor.shell.skt.data.db.annotation.NotNull;
import cn.talvotor.shell.skt.data.db.annotation.Table;

@Table(name = "HomeDefaultMenuTable")
public class HomeDefaultMenu {
    /**
     * Public, unlike the private key in CrmMenu, and it has no accessor, so callers use the field
     * directly.
     */
    @Id
    @NotNull
    public int id;
    @Column(column = "menu_id")
    private String menuName;
    @Column(column = "menu_label")
    private String menuLabel;
    /**
     * Stored in is_show, where CrmMenu keeps its flag in show_flag.
     */
    @Column(column = "is_show")
    private boolean isShow;
    @Column(column = "is_type")
    private boolean isType;
    @Column(column = "user_link_id")
    private String userLinkId;
    @Column(column = "class_name")
    private String className;
    @Column(column = "is_custom_entity")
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

    public boolean isCustomEntity() {
        return isCustomEntity;
    }

    public void setCustomEntity(boolean customEntity) {
        isCustomEntity = customEntity;
    }

    public boolean isType() {
        return isType;
    }

    public void setType(boolean type) {
        isType = type;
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
     * Ignores the className field and returns this.getClass().getName(). A value passed to
     * setClassName is held for the class_name column but is never returned here.
     */
    public String getClassName() {
        return this.getClass().getName();
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
