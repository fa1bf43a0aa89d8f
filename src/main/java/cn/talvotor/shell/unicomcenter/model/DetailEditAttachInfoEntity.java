package cn.talvotor.shell.unicomcenter.model;

import java.util.List;
import java.util.Map;

/**
 * 附件列表（mobileApp/queryListView 的附件查询结果）：每行是字段名到值的Map
 */
public class DetailEditAttachInfoEntity {

    private String entityName;
    private List<Map<String, String>> data;

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public List<Map<String, String>> getData() {
        return data;
    }

    public void setData(List<Map<String, String>> data) {
        this.data = data;
    }

}
