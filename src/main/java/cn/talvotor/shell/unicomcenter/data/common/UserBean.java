package cn.talvotor.shell.unicomcenter.data.common;

import java.io.Serializable;

/**
 * 单选同事列表中的一个用户
 */
public class UserBean implements Serializable {

    private String id;
    private String name;
    private String icon;
    private String pinyin;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

}
