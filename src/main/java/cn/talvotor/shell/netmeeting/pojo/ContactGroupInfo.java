/*
 * Describes one contact group for display or selection: its id, name and contact count as strings,
 * plus two flags that mark an entry as an action item or as checked.
 */
package cn.talvotor.shell.netmeeting.pojo;

/**
 * 联系人分组信息
 */

public class ContactGroupInfo extends BaseResponse {
	/**
	 * 分组id
	 */
	private String groupId;
	/**
	 * 分组名称
	 */
	private String groupName;
	/**
	 * 联系人数量
	 */
	private String contactsNum;
	/**
	 * 是否是操作按钮
	 */
	private boolean isOperation;
	/**
	 * 是否选中
	 */
	private boolean isCheck;
	
	public boolean isOperation() {
		return isOperation;
	}
	public void setOperation(boolean isOperation) {
		this.isOperation = isOperation;
	}
	public boolean isCheck() {
		return isCheck;
	}
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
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
	public String getContactsNum() {
		return contactsNum;
	}
	public void setContactsNum(String contactsNum) {
		this.contactsNum = contactsNum;
	}
	@Override
	public String toString() {
		// Prints only the id, name and count; the isOperation and isCheck flags are left out, so a
		// logged entry does not show its selection state.
		return "ContactGroupInfo [groupId=" + groupId + ", groupName="
				+ groupName + ", contactsNum=" + contactsNum + "]";
	}
	
}
