package cn.talvotor.shell.skt.activity.accountcenter.model.data;

import cn.talvotor.shell.unicomcenter.model.BaseBean;
import java.io.Serializable;
import java.util.List;

/**
 * 绑定号码列表
 */
public class BindNumVoipListBean extends BaseBean {

    private ResultMap resultMap;

    public ResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(ResultMap resultMap) {
        this.resultMap = resultMap;
    }

    public static class ResultMap implements Serializable {
        private List<BindNumVoipBean> bindList;

        public List<BindNumVoipBean> getBindList() {
            return bindList;
        }

        public void setBindList(List<BindNumVoipBean> bindList) {
            this.bindList = bindList;
        }
    }
}
