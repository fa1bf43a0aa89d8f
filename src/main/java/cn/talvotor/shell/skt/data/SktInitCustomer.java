/*
 * Holds the option data used to set up a customer. A nested SktResultMap holds four SktType lists
 * (source, category, linkman category, tag) and a single customerType string. The outer object
 * only stores and returns the map reference, which stays null until set.
 */
package cn.talvotor.shell.skt.data;

import java.util.List;

/**
 * 初始化客户的实体类
 */
public class SktInitCustomer extends SktBaseBean {

    private SktResultMap resultMap;

    public SktResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(SktResultMap resultMap) {
        this.resultMap = resultMap;
    }

    /**
     * This is a non-static inner class, so constructing one requires an enclosing SktInitCustomer.
     */
    public class SktResultMap {
        /**
         * The four lists share the SktType element type, so only the field name tells which kind
         * of option an entry belongs to.
         */
        private List<SktType> customerSource;
        private List<SktType> customerCategory;
        private List<SktType> linkmanCategory;
        private List<SktType> customerTag;
        /**
         * Unlike the other fields this is a single String rather than a list, so it holds one
         * value instead of a set of choices.
         */
        private String customerType;

        public List<SktType> getCustomerSource() {
            return customerSource;
        }

        public void setCustomerSource(List<SktType> customerSource) {
            this.customerSource = customerSource;
        }

        public List<SktType> getCustomerCategory() {
            return customerCategory;
        }

        public void setCustomerCategory(List<SktType> customerCategory) {
            this.customerCategory = customerCategory;
        }

        public List<SktType> getLinkmanCategory() {
            return linkmanCategory;
        }

        public void setLinkmanCategory(List<SktType> linkmanCategory) {
            this.linkmanCategory = linkmanCategory;
        }

        public List<SktType> getCustomerTag() {
            return customerTag;
        }

        public void setCustomerTag(List<SktType> customerTag) {
            this.customerTag = customerTag;
        }

        public String getCustomerType() {
            return customerType;
        }

        /**
         * The setter stores the value as given, so null or an empty string pass straight through.
         */
        public void setCustomerType(String customerType) {
            this.customerType = customerType;
        }

    }
}
