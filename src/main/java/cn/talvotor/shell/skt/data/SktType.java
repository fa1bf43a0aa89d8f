package cn.talvotor.shell.skt.data;

import java.io.Serializable;

/**
 * 类型选项：ID、名称、是否默认（1 默认）
 */
public class SktType implements Serializable {

    private String id;
    private String name;
    private int typeDefault;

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

    public int getTypeDefault() {
        return typeDefault;
    }

    public void setTypeDefault(int typeDefault) {
        this.typeDefault = typeDefault;
    }
}
