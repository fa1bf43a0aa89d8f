package cn.talvotor.shell.skt.data;

import java.io.Serializable;

/**
 * 筛选条件项：state 1 选中，cacheState 为打开筛选前的状态
 */
public class ConditionBean implements Serializable {

    private String key;
    private String value;
    private int state;
    private int cacheState;
    private String parentId;
    private String parentValue;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCacheState() {
        return cacheState;
    }

    public void setCacheState(int cacheState) {
        this.cacheState = cacheState;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentValue() {
        return parentValue;
    }

    public void setParentValue(String parentValue) {
        this.parentValue = parentValue;
    }
}
