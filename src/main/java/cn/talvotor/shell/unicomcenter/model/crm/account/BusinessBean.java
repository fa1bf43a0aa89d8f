package cn.talvotor.shell.unicomcenter.model.crm.account;

import java.io.Serializable;

/**
 * 可选的部门
 */
public class BusinessBean implements Serializable {

    private String businessUnitId;
    private String name;
    private String unitCode;
    private String sortKey;

    public String getBusinessUnitId() {
        return businessUnitId;
    }

    public void setBusinessUnitId(String businessUnitId) {
        this.businessUnitId = businessUnitId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

}
