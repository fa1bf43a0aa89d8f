package cn.talvotor.shell.skt.data;

import java.io.Serializable;
import java.util.List;

/**
 * 坐席状态列表（按分组）
 */
public class SktSeatList extends SktBaseBean {

    private ResultMap resultMap;

    public ResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(ResultMap resultMap) {
        this.resultMap = resultMap;
    }

    public static class ResultMap implements Serializable {
        private List<SktNewSeat> data;

        public List<SktNewSeat> getData() {
            return data;
        }

        public void setData(List<SktNewSeat> data) {
            this.data = data;
        }
    }
}
