/*
 * Holds the option lists used to set up an order. A nested ResultMap carries an order-status list
 * and a payment-method list, both of SktType.
 */
package cn.talvotor.shell.skt.data;

import java.util.List;

/**
 * 初始化订单的实体类
 */
public class SktInitOrder extends SktBaseBean {

    private ResultMap resultMap;

    public ResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(ResultMap resultMap) {
        this.resultMap = resultMap;
    }

    /**
     * This is a non-static inner class, so it needs an enclosing SktInitOrder to be constructed.
     */
    public class ResultMap {
        /**
         * Unlike the contract variant, these fields have no "List" suffix, so getter names are
         * getOrderStatus and getPaymentMethod.
         */
        private List<SktType> orderStatus;
        private List<SktType> paymentMethod;

        public List<SktType> getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(List<SktType> orderStatus) {
            this.orderStatus = orderStatus;
        }

        public List<SktType> getPaymentMethod() {
            return paymentMethod;
        }

        public void setPaymentMethod(List<SktType> paymentMethod) {
            this.paymentMethod = paymentMethod;
        }

    }
}
