/*
 * Appeal setup response whose resultMap is a list of CommonBean entries rather than a nested
 * object as in the other appeal beans; it is null until set.
 */
package cn.talvotor.shell.skt.activity.accountcenter.model.data;

import cn.talvotor.shell.skt.data.CommonBean;
import cn.talvotor.shell.unicomcenter.data.common.BaseBean;

import java.util.List;

public class InitAppealResultBean extends BaseBean {
    private List<CommonBean> resultMap;

    public List<CommonBean> getResultMap() {
        return resultMap;
    }

    public void setResultMap(List<CommonBean> resultMap) {
        this.resultMap = resultMap;
    }
}
