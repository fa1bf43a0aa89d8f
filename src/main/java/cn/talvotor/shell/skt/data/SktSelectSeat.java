package cn.talvotor.shell.skt.data;

import java.io.Serializable;
import java.util.List;

/**
 * 可加入分组的坐席（每页 30 个）
 */
public class SktSelectSeat extends SktBaseBean {

    private ResultMap resultMap;

    public ResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(ResultMap resultMap) {
        this.resultMap = resultMap;
    }

    public static class ResultMap implements Serializable {
        private List<SktNewSeatList> resultList;

        public List<SktNewSeatList> getResultList() {
            return resultList;
        }

        public void setResultList(List<SktNewSeatList> resultList) {
            this.resultList = resultList;
        }
    }
}
