/*
 * Result bean that adds three things to BaseBean's fields: a list of CircleNoticeBean entries, a
 * server time kept as text and an int count.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle.model;

import cn.talvotor.shell.unicomcenter.data.common.BaseBean;

import java.util.List;

public class CircleNoticeResultBean extends BaseBean {

    /**
     * remind is returned as stored, so it is null until set.
     */
    private List<CircleNoticeBean> remind;

    private String remindServerTime;

    /**
     * count is set on its own and not derived from remind's size, so the two can differ; unset, it
     * reads 0.
     */
    private int count;

    public List<CircleNoticeBean> getRemind() {
        return remind;
    }

    public void setRemind(List<CircleNoticeBean> remind) {
        this.remind = remind;
    }

    public String getRemindServerTime() {
        return remindServerTime;
    }

    public void setRemindServerTime(String remindServerTime) {
        this.remindServerTime = remindServerTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
