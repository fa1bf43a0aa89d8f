package cn.talvotor.shell.skt.data;

import java.io.Serializable;
import java.util.List;

/**
 * 充值记录
 */
public class SktRechargeList extends SktBaseBean {

    private ResultMap resultMap;

    public ResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(ResultMap resultMap) {
        this.resultMap = resultMap;
    }

    public static class ResultMap implements Serializable {
        private List<SktRecharge> data;

        public List<SktRecharge> getData() {
            return data;
        }

        public void setData(List<SktRecharge> data) {
            this.data = data;
        }
    }
}
