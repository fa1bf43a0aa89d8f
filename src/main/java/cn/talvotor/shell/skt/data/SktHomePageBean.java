package cn.talvotor.shell.skt.data;

import java.io.Serializable;

/**
 * 首页菜单项
 */
public class SktHomePageBean implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
