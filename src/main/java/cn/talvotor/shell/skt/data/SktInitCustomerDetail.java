/*
 * Holds a customer-detail result. A nested SktResultMap carries one SktDetailData record and a
 * list of SktTypeBean tags.
 */
package cn.talvotor.shell.skt.data;

import java.io.Serializable;
import java.util.List;

/**
 * 客户详细信息实体类
 */
public class SktInitCustomerDetail extends SktBaseBean {

    private SktResultMap resultMap;

    public SktResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(SktResultMap resultMap) {
        this.resultMap = resultMap;
    }

    /**
     * This is a non-static inner class that implements Serializable, and it needs an enclosing
     * SktInitCustomerDetail to be created.
     */
    public class SktResultMap implements Serializable {
        /**
         * Both fields are public as well as having accessors, so code can read or replace them
         * directly without the setters.
         */
        public List<SktTypeBean> customerTag;
        public SktDetailData data;

        public SktDetailData getData() {
            return data;
        }

        public void setData(SktDetailData data) {
            this.data = data;
        }

        public List<SktTypeBean> getCustomerTag() {
            return customerTag;
        }

        public void setCustomerTag(List<SktTypeBean> customerTag) {
            this.customerTag = customerTag;
        }

    }
}
