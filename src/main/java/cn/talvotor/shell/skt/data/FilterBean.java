package cn.talvotor.shell.skt.data;

import java.io.Serializable;
import java.util.List;

/**
 * 筛选类别及其条件项
 */
public class FilterBean implements Serializable {

    private String id;
    private String value;
    private int type;
    private int state;
    private int cacheState;
    private List<ConditionBean> conditions;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public List<ConditionBean> getConditions() {
        return conditions;
    }

    public void setConditions(List<ConditionBean> conditions) {
        this.conditions = conditions;
    }
}
