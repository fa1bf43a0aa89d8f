/*
 * Response bean for call-time statistics. ResultMap holds an overall call count and call time,
 * plus a list of per-entry SktChildStatisticsTime items.
 */
package cn.talvotor.shell.skt.data;

import java.util.List;

public class SktStatisticsTime extends SktBaseBean {
    private ResultMap resultMap;

    public ResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(ResultMap resultMap) {
        this.resultMap = resultMap;
    }

    public class ResultMap {
        /**
         * The totals are stored as given and are not summed from data, so they can differ from the
         * list. Unset int fields read as 0.
         */
        private int totalCallCount;
        /**
         * Null until setData is called.
         */
        private List<SktChildStatisticsTime> data;
        private int totalCallTime;

        public List<SktChildStatisticsTime> getData() {
            return data;
        }

        public void setData(List<SktChildStatisticsTime> data) {
            this.data = data;
        }

        public int getTotalCallTime() {
            return totalCallTime;
        }

        public void setTotalCallTime(int totalCallTime) {
            this.totalCallTime = totalCallTime;
        }

        public int getTotalCallCount() {
            return totalCallCount;
        }

        public void setTotalCallCount(int totalCallCount) {
            this.totalCallCount = totalCallCount;
        }
    }
}
