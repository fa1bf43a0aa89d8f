package cn.talvotor.shell.skt.data;

import java.io.Serializable;
import java.util.List;

/**
 * 400 套餐消费
 */
public class SktPackageConsumptionList extends SktBaseBean {

    private ResultMap resultMap;

    public ResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(ResultMap resultMap) {
        this.resultMap = resultMap;
    }

    public static class ResultMap implements Serializable {
        private List<SktPackageConsumption> data;

        public List<SktPackageConsumption> getData() {
            return data;
        }

        public void setData(List<SktPackageConsumption> data) {
            this.data = data;
        }
    }
}
