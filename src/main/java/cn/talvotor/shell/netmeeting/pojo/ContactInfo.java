/*
 * Holds one address-book group as found in ContactMainInfo's list, with id, createTime, user and
 * name strings and the contacts inside it.
 */
package cn.talvotor.shell.netmeeting.pojo;

import java.util.List;

public class ContactInfo extends BaseResponse{
	private String id;
	private String createTime;
	private String user;
	private String name;
	/**
	 * Each element is a ContactListInfo, so the nesting runs ContactMainInfo, then ContactInfo,
	 * then ContactListInfo.
	 */
	private List<ContactListInfo> contactList;
	public void setId(String id) {
		this.id = id;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setContactList(List<ContactListInfo> contactList) {
		this.contactList = contactList;
	}

	public String getId() {
		return id;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getUser() {
		return user;
	}

	public String getName() {
		return name;
	}

	public List<ContactListInfo> getContactList() {
		return contactList;
	}

	@Override
	public String toString() {
		// Every field is printed, with the contact list rendered through each element's own
		// toString.
		return "ContactInfo{" +
				"id='" + id + '\'' +
				", createTime='" + createTime + '\'' +
				", user='" + user + '\'' +
				", name='" + name + '\'' +
				", contactList=" + contactList +
				'}';
	}
}
