package cn.talvotor.shell.netmeeting.pojo;

/**
 * One person of a scheduled meeting.
 */
public class PartListInfo extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private String name;
	private String phone;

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

}
