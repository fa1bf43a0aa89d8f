/*
 * Holds a ring-list result. A nested ResultMap carries a list of SktType entries plus a single
 * messageSetting string.
 */
package cn.talvotor.shell.skt.data;

import java.util.List;

/**
 * 铃声列表的实体类
 */
public class SktRingList extends SktBaseBean {

    private ResultMap resultMap;

    public ResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(ResultMap resultMap) {
        this.resultMap = resultMap;
    }

    /**
     * This is a non-static inner class, so constructing one needs an enclosing SktRingList
     * instance.
     */
    public class ResultMap {
        private List<SktType> data;
        /**
         * This is one String beside the list and is set independently of it, so it can be present
         * while data is null.
         */
        private String messageSetting;

        public List<SktType> getData() {
            return data;
        }

        public void setData(List<SktType> data) {
            this.data = data;
        }

        public String getMessageSetting() {
            return messageSetting;
        }

        public void setMessageSetting(String messageSetting) {
            this.messageSetting = messageSetting;
        }
    }
}
