/*
 * Data for one grid cell of the more-window menu. An entry is either a menu item with a key, a
 * label and an icon glyph, flagged as parent or not, or a divider that carries no text.
 */
package cn.talvotor.shell.unicomcenter.widget.morewindow;

public class MoreWindowMenuItemEntity {

    /**
     * The adapter draws parent entries as invisible placeholders that keep their slot.
     */
    private boolean isParent;

    private boolean isDivider;

    /**
     * 菜单标签
     */
    private String menuLabel;
    /**
     * 菜单图标字符
     */
    private String menuIcon;
    /**
     * 菜单code
     */
    private String menuKey;

    /**
     * Leaves isDivider false, so this always builds a menu item.
     */
    public MoreWindowMenuItemEntity(boolean isParent, String menuKey, String menuLabel, String menuIcon){
        this.isParent = isParent;
        this.menuLabel = menuLabel;
        this.menuIcon = menuIcon;
        this.menuKey = menuKey;
    }

    /**
     * The label, icon and key stay null and isParent stays false; the adapter shows only the
     * divider view for such an entry.
     */
    public MoreWindowMenuItemEntity(boolean isDivider){
        this.isDivider = isDivider;
    }

    public boolean isParent() {
        return isParent;
    }

    public void setParent(boolean isParent) {
        this.isParent = isParent;
    }

    public boolean isDivider() {
        return isDivider;
    }

    public void setDivider(boolean isDivider) {
        this.isDivider = isDivider;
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

    public String getMenuKey() {
        return menuKey;
    }

    public void setMenuKey(String menuKey) {
        this.menuKey = menuKey;
    }
}
