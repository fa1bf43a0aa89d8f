package cn.talvotor.shell.skt.data;

import java.io.Serializable;
import java.util.List;

/**
 * 呼出列表（mobileApp/getCallList 的返回，status 0 成功）
 */
public class SktOutCall extends SktBaseBean {

    private ResultMap resultMap;

    public ResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(ResultMap resultMap) {
        this.resultMap = resultMap;
    }

    public static class ResultMap implements Serializable {
        private List<SktChildOutCall> data;

        public List<SktChildOutCall> getData() {
            return data;
        }

        public void setData(List<SktChildOutCall> data) {
            this.data = data;
        }
    }
}
