/*
 * Bind-number filter response: its ResultMap holds two ConditionBean lists, one for number states
 * and one for number types.
 */
package cn.talvotor.shell.skt.activity.accountcenter.model.data;

import cn.talvotor.shell.skt.data.ConditionBean;
import cn.talvotor.shell.unicomcenter.data.common.BaseBean;

import java.util.List;

public class BindNumFilterBean extends BaseBean {

    private ResultMap resultMap;

    public ResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(ResultMap resultMap) {
        this.resultMap = resultMap;
    }

    /**
     * Non-static inner class. Both lists are null until set, and the setters keep the caller's
     * list reference rather than a copy.
     */
    public class ResultMap {
        private List<ConditionBean> numState;
        private List<ConditionBean> numType;

        public List<ConditionBean> getNumState() {
            return numState;
        }

        public void setNumState(List<ConditionBean> numState) {
            this.numState = numState;
        }

        public List<ConditionBean> getNumType() {
            return numType;
        }

        public void setNumType(List<ConditionBean> numType) {
            this.numType = numType;
        }
    }
}
