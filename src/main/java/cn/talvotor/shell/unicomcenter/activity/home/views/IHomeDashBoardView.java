/*
 * Contract between a dashboard view and whatever drives it. The view reports its current filter
 * types through the three getters, and receives funnel, line chart, statistics and histogram data.
 * It also receives loading, result and empty states, each of which is keyed by an int flag.
 */
package cn.talvotor.shell.unicomcenter.activity.home.views;

import cn.talvotor.shell.unicomcenter.activity.home.data.FunnelDataBean;
import cn.talvotor.shell.unicomcenter.activity.home.data.SaleDataBean;
import cn.talvotor.shell.unicomcenter.activity.home.data.StatisticsChildData;

import com.github.mikephil.charting.data.LineData;

import java.util.List;

public interface IHomeDashBoardView {
    void showResultView(int flag);
    void showLoadingView(int flag);
    void setFunnelVisibility(boolean visiable);
    void showEmptyView(int flag);
    void clearRankView();
    void displayFunnel(List<FunnelDataBean.SalesBean> funnelDataBeanList);
    void displayLine(LineData lineData);
    void displayStatistics(List<StatisticsChildData> statisticsChildDataList);
    void displayHistogram(SaleDataBean saleDataBean);
    void setLineDisable();
    String getHFilterType();
    String getFFilterType();
    String getSFilterType();
}
