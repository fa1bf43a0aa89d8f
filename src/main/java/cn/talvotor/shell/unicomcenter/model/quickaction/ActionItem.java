package cn.talvotor.shell.unicomcenter.model.quickaction;

import android.graphics.drawable.Drawable;

/**
 * 快捷菜单（QuickAction）的一项：id、文字、图标，可选的排序箭头与文字颜色
 */
public class ActionItem {

    private String actionId;
    private String title;
    private Drawable icon;
    private Drawable sortIcon;
    /** 0 表示用菜单的默认文字颜色 */
    private int titleColor;

    public ActionItem(String actionId, String title, Drawable icon) {
        this(actionId, title, icon, null, 0);
    }

    public ActionItem(String actionId, String title, Drawable icon, int titleColor) {
        this(actionId, title, icon, null, titleColor);
    }

    public ActionItem(String actionId, String title, Drawable icon, Drawable sortIcon, int titleColor) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
        this.sortIcon = sortIcon;
        this.titleColor = titleColor;
    }

    public String getActionId() {
        return actionId;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public Drawable getSortIcon() {
        return sortIcon;
    }

    public int getTitleColor() {
        return titleColor;
    }
}
