package cn.talvotor.shell.unicomcenter.activity.home.data;

import cn.talvotor.shell.unicomcenter.data.common.BaseBean;

import java.util.List;

/**
 * statistics/getSaleAchievement 的回复：业绩总额和各员工排行
 */
public class SaleDataBean extends BaseBean {
    private double totalCount;
    private List<SaleData> rankings;

    public double getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(double totalCount) {
        this.totalCount = totalCount;
    }

    public List<SaleData> getRankings() {
        return rankings;
    }

    public void setRankings(List<SaleData> rankings) {
        this.rankings = rankings;
    }
}
