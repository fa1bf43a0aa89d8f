package cn.talvotor.shell.unicomcenter.model;

import java.io.Serializable;

/**
 * 列表视图的一列：字段名与显示名称
 */
public class ListViewField implements Serializable {

    private String fieldName;
    private String displayLabel;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getDisplayLabel() {
        return displayLabel;
    }

    public void setDisplayLabel(String displayLabel) {
        this.displayLabel = displayLabel;
    }

}
