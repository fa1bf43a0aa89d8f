/*
 * Serializable record for one after-sales service item. It holds id/name pairs for type and
 * status, a title, a remark, a creation date, and a check flag for list selection. Ids and names
 * are set independently; nothing keeps a pair consistent.
 */
package cn.talvotor.shell.skt.data;

import java.io.Serializable;

/**
 * 子菜单售后数据类
 */
public class SktChildService implements Serializable {

    // 服务主题名称
    private String serviceTypeName;

    // 服务标题
    private String serviceTitle;

    // 服务id
    private String serviceId;

    // 服务描述
    private String serviceRemark;

    // 服务创建时间
    private String serviceCreateDate;

    // 服务主题id
    private String serviceTypeId;

    // 服务状态名称
    private String serviceStatusName;

    // 服务状态
    private String serviceStatusId;

    //选中状态
    private boolean check;

    public String getServiceTypeName() {
        return serviceTypeName;
    }

    public void setServiceTypeName(String serviceTypeName) {
        this.serviceTypeName = serviceTypeName;
    }

    public String getServiceTitle() {
        return serviceTitle;
    }

    public void setServiceTitle(String serviceTitle) {
        this.serviceTitle = serviceTitle;
    }

    /**
     * String id that identifies this service item; returned as stored, or null if it was never
     * set.
     */
    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * Free-text description returned unchanged; it can be null.
     */
    public String getServiceRemark() {
        return serviceRemark;
    }

    public void setServiceRemark(String serviceRemark) {
        this.serviceRemark = serviceRemark;
    }

    public String getServiceCreateDate() {
        return serviceCreateDate;
    }

    public void setServiceCreateDate(String serviceCreateDate) {
        this.serviceCreateDate = serviceCreateDate;
    }

    public String getServiceTypeId() {
        return serviceTypeId;
    }

    public void setServiceTypeId(String serviceTypeId) {
        this.serviceTypeId = serviceTypeId;
    }

    public String getServiceStatusName() {
        return serviceStatusName;
    }

    public void setServiceStatusName(String serviceStatusName) {
        this.serviceStatusName = serviceStatusName;
    }

    /**
     * Status id as text, stored separately from serviceStatusName.
     */
    public String getServiceStatusId() {
        return serviceStatusId;
    }

    public void setServiceStatusId(String serviceStatusId) {
        this.serviceStatusId = serviceStatusId;
    }

    /**
     * False until setCheck(true) is called; the value is never derived from the status fields.
     */
    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
