/*
 * Holds a list of StatisticsChildData, using the BaseBean from data.common rather than the one
 * from model.
 */
package cn.talvotor.shell.unicomcenter.activity.home.data;

import cn.talvotor.shell.unicomcenter.data.common.BaseBean;

import java.util.List;

public class StatisticsData extends BaseBean {

	public List<StatisticsChildData> getStatistics() {
		return statistics;
	}

	public void setStatistics(List<StatisticsChildData> statistics) {
		this.statistics = statistics;
	}

	public List<StatisticsChildData> statistics;

}
