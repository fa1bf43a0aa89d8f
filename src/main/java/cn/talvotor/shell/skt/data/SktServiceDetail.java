/*
 * Holds the detail of one service record from a response. SktServiceDetail wraps a single
 * ResultMap on top of SktBaseBean, and ResultMap is a flat set of text fields with matching
 * getters and setters. Values are stored and returned as given, with no parsing, defaulting or
 * cross-checking between fields.
 */
package cn.talvotor.shell.skt.data;

import java.io.Serializable;

public class SktServiceDetail extends SktBaseBean {
    /**
     * Stays null until setResultMap is called, so nested reads need a null check.
     */
    private ResultMap resultMap;

    public ResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(ResultMap resultMap) {
        this.resultMap = resultMap;
    }

    /**
     * Non-static inner class: creating an instance needs an enclosing SktServiceDetail, and the
     * instance keeps a reference to it.
     */
    public class ResultMap implements Serializable {
        /**
         * Type and status each arrive as an id and a name. Each pair is two independent fields, so
         * code that changes one must set the other as well.
         */
        private String serviceTypeName;
        private String createUser;
        private String serviceTitle;
        /**
         * Create and update dates are plain strings, kept in whatever format was supplied.
         */
        private String serviceUpdateDate;
        private String serviceId;
        /**
         * Remains null if never set; no empty-string default is applied.
         */
        private String serviceRemark;
        private String serviceCreateDate;
        private String serviceTypeId;
        private String serviceStatusName;
        private String serviceStatusId;
        private String updateUser;

        public String getServiceTypeName() {
            return serviceTypeName;
        }

        public void setServiceTypeName(String serviceTypeName) {
            this.serviceTypeName = serviceTypeName;
        }

        public String getCreateUser() {
            return createUser;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }

        public String getServiceTitle() {
            return serviceTitle;
        }

        public void setServiceTitle(String serviceTitle) {
            this.serviceTitle = serviceTitle;
        }

        public String getServiceUpdateDate() {
            return serviceUpdateDate;
        }

        public void setServiceUpdateDate(String serviceUpdateDate) {
            this.serviceUpdateDate = serviceUpdateDate;
        }

        public String getServiceId() {
            return serviceId;
        }

        public void setServiceId(String serviceId) {
            this.serviceId = serviceId;
        }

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

        public String getServiceStatusId() {
            return serviceStatusId;
        }

        public void setServiceStatusId(String serviceStatusId) {
            this.serviceStatusId = serviceStatusId;
        }

        public String getUpdateUser() {
            return updateUser;
        }

        public void setUpdateUser(String updateUser) {
            this.updateUser = updateUser;
        }
    }
}
