package cn.talvotor.shell.unicomcenter.model;

import java.io.Serializable;

/**
 * 查询结果记录中的一个字段：字段名、字段显示名、值与值的显示文字
 */
public class ResultFieldBean implements Serializable {

    private String fieldName;
    private String fieldLabel;
    private Object value;
    private String label;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldLabel() {
        return fieldLabel;
    }

    public void setFieldLabel(String fieldLabel) {
        this.fieldLabel = fieldLabel;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
