package cn.talvotor.shell.netmeeting.pojo;

/**
 * One person of a booked meeting.
 */
public class OrderListInfo extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private String name;
	private String phone;
	private String phoneTwo;
	private String email;
	private String groupNameList;
	private boolean up;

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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGroupNameList() {
		return groupNameList;
	}

	public void setGroupNameList(String groupNameList) {
		this.groupNameList = groupNameList;
	}

	public boolean isUp() {
		return up;
	}

	public void setUp(boolean up) {
		this.up = up;
	}

}
