package cn.talvotor.shell.skt.data;

import java.io.Serializable;
import java.util.List;

/**
 * 话单筛选条件：地区与坐席（mobileApp/allSit，status 0 成功）
 */
public class SktFilterCall extends SktBaseBean {

    private ResultMap resultMap;

    public ResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(ResultMap resultMap) {
        this.resultMap = resultMap;
    }

    public static class ResultMap implements Serializable {
        private List<SktFilterArea> areaList;
        private List<SktFilterAgent> agentList;

        public List<SktFilterArea> getAreaList() {
            return areaList;
        }

        public void setAreaList(List<SktFilterArea> areaList) {
            this.areaList = areaList;
        }

        public List<SktFilterAgent> getAgentList() {
            return agentList;
        }

        public void setAgentList(List<SktFilterAgent> agentList) {
            this.agentList = agentList;
        }
    }
}
