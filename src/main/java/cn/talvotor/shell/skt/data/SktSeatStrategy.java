package cn.talvotor.shell.skt.data;

import java.io.Serializable;
import java.util.List;

/**
 * 坐席在分组中的时间策略
 */
public class SktSeatStrategy extends SktBaseBean {

    private ResultMap resultMap;

    public ResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(ResultMap resultMap) {
        this.resultMap = resultMap;
    }

    public static class ResultMap implements Serializable {
        /** 1 全部时间，2 周一到周五，3 指定时间 */
        private String timeModle;
        private List<String> appointTimeWeek;
        private List<String> startTime;
        private List<String> endTime;

        public String getTimeModle() {
            return timeModle;
        }

        public void setTimeModle(String timeModle) {
            this.timeModle = timeModle;
        }

        public List<String> getAppointTimeWeek() {
            return appointTimeWeek;
        }

        public void setAppointTimeWeek(List<String> appointTimeWeek) {
            this.appointTimeWeek = appointTimeWeek;
        }

        public List<String> getStartTime() {
            return startTime;
        }

        public void setStartTime(List<String> startTime) {
            this.startTime = startTime;
        }

        public List<String> getEndTime() {
            return endTime;
        }

        public void setEndTime(List<String> endTime) {
            this.endTime = endTime;
        }
    }
}
