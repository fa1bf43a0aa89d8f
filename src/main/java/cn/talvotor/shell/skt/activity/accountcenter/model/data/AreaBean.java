package cn.talvotor.shell.skt.activity.accountcenter.model.data;

import java.io.Serializable;

/**
 * 省份或地区选项
 */
public class AreaBean implements Serializable {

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
