package cn.talvotor.shell.skt.data;

import java.io.Serializable;
import java.util.List;

/**
 * 下级分组列表（每页 30 个）
 */
public class SktChildNavigations extends SktBaseBean {

    private ResultMap resultMap;

    public ResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(ResultMap resultMap) {
        this.resultMap = resultMap;
    }

    public static class ResultMap implements Serializable {
        private List<SktChildNavigation> childNavigationList;

        public List<SktChildNavigation> getChildNavigationList() {
            return childNavigationList;
        }

        public void setChildNavigationList(List<SktChildNavigation> childNavigationList) {
            this.childNavigationList = childNavigationList;
        }
    }
}
