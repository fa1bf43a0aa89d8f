package cn.talvotor.shell.unicomcenter.activity.crm.dashboard.model;

import java.io.Serializable;

/**
 * 一个选中的过滤条件；以 filterJSON 发给 dashboard/exeAnalysis，也由 dashboard/getFilter 的 selectList 返回
 *
 * @Description: 字段 fieldName（显示名 fieldLable）、类型 type、实体 entityName、操作符 operator（显示名 opName）、
 * 值 value（显示名 valueName，区间为 "开始@@结束"），条件间的关系 filterType（AND / OR）
 */

public class ConditionBean implements Serializable {

    /** 在过滤页上新添加的条件 */
    private boolean added;
    private String fieldName;
    private String fieldLable;
    private String entityName;
    private String type;
    private String opName;
    private String operator;
    private String value;
    private String valueName;
    private String filterType;

    public void setAdded(boolean added) {
        this.added = added;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldLable() {
        return fieldLable;
    }

    public void setFieldLable(String fieldLable) {
        this.fieldLable = fieldLable;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOpName() {
        return opName;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValueName() {
        return valueName;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }
}
