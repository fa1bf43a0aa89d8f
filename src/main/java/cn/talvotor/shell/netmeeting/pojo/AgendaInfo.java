package cn.talvotor.shell.netmeeting.pojo;

import java.util.List;

/**
 * A scheduled meeting as the agenda shows it: the host first in the list, then the participants.
 */
public class AgendaInfo extends BaseResponse {

	private static final long serialVersionUID = 1L;

	/** the pass code to join with */
	private String meetingPwd;
	private String title;
	private String inviter;
	private int personNum;
	/** the begin time */
	private String time;
	private List<PartListInfo> list;

	public String getMeetingPwd() {
		return meetingPwd;
	}

	public void setMeetingPwd(String meetingPwd) {
		this.meetingPwd = meetingPwd;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInviter() {
		return inviter;
	}

	public void setInviter(String inviter) {
		this.inviter = inviter;
	}

	public int getPersonNum() {
		return personNum;
	}

	public void setPersonNum(int personNum) {
		this.personNum = personNum;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<PartListInfo> getList() {
		return list;
	}

	public void setList(List<PartListInfo> list) {
		this.list = list;
	}

}
