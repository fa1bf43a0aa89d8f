package cn.talvotor.shell.skt.data;

import java.io.Serializable;
import java.util.List;

/**
 * 炫铃列表
 */
public class SktRings extends SktBaseBean {

    private ResultMap resultMap;

    public ResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(ResultMap resultMap) {
        this.resultMap = resultMap;
    }

    public static class ResultMap implements Serializable {
        private List<SktRingItem> data;

        public List<SktRingItem> getData() {
            return data;
        }

        public void setData(List<SktRingItem> data) {
            this.data = data;
        }
    }
}
