package cn.talvotor.shell.unicomcenter.sqlitedb.cache.data;

import cn.talvotor.shell.skt.data.db.annotation.Column;
import cn.talvotor.shell.skt.data.db.annotation.Id;
import cn.talvotor.shell.skt.data.db.annotation.NotNull;
import cn.talvotor.shell.skt.data.db.annotation.Table;

/**
 * 工作页的默认模块，表 WorkDefaultMenuTable（按登录用户 user_link_id 区分）
 */
@Table(name = "WorkDefaultMenuTable")
public class WorkDefaultMenu {

    @Id
    @NotNull
    private int id;

    @Column(column = "menu_id")
    private String menuName;

    @Column(column = "menu_label")
    private String menuLabel;

    @Column(column = "show_flag")
    private boolean isShow;

    @Column(column = "user_link_id")
    private String userLinkId;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public String getUserLinkId() {
        return userLinkId;
    }

    public void setUserLinkId(String userLinkId) {
        this.userLinkId = userLinkId;
    }

}
