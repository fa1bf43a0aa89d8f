package cn.talvotor.shell.unicomcenter.activity.crm.callcenter.bean;

import cn.talvotor.shell.unicomcenter.data.common.BaseBean;

import java.util.List;

/**
 * mobileApp/getOutCallList 的返回：一页通话记录 outCalls 与记录总数 total
 */
public class CallCenterResBean extends BaseBean {

    private List<CallCenterBean> outCalls;
    private int total;

    public List<CallCenterBean> getOutCalls() {
        return outCalls;
    }

    public int getTotal() {
        return total;
    }
}
