/*
 * Holds the option lists used to set up a service record. A nested SktResultMap carries a
 * service-type list and a service-status list, both of SktType.
 */
package cn.talvotor.shell.skt.data;

import java.util.List;

/**
 * 初始化服务的实体类
 */
public class SktInitService extends SktBaseBean {

    private SktResultMap resultMap;

    public SktResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(SktResultMap resultMap) {
        this.resultMap = resultMap;
    }

    /**
     * This is a non-static inner class, so it can only be created with an enclosing
     * SktInitService.
     */
    public class SktResultMap {
        /**
         * The two lists share an element type, so their field names are the only way to tell types
         * from statuses.
         */
        private List<SktType> serviceTypeList;
        private List<SktType> serviceStatusList;

        public List<SktType> getServiceTypeList() {
            return serviceTypeList;
        }

        public void setServiceTypeList(List<SktType> serviceTypeList) {
            this.serviceTypeList = serviceTypeList;
        }

        public List<SktType> getServiceStatusList() {
            return serviceStatusList;
        }

        public void setServiceStatusList(List<SktType> serviceStatusList) {
            this.serviceStatusList = serviceStatusList;
        }
    }
}
