/*
 * Holds a customer-flag result: a nested SktResultMap wraps a list of SktCustomerFlag entries,
 * kept by reference.
 */
package cn.talvotor.shell.skt.data;

import java.util.List;

/**
 * 客户标记表实体类
 */
public class SktInitCustomerFlag extends SktBaseBean {

    private SktResultMap resultMap;

    public SktResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(SktResultMap resultMap) {
        this.resultMap = resultMap;
    }

    public class SktResultMap {
        /**
         * This is null until setData is called, so an absent list and an empty list can be told
         * apart.
         */
        private List<SktCustomerFlag> data;

        public List<SktCustomerFlag> getData() {
            return data;
        }

        public void setData(List<SktCustomerFlag> data) {
            this.data = data;
        }
    }
}
