package cn.talvotor.shell.skt.data;

import java.io.Serializable;

/**
 * 坐席在分组中的地区策略
 */
public class SktAreaStrategy extends SktBaseBean {

    private ResultMap resultMap;

    public ResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(ResultMap resultMap) {
        this.resultMap = resultMap;
    }

    public static class ResultMap implements Serializable {
        private String areaType;
        /** 地区编码，";" 分隔；"1" 为全部地区 */
        private String areaCode;

        public String getAreaType() {
            return areaType;
        }

        public void setAreaType(String areaType) {
            this.areaType = areaType;
        }

        public String getAreaCode() {
            return areaCode;
        }

        public void setAreaCode(String areaCode) {
            this.areaCode = areaCode;
        }
    }
}
