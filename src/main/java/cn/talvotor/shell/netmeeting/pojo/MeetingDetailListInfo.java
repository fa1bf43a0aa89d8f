package cn.talvotor.shell.netmeeting.pojo;

/**
 * One person's call in a past meeting.
 */
public class MeetingDetailListInfo extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String phone;
	private String phoneTwo;
	private String groupNameList;
	private String email;
	private String createTime;
	private String beginTime;
	private String endTime;
	private boolean callType;
	private boolean abroad;
	private boolean callNumType;
	private int cost;
	private int talkInterval;
	private String conData;
	private boolean host;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public boolean isCallType() {
		return callType;
	}

	public void setCallType(boolean callType) {
		this.callType = callType;
	}

	public boolean isAbroad() {
		return abroad;
	}

	public void setAbroad(boolean abroad) {
		this.abroad = abroad;
	}

	public boolean isCallNumType() {
		return callNumType;
	}

	public void setCallNumType(boolean callNumType) {
		this.callNumType = callNumType;
	}

	public int getCost() {
		return cost;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public int getTalkInterval() {
		return talkInterval;
	}

	public void setTalkInterval(int talkInterval) {
		this.talkInterval = talkInterval;
	}

	public String getConData() {
		return conData;
	}

	public void setConData(String conData) {
		this.conData = conData;
	}

	public boolean isHost() {
		return host;
	}

	public void setHost(boolean host) {
		this.host = host;
	}

}
