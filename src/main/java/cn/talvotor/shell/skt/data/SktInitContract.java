/*
 * Holds the option lists used to set up a contract. A nested ResultMap carries a contract-status
 * list and a payment-method list, both of SktType, and each is stored and returned by reference.
 */
package cn.talvotor.shell.skt.data;

import java.util.List;

/**
 * 初始化合同的实体类
 */
public class SktInitContract extends SktBaseBean {

    private ResultMap resultMap;

    public ResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(ResultMap resultMap) {
        this.resultMap = resultMap;
    }

    /**
     * This is a non-static inner class, so it needs an enclosing SktInitContract instance to be
     * constructed.
     */
    public class ResultMap {
        /**
         * Both lists share the SktType element type, so only the field they sit in tells statuses
         * from payment methods.
         */
        private List<SktType> contractStatusList;
        private List<SktType> paymentMethodList;

        public List<SktType> getPaymentMethodList() {
            return paymentMethodList;
        }

        public void setPaymentMethodList(List<SktType> paymentMethodList) {
            this.paymentMethodList = paymentMethodList;
        }

        public List<SktType> getContractStatusList() {
            return contractStatusList;
        }

        public void setContractStatusList(List<SktType> contractStatusList) {
            this.contractStatusList = contractStatusList;
        }
    }
}
