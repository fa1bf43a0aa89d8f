/*
 * Holds the option lists used to set up a sales opportunity. A nested SktResultMap carries sale
 * type, sale status and sale stage lists, each of SktType. Each list stays null until its setter
 * runs.
 */
package cn.talvotor.shell.skt.data;

import java.util.List;

/**
 * 初始化机会的实体类
 */
public class SktInitSaleOpp extends SktBaseBean {
    private SktResultMap resultMap;

    public SktResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(SktResultMap resultMap) {
        this.resultMap = resultMap;
    }

    /**
     * This is a non-static inner class, so construction needs an enclosing SktInitSaleOpp
     * instance.
     */
    public class SktResultMap {
        /**
         * All three lists hold SktType, so only the field a list sits in tells types, statuses and
         * stages apart.
         */
        private List<SktType> saleTypeList;
        private List<SktType> saleStatusList;
        private List<SktType> saleStageList;

        public List<SktType> getSaleTypeList() {
            return saleTypeList;
        }

        public void setSaleTypeList(List<SktType> saleTypeList) {
            this.saleTypeList = saleTypeList;
        }

        public List<SktType> getSaleStatusList() {
            return saleStatusList;
        }

        public void setSaleStatusList(List<SktType> saleStatusList) {
            this.saleStatusList = saleStatusList;
        }

        public List<SktType> getSaleStageList() {
            return saleStageList;
        }

        public void setSaleStageList(List<SktType> saleStageList) {
            this.saleStageList = saleStageList;
        }
    }

}
