/*
 * Holds an order-detail result whose data sits in one nested ResultMap. The map holds the order id
 * and serial number, name, amount, status, payment method, consignee, delivery date, remark, and
 * the create and update dates and users. Each value is a String passed through unchanged, so
 * formats stay whatever the setter received. Callers go through getResultMap(), which returns null
 * until setResultMap() runs, and then use the nested getters.
 */
package cn.talvotor.shell.skt.data;

import java.io.Serializable;

/**
 * 订单详情的实体类
 */
public class SktOrderDetail extends SktBaseBean {

    /**
     * This is null until setResultMap is called, so check it before reading nested values.
     */
    private ResultMap resultMap;

    public ResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(ResultMap resultMap) {
        this.resultMap = resultMap;
    }

    /**
     * This is a non-static inner class that implements Serializable, and it needs an enclosing
     * SktOrderDetail, as in detail.new ResultMap().
     */
    public class ResultMap implements Serializable {
        /**
         * The consignee id and consignee name are separate fields with separate setters, so
         * changing one leaves the other as it was.
         */
        private String consigneeId;
        private String consigneeName;
        private String createUser;
        /**
         * The delivery date is free text with no format or range check, so it can come before the
         * creation date without any error.
         */
        private String deliveryDate;
        /**
         * The order amount stays text. Convert it before arithmetic, since comparing strings gives
         * "9" greater than "10".
         */
        private String orderAmount;
        private String orderCreateDate;
        /**
         * orderId and orderSerialNo are two independent identifiers, and nothing here links them
         * or makes either unique.
         */
        private String orderId;
        private String orderName;
        private String orderRemark;
        private String orderSerialNo;
        /**
         * The status id and status name change independently, as do paymentMethodId and
         * paymentMethodName.
         */
        private String orderStatusId;
        private String orderStatusName;
        private String orderUpdateDate;
        private String paymentMethodId;
        private String paymentMethodName;
        private String updateUser;

        public String getConsigneeId() {
            return consigneeId;
        }

        public void setConsigneeId(String consigneeId) {
            this.consigneeId = consigneeId;
        }

        public String getOrderUpdateDate() {
            return orderUpdateDate;
        }

        public void setOrderUpdateDate(String orderUpdateDate) {
            this.orderUpdateDate = orderUpdateDate;
        }

        public String getConsigneeName() {
            return consigneeName;
        }

        public void setConsigneeName(String consigneeName) {
            this.consigneeName = consigneeName;
        }

        public String getOrderStatusName() {
            return orderStatusName;
        }

        public void setOrderStatusName(String orderStatusName) {
            this.orderStatusName = orderStatusName;
        }

        public String getOrderName() {
            return orderName;
        }

        public void setOrderName(String orderName) {
            this.orderName = orderName;
        }

        public String getOrderSerialNo() {
            return orderSerialNo;
        }

        public void setOrderSerialNo(String orderSerialNo) {
            this.orderSerialNo = orderSerialNo;
        }

        public String getOrderCreateDate() {
            return orderCreateDate;
        }

        public void setOrderCreateDate(String orderCreateDate) {
            this.orderCreateDate = orderCreateDate;
        }

        public String getOrderStatusId() {
            return orderStatusId;
        }

        public void setOrderStatusId(String orderStatusId) {
            this.orderStatusId = orderStatusId;
        }

        public String getPaymentMethodName() {
            return paymentMethodName;
        }

        public void setPaymentMethodName(String paymentMethodName) {
            this.paymentMethodName = paymentMethodName;
        }

        public String getOrderRemark() {
            return orderRemark;
        }

        public void setOrderRemark(String orderRemark) {
            this.orderRemark = orderRemark;
        }

        public String getCreateUser() {
            return createUser;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }

        public String getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(String orderAmount) {
            this.orderAmount = orderAmount;
        }

        public String getDeliveryDate() {
            return deliveryDate;
        }

        public void setDeliveryDate(String deliveryDate) {
            this.deliveryDate = deliveryDate;
        }

        public String getPaymentMethodId() {
            return paymentMethodId;
        }

        public void setPaymentMethodId(String paymentMethodId) {
            this.paymentMethodId = paymentMethodId;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        /**
         * This returns the stored update-user string, or null if it was never set.
         */
        public String getUpdateUser() {
            return updateUser;
        }

        public void setUpdateUser(String updateUser) {
            this.updateUser = updateUser;
        }
    }
}
