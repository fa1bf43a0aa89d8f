package cn.talvotor.shell.unicomcenter.activity.crm.callcenter.view;

import cn.talvotor.shell.unicomcenter.activity.crm.callcenter.bean.CallCenterBean;
import cn.talvotor.shell.unicomcenter.activity.crm.callcenter.bean.SeatBean;

import java.util.List;

/**
 * 类名： IFragmentAbsView    外呼记录当前页面接口
 */
public interface IFragmentAbsView {
    //下拉刷新成功
    void stopRefresh();
    //上拉加载更多成功
    void stopLoadMore();
    //能否上拉
    void setLoadMoreEnable(Boolean flag);
    //根据情况修改列表
    void dataSetChanged(List<CallCenterBean> datas, int pageCount, Boolean hasMore);
    //显示Toast
    void showToast(String msg);
    //座机号码选择
    void showCallSeatSelect(String phoneFrom);
    //时间选择
    void showTimeSelect(String key);
    //通话类型选择
    void showCallTypeSelect(String callType);
    //获取通话类型
    String getPhoneType();
    //获取到座机列表
    void getSeatListSucceed(List<SeatBean> returnSeatList);
    //显示进度框
    void showDialog();
    //隐藏进度框
    void cancelDialog();
}
