package cn.talvotor.shell.netmeeting.pojo;

import java.io.Serializable;

/**
 * One day of a week or month offered for a repeating meeting.
 */
public class MeetingWeekMonthInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String weekOrMonthShow;
	private boolean select;

	public String getWeekOrMonthShow() {
		return weekOrMonthShow;
	}

	public void setWeekOrMonthShow(String weekOrMonthShow) {
		this.weekOrMonthShow = weekOrMonthShow;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

}
