package cn.talvotor.shell.skt.data;

import java.io.Serializable;
import java.util.List;

/**
 * 分组中的坐席（每页 30 个）
 */
public class SktNavigationSeatDetail extends SktBaseBean {

    private ResultMap resultMap;

    public ResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(ResultMap resultMap) {
        this.resultMap = resultMap;
    }

    public static class ResultMap implements Serializable {
        private List<SktNavigationSeat> sitList;

        public List<SktNavigationSeat> getSitList() {
            return sitList;
        }

        public void setSitList(List<SktNavigationSeat> sitList) {
            this.sitList = sitList;
        }
    }
}
