package cn.talvotor.shell.unicomcenter.activity.crm.callcenter.bean;

import cn.talvotor.shell.unicomcenter.data.common.BaseBean;

import java.util.List;

/**
 * mobileApp/getSeatList 的返回：坐席列表 seats
 */
public class SeatResBean extends BaseBean {

    private List<SeatBean> seats;

    public List<SeatBean> getSeats() {
        return seats;
    }
}
