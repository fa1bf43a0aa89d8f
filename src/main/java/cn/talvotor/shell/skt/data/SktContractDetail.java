/*
 * Holds a contract-detail result whose data sits in one nested ResultMap. The map holds the
 * contract's id, name, amount, start and end time, status, payment method, remark, and the create
 * and update dates and users. Each value is a String that its accessor passes through unchanged,
 * so dates and amounts keep whatever format they were set with. Callers reach the data through
 * getResultMap() and then the nested getters. getResultMap() returns null until setResultMap() has
 * been called.
 */
package cn.talvotor.shell.skt.data;

import java.io.Serializable;

/**
 * 合同详情的实体类
 */
public class SktContractDetail extends SktBaseBean {

    /**
     * This is null until setResultMap is called, so check it before calling any nested getter.
     */
    private ResultMap resultMap;

    public ResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(ResultMap resultMap) {
        this.resultMap = resultMap;
    }

    /**
     * This is a non-static inner class that implements Serializable. An instance can only be
     * created with an enclosing SktContractDetail, as in detail.new ResultMap().
     */
    public class ResultMap implements Serializable {
        /**
         * The amount stays text. Compare or sum it only after converting, since comparing strings
         * gives "9" greater than "10".
         */
        private String contractAmount;
        /**
         * The create and update dates pair with createUser and updateUser, but no code here links
         * them or fills them in.
         */
        private String contractCreateDate;
        private String contractEndTime;
        private String contractId;
        private String contractName;
        private String contractRemark;
        private String contractStartTime;
        /**
         * The status id and status name are set separately, so changing contractStatusId leaves
         * contractStatusName as it was, and the reverse.
         */
        private String contractStatusId;
        private String contractStatusName;
        private String contractUpdateDate;
        private String createUser;
        /**
         * The payment method id and name likewise change independently of each other.
         */
        private String paymentMethodId;
        private String paymentMethodName;
        private String updateUser;

        public String getContractStatusName() {
            return contractStatusName;
        }

        public void setContractStatusName(String contractStatusName) {
            this.contractStatusName = contractStatusName;
        }

        public String getContractStatusId() {
            return contractStatusId;
        }

        public void setContractStatusId(String contractStatusId) {
            this.contractStatusId = contractStatusId;
        }

        public String getContractStartTime() {
            return contractStartTime;
        }

        public void setContractStartTime(String contractStartTime) {
            this.contractStartTime = contractStartTime;
        }

        public String getContractAmount() {
            return contractAmount;
        }

        public void setContractAmount(String contractAmount) {
            this.contractAmount = contractAmount;
        }

        public String getPaymentMethodName() {
            return paymentMethodName;
        }

        public void setPaymentMethodName(String paymentMethodName) {
            this.paymentMethodName = paymentMethodName;
        }

        public String getContractRemark() {
            return contractRemark;
        }

        public void setContractRemark(String contractRemark) {
            this.contractRemark = contractRemark;
        }

        public String getContractUpdateDate() {
            return contractUpdateDate;
        }

        public void setContractUpdateDate(String contractUpdateDate) {
            this.contractUpdateDate = contractUpdateDate;
        }

        public String getCreateUser() {
            return createUser;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }

        public String getContractEndTime() {
            return contractEndTime;
        }

        public void setContractEndTime(String contractEndTime) {
            this.contractEndTime = contractEndTime;
        }

        public String getContractId() {
            return contractId;
        }

        public void setContractId(String contractId) {
            this.contractId = contractId;
        }

        public String getPaymentMethodId() {
            return paymentMethodId;
        }

        public void setPaymentMethodId(String paymentMethodId) {
            this.paymentMethodId = paymentMethodId;
        }

        public String getContractName() {
            return contractName;
        }

        public void setContractName(String contractName) {
            this.contractName = contractName;
        }

        public String getUpdateUser() {
            return updateUser;
        }

        public void setUpdateUser(String updateUser) {
            this.updateUser = updateUser;
        }

        /**
         * This returns the creation date string as stored, or null if it was never set.
         */
        public String getContractCreateDate() {
            return contractCreateDate;
        }

        public void setContractCreateDate(String contractCreateDate) {
            this.contractCreateDate = contractCreateDate;
        }
    }
}
