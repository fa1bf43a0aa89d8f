/*
 * Holds a customer-operator result: a nested SktResultMap wraps a list of SktCustomerUser entries,
 * kept by reference.
 */
package cn.talvotor.shell.skt.data;

import java.util.List;

/**
 * 客户操作员表的实体类
 */
public class SktInitCustomerUser extends SktBaseBean {

    private SktResultMap resultMap;

    public SktResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(SktResultMap resultMap) {
        this.resultMap = resultMap;
    }

    public class SktResultMap {
        /**
         * Any change to the list returned by getData shows in this object too, because the same
         * reference is stored.
         */
        private List<SktCustomerUser> data;

        public List<SktCustomerUser> getData() {
            return data;
        }

        public void setData(List<SktCustomerUser> data) {
            this.data = data;
        }
    }
}
