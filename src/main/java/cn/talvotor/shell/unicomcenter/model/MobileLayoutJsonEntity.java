package cn.talvotor.shell.unicomcenter.model;

import java.util.Map;

/**
 * 移动端布局：内容类型、实体名与记录数据
 */
public class MobileLayoutJsonEntity {

    private String contentType;
    private String entityName;
    private Map<String, String> data;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }

}
