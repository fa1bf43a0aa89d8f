package cn.talvotor.shell.skt.data;

import java.io.Serializable;
import java.util.List;

/**
 * 分组（导航）详情；navigationId 为空时为企业总机
 */
public class SktNavigationDetail extends SktBaseBean {

    private ResultMap resultMap;

    public ResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(ResultMap resultMap) {
        this.resultMap = resultMap;
    }

    public static class ResultMap implements Serializable {
        private String navigationId;
        private String navigationName;
        private String navigationRingId;
        private String navigationRingName;
        private String navigationRingUrl;
        /** 进入下级分组的方式：0 按键进入，1 分流进入 */
        private int navigationType;
        /** 0 可设置下级分组 */
        private int navigationHasChild;
        /** 1 已设置下级分组 */
        private int navigationsetChild;
        /** 下级分组按键长度 */
        private String childNavigationKeyLength;
        /** 0 按键分组，其余为分流分组（按时间、地区策略） */
        private int currentType;
        private String navigationKey;
        /** 时间策略：1 全部时间，2 星期时间，3 节假日 */
        private int timeType;
        /** 星期（1-7），与 startTime、endTime 一一对应 */
        private List<String> appointTimeWeek;
        private List<String> startTime;
        private List<String> endTime;
        /** 地区编码，";" 分隔；"1" 为全部地区 */
        private String areaCode;
        private String areaName;
        /** 地区策略的名称 */
        private String areaType;
        /** 接听策略：0 顺序，1 随机，2 平均 */
        private int answerStrategy;

        public String getNavigationId() {
            return navigationId;
        }

        public void setNavigationId(String navigationId) {
            this.navigationId = navigationId;
        }

        public String getNavigationName() {
            return navigationName;
        }

        public void setNavigationName(String navigationName) {
            this.navigationName = navigationName;
        }

        public String getNavigationRingId() {
            return navigationRingId;
        }

        public void setNavigationRingId(String navigationRingId) {
            this.navigationRingId = navigationRingId;
        }

        public String getNavigationRingName() {
            return navigationRingName;
        }

        public void setNavigationRingName(String navigationRingName) {
            this.navigationRingName = navigationRingName;
        }

        public String getNavigationRingUrl() {
            return navigationRingUrl;
        }

        public void setNavigationRingUrl(String navigationRingUrl) {
            this.navigationRingUrl = navigationRingUrl;
        }

        public int getNavigationType() {
            return navigationType;
        }

        public void setNavigationType(int navigationType) {
            this.navigationType = navigationType;
        }

        public int getNavigationHasChild() {
            return navigationHasChild;
        }

        public void setNavigationHasChild(int navigationHasChild) {
            this.navigationHasChild = navigationHasChild;
        }

        public int getNavigationsetChild() {
            return navigationsetChild;
        }

        public void setNavigationsetChild(int navigationsetChild) {
            this.navigationsetChild = navigationsetChild;
        }

        public String getChildNavigationKeyLength() {
            return childNavigationKeyLength;
        }

        public void setChildNavigationKeyLength(String childNavigationKeyLength) {
            this.childNavigationKeyLength = childNavigationKeyLength;
        }

        public int getCurrentType() {
            return currentType;
        }

        public void setCurrentType(int currentType) {
            this.currentType = currentType;
        }

        public String getNavigationKey() {
            return navigationKey;
        }

        public void setNavigationKey(String navigationKey) {
            this.navigationKey = navigationKey;
        }

        public int getTimeType() {
            return timeType;
        }

        public void setTimeType(int timeType) {
            this.timeType = timeType;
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

        public String getAreaCode() {
            return areaCode;
        }

        public void setAreaCode(String areaCode) {
            this.areaCode = areaCode;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public String getAreaType() {
            return areaType;
        }

        public void setAreaType(String areaType) {
            this.areaType = areaType;
        }

        public int getAnswerStrategy() {
            return answerStrategy;
        }

        public void setAnswerStrategy(int answerStrategy) {
            this.answerStrategy = answerStrategy;
        }
    }
}
