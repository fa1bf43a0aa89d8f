package cn.talvotor.shell.netmeeting.pojo;

/**
 * A contact group as the local group table keeps it.
 */
public class ContactTabInfo extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private String groupId;
	private String groupName;
	private String contactNum;
	private boolean check;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getContactNum() {
		return contactNum;
	}

	public void setContactNum(String contactNum) {
		this.contactNum = contactNum;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

}
