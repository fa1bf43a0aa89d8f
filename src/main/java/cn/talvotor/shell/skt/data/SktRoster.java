package cn.talvotor.shell.skt.data;

import java.io.Serializable;
import java.util.List;

/**
 * 黑白名单
 */
public class SktRoster extends SktBaseBean {

    private ResultMap resultMap;

    public ResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(ResultMap resultMap) {
        this.resultMap = resultMap;
    }

    public static class ResultMap implements Serializable {
        private List<SktChildRoster> data;

        public List<SktChildRoster> getData() {
            return data;
        }

        public void setData(List<SktChildRoster> data) {
            this.data = data;
        }
    }
}
