/*
 * Holds a customer follow-up log result: a nested SktResultMap wraps a list of
 * SktCustomerRecordLog entries, stored and returned by reference.
 */
package cn.talvotor.shell.skt.data;

import java.util.List;

/**
 * 客户跟进记录的实体类
 */
public class SktCustomerLog extends SktBaseBean {

    private SktResultMap resultMap;

    public SktResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(SktResultMap resultMap) {
        this.resultMap = resultMap;
    }

    /**
     * This is a non-static inner class, so creating one needs an enclosing SktCustomerLog.
     */
    public class SktResultMap {
        private List<SktCustomerRecordLog> data;

        public List<SktCustomerRecordLog> getData() {
            return data;
        }

        public void setData(List<SktCustomerRecordLog> data) {
            this.data = data;
        }

    }
}
