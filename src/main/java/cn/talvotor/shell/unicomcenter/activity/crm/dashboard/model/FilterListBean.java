package cn.talvotor.shell.unicomcenter.activity.crm.dashboard.model;

import java.io.Serializable;

/**
 * 图表可用的一个过滤字段（dashboard/getFilter 的 filterList 中的一项）
 *
 * @Description: field 字段名，name 显示名称，type 字段类型（text、picklist、date、int ...），entityName 所属实体
 */

public class FilterListBean implements Serializable {

    private String field;
    private String name;
    private String type;
    private String entityName;

    public String getField() {
        return field;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getEntityName() {
        return entityName;
    }
}
