package cn.talvotor.shell.unicomcenter.model;

/**
 * 新建跟进的类型菜单项（mobileApp/getEventNavMenu）：Menu 的名称、文字与图标，加 menuURL（跟进类型编码）
 */
public class CreateEventItemInfo extends Menu {

    private int menuURL;

    public int getMenuURL() {
        return menuURL;
    }

    public void setMenuURL(int menuURL) {
        this.menuURL = menuURL;
    }

}
