package cn.talvotor.shell.unicomcenter.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 列表视图数据（mobileApp/queryListView）：实体名与显示名、显示的列，以及每行的字段值
 */
public class DynamicListViewJsonEntity implements Serializable {

    private String entityName;
    private String entityLabel;
    private List<ListViewField> fieldList;
    private List<Map<String, String>> data;

    public DynamicListViewJsonEntity() {
    }

    public DynamicListViewJsonEntity(String entityName, String entityLabel) {
        this.entityName = entityName;
        this.entityLabel = entityLabel;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityLabel() {
        return entityLabel;
    }

    public void setEntityLabel(String entityLabel) {
        this.entityLabel = entityLabel;
    }

    public List<ListViewField> getFieldList() {
        return fieldList;
    }

    public void setFieldList(List<ListViewField> fieldList) {
        this.fieldList = fieldList;
    }

    public List<Map<String, String>> getData() {
        return data;
    }

    public void setData(List<Map<String, String>> data) {
        this.data = data;
    }

}
