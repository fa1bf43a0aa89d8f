package cn.talvotor.shell.netmeeting.pojo;

import java.util.List;

/**
 * A booked meeting as the booking form edits it: the host on the object itself, the participants
 * in the list.
 */
public class OrderEditInfo extends BaseResponse {

	private static final long serialVersionUID = 1L;

	/** the booking's instance id */
	private String id;
	/** the booking's own id (oId), sent back on update */
	private String oId;
	private boolean outBound;
	private String meetingHoldTime;
	private String meetingTitle;
	private String meetingConvener;
	/** 0 once, 1 weekly, 2 monthly */
	private int reserveType;
	private String meetingNotifyType;
	private String cycleValue;
	private String meetingDuration;
	private String email;
	private String name;
	private String phone;
	private String phoneTwo;
	private String groupNameList;
	private List<OrderListInfo> list;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getoId() {
		return oId;
	}

	public void setoId(String oId) {
		this.oId = oId;
	}

	public boolean getOutBound() {
		return outBound;
	}

	public void setOutBound(boolean outBound) {
		this.outBound = outBound;
	}

	public String getMeetingHoldTime() {
		return meetingHoldTime;
	}

	public void setMeetingHoldTime(String meetingHoldTime) {
		this.meetingHoldTime = meetingHoldTime;
	}

	public String getMeetingTitle() {
		return meetingTitle;
	}

	public void setMeetingTitle(String meetingTitle) {
		this.meetingTitle = meetingTitle;
	}

	public String getMeetingConvener() {
		return meetingConvener;
	}

	public void setMeetingConvener(String meetingConvener) {
		this.meetingConvener = meetingConvener;
	}

	public int getReserveType() {
		return reserveType;
	}

	public void setReserveType(int reserveType) {
		this.reserveType = reserveType;
	}

	public String getMeetingNotifyType() {
		return meetingNotifyType;
	}

	public void setMeetingNotifyType(String meetingNotifyType) {
		this.meetingNotifyType = meetingNotifyType;
	}

	public String getCycleValue() {
		return cycleValue;
	}

	public void setCycleValue(String cycleValue) {
		this.cycleValue = cycleValue;
	}

	public String getMeetingDuration() {
		return meetingDuration;
	}

	public void setMeetingDuration(String meetingDuration) {
		this.meetingDuration = meetingDuration;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhoneTwo() {
		return phoneTwo;
	}

	public void setPhoneTwo(String phoneTwo) {
		this.phoneTwo = phoneTwo;
	}

	public String getGroupNameList() {
		return groupNameList;
	}

	public void setGroupNameList(String groupNameList) {
		this.groupNameList = groupNameList;
	}

	public List<OrderListInfo> getList() {
		return list;
	}

	public void setList(List<OrderListInfo> list) {
		this.list = list;
	}
}
