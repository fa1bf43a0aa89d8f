/*
 * Holds one contact with what a list needs to show, sort and select it: names and phone numbers,
 * an email, letters for alphabetical sorting and section headers, the groups it belongs to, and
 * int fields for check state, app-contact state and list position. All values are plain fields
 * with getters and setters, so nothing here derives sortLetters or sortShowLetters from the name;
 * each must be set explicitly.
 */
package cn.talvotor.shell.netmeeting.pojo;

/**
 * 联系人
 */

public class ContactListInfo extends BaseResponse {
	/**
	 * 联系人id
	 */
	private String id;
	/**
	 * 联系人名称
	 */
	private String name;
	/**
	 * 联系人手机号
	 */
	private String phone;

	/**
	 * 联系人电话
	 */
	private String phoneTwo;
	/**
	 * 联系人邮箱
	 */
	private String email;
	/**
	 * 拼音首字母
	 */
	private String pingYin;
	/**
	 * 相对应的所有分组Id
	 */
	private String allGroupId;
	/**
	 * 相对应的所有分组名称
	 */
	private String allGroupName;
	/**
	 * 默认分组名称
	 */
	private String familyName;
	/**
	 * 姓名的第一个字的拼音大写
	 */
	private String sortLetters;
	/**
	 * 显示的字母
	 */
	private String sortShowLetters; 
	/**
	 * 是否选中（为1时选中，默认为0）
	 */
	private int checkStatus;
	/**
	 * 是否是本应用联系人（为1时表示是）
	 */
	private int linkManStatus;
	/**
	 * 当前联系人的下标
	 */
	private int index;
	/**
	 * 联系人的手机号列表
	 */
	private String phoneArrStr;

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
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPingYin() {
		return pingYin;
	}
	public void setPingYin(String pingYin) {
		this.pingYin = pingYin;
	}
	public String getAllGroupId() {
		return allGroupId;
	}
	public void setAllGroupId(String allGroupId) {
		this.allGroupId = allGroupId;
	}
	public String getAllGroupName() {
		return allGroupName;
	}
	public void setAllGroupName(String allGroupName) {
		this.allGroupName = allGroupName;
	}
	public String getFamilyName() {
		return familyName;
	}
	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	/**
	 * As a Java int, checkStatus reads 0 until it is set, which counts as unchecked; linkManStatus
	 * and index likewise start at 0.
	 */
	public int getCheckStatus() {
		return checkStatus;
	}
	public void setCheckStatus(int checkStatus) {
		this.checkStatus = checkStatus;
	}
	/**
	 * Any value other than 1 means this is not an app contact, including the 0 the field starts
	 * at.
	 */
	public int getLinkManStatus() {
		return linkManStatus;
	}
	public void setLinkManStatus(int linkManStatus) {
		this.linkManStatus = linkManStatus;
	}
	public String getSortShowLetters() {
		return sortShowLetters;
	}
	public void setSortShowLetters(String sortShowLetters) {
		this.sortShowLetters = sortShowLetters;
	}
	/**
	 * index is only stored here; nothing in this class keeps it in step with the contact's real
	 * position in a list.
	 */
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public String toString() {
		// The printout covers every field except phoneArrStr.
		return "ContactListInfo{" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				", phone='" + phone + '\'' +
				", phoneTwo='" + phoneTwo + '\'' +
				", email='" + email + '\'' +
				", pingYin='" + pingYin + '\'' +
				", allGroupId='" + allGroupId + '\'' +
				", allGroupName='" + allGroupName + '\'' +
				", familyName='" + familyName + '\'' +
				", sortLetters='" + sortLetters + '\'' +
				", sortShowLetters='" + sortShowLetters + '\'' +
				", checkStatus=" + checkStatus +
				", linkManStatus=" + linkManStatus +
				", index=" + index +
				'}';
	}

	/**
	 * The phone list is kept as one String; this class does not split it into separate numbers.
	 */
	public String getPhoneArrStr() {
		return phoneArrStr;
	}

	public void setPhoneArrStr(String phoneArrStr) {
		this.phoneArrStr = phoneArrStr;
	}
}
