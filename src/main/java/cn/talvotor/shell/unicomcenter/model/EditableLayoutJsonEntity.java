package cn.talvotor.shell.unicomcenter.model;

import java.util.Map;

/**
 * 可编辑布局：记录数据与各字段的布局定义
 */
public class EditableLayoutJsonEntity {

    private Map<String, String> data;
    private Map<String, LayoutField> layoutFields;

    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, LayoutField> getLayoutFields() {
        return layoutFields;
    }

    public void setLayoutFields(Map<String, LayoutField> layoutFields) {
        this.layoutFields = layoutFields;
    }

}
