package cn.talvotor.shell.skt.data;

import java.io.Serializable;
import java.util.List;

/**
 * 联络中心消费
 */
public class SktConsumptionList extends SktBaseBean {

    private ResultMap resultMap;

    public ResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(ResultMap resultMap) {
        this.resultMap = resultMap;
    }

    public static class ResultMap implements Serializable {
        private List<SktCenterConsumption> data;

        public List<SktCenterConsumption> getData() {
            return data;
        }

        public void setData(List<SktCenterConsumption> data) {
            this.data = data;
        }
    }
}
