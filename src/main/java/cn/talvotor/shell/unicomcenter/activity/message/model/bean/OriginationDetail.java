package cn.talvotor.shell.unicomcenter.activity.message.model.bean;

import java.io.Serializable;

/**
 * 组织结构中的一个节点：type "1" 部门、"2" 人员；parent 为上级部门 id，根部门的 parent 为 "#"
 */
public class OriginationDetail implements Serializable {

    private String id;
    private String parent;
    private String type;

    public String getId() {
        return id;
    }

    public String getParent() {
        return parent;
    }

    public String getType() {
        return type;
    }
}
