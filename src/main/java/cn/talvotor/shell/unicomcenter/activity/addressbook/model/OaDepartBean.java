package cn.talvotor.shell.unicomcenter.activity.addressbook.model;

import java.io.Serializable;

/**
 * 顶级业务单元（sungoinapi/dept/getDeptInfo 的回复）：status 为 0 时有效
 */
public class OaDepartBean implements Serializable {
    private int status;
    private String businessUnitId;
    private String name;
    private int totalCount;
    private int allCount;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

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

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }
}
