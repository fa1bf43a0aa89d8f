/*
 * Holds the detail of one sale record from a response. SktSaleDetail adds a single ResultMap to
 * what SktBaseBean carries, and ResultMap is a flat set of text fields with paired getters and
 * setters. Nothing here parses, checks or links the fields, so every value, ids and dates
 * included, is returned exactly as it was set.
 */
package cn.talvotor.shell.skt.data;

import java.io.Serializable;

public class SktSaleDetail extends SktBaseBean {
    /**
     * Stays null until setResultMap is called, so code that reads nested fields must check it
     * first.
     */
    private ResultMap resultMap;
    public ResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(ResultMap resultMap) {
        this.resultMap = resultMap;
    }

    /**
     * This is a non-static inner class, so each instance is tied to an enclosing SktSaleDetail and
     * cannot be constructed without one.
     */
    public class ResultMap implements Serializable {
        private String saleRemark;
        private String saleTitle;
        /**
         * Stage, type and status each come as an id field and a name field. The two are
         * independent, so setting one does not update its partner.
         */
        private String saleStageId;
        private String saleId;
        /**
         * Dates are kept as raw strings; no format is imposed or checked here.
         */
        private String saleUpdateDate;
        private String saleTypeId;
        private String saleCreateDate;
        private String saleStageName;
        /**
         * createUser and updateUser are separate strings, and no setter fills either one in
         * automatically.
         */
        private String createUser;
        private String saleStatusId;
        private String saleStatusName;
        private String saleTypeName;
        private String updateUser;

        public String getSaleRemark() {
            return saleRemark;
        }

        public void setSaleRemark(String saleRemark) {
            this.saleRemark = saleRemark;
        }

        public String getSaleTitle() {
            return saleTitle;
        }

        public void setSaleTitle(String saleTitle) {
            this.saleTitle = saleTitle;
        }

        public String getSaleStageId() {
            return saleStageId;
        }

        public void setSaleStageId(String saleStageId) {
            this.saleStageId = saleStageId;
        }

        public String getSaleId() {
            return saleId;
        }

        public void setSaleId(String saleId) {
            this.saleId = saleId;
        }

        public String getSaleUpdateDate() {
            return saleUpdateDate;
        }

        public void setSaleUpdateDate(String saleUpdateDate) {
            this.saleUpdateDate = saleUpdateDate;
        }

        public String getSaleTypeId() {
            return saleTypeId;
        }

        public void setSaleTypeId(String saleTypeId) {
            this.saleTypeId = saleTypeId;
        }

        public String getSaleCreateDate() {
            return saleCreateDate;
        }

        public void setSaleCreateDate(String saleCreateDate) {
            this.saleCreateDate = saleCreateDate;
        }

        public String getSaleStageName() {
            return saleStageName;
        }

        public void setSaleStageName(String saleStageName) {
            this.saleStageName = saleStageName;
        }

        public String getCreateUser() {
            return createUser;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }

        public String getSaleStatusId() {
            return saleStatusId;
        }

        public void setSaleStatusId(String saleStatusId) {
            this.saleStatusId = saleStatusId;
        }

        public String getSaleStatusName() {
            return saleStatusName;
        }

        public void setSaleStatusName(String saleStatusName) {
            this.saleStatusName = saleStatusName;
        }

        public String getSaleTypeName() {
            return saleTypeName;
        }

        public void setSaleTypeName(String saleTypeName) {
            this.saleTypeName = saleTypeName;
        }

        public String getUpdateUser() {
            return updateUser;
        }

        public void setUpdateUser(String updateUser) {
            this.updateUser = updateUser;
        }
    }
}
