/*
 * Holds one agenda group parsed from a response: a category title, a meeting-type code and the
 * list of meetings under it, each a MeetingManageInfo.
 */
package cn.talvotor.shell.netmeeting.pojo;

import java.util.List;

/**
 * 会议日程对象
 */
public class AgendaListInfo extends BaseResponse{
	/**
	 * 日程类别
	 */
	private String title;
	/**
	 * 1：预约  2：即时
	 */
	private String meetingNum;
	/**
	 * 会议列表
	 */
	private List<MeetingManageInfo> upcomingList;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getMeetingNum() {
		return meetingNum;
	}
	public void setMeetingNum(String meetingNum) {
		this.meetingNum = meetingNum;
	}
	public List<MeetingManageInfo> getUpcomingList() {
		return upcomingList;
	}
	public void setUpcomingList(List<MeetingManageInfo> upcomingList) {
		this.upcomingList = upcomingList;
	}
	@Override
	public String toString() {
		// The label printed here is AgendaInfo rather than the class name, which matters when
		// searching logs for these objects.
		return "AgendaInfo [title=" + title + ", meetingNum=" + meetingNum
				+ ", upcomingList=" + upcomingList + "]";
	}

	
	
}
