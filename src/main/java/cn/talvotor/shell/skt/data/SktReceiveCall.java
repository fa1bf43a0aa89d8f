package cn.talvotor.shell.skt.data;

import java.io.Serializable;
import java.util.List;

/**
 * 已接列表（mobileApp/getCallList 的返回，status 0 成功）
 */
public class SktReceiveCall extends SktBaseBean {

    private ResultMap resultMap;

    public ResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(ResultMap resultMap) {
        this.resultMap = resultMap;
    }

    public static class ResultMap implements Serializable {
        private List<SktChildReceiveCall> data;

        public List<SktChildReceiveCall> getData() {
            return data;
        }

        public void setData(List<SktChildReceiveCall> data) {
            this.data = data;
        }
    }
}
