/*
 * Carries one entity's result fields twice, as an ordered list and as a keyed map. The two are set
 * independently and the class does not keep them consistent, so callers must fill both in step.
 * The one-argument constructor sets only entityName.
 */
package cn.talvotor.shell.unicomcenter.model;

import java.util.List;
import java.util.Map;

public class ResultRecordBean {
    private String entityName;
    private List<ResultFieldBean> fields;
    private Map<String, ResultFieldBean> fieldsMap;

    public ResultRecordBean() {

    }

    public ResultRecordBean(String entity) {
        super();
        this.entityName = entity;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entity) {
        this.entityName = entity;
    }

    public List<ResultFieldBean> getFields() {
        return fields;
    }

    public void setFields(List<ResultFieldBean> fields) {
        this.fields = fields;
    }

    public Map<String, ResultFieldBean> getFieldsMap() {
        return fieldsMap;
    }

    public void setFieldsMap(Map<String, ResultFieldBean> fieldsMap) {
        this.fieldsMap = fieldsMap;
    }
}
