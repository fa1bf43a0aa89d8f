/*
 * Holds the signed-in user's account data: identity and contact details, host and participant
 * codes, the current password, package type, dial-in numbers for internal and external meetings,
 * an agent flag and a room id. Only balance is numeric, held as a BigDecimal so amounts keep exact
 * decimal places; every other value is a string or a boolean. There is no logic beyond getters,
 * setters and toString.
 */
package cn.talvotor.shell.netmeeting.pojo;

import java.math.BigDecimal;

/**
 * 用户登陆对象
 */
public class LoginInfo extends BaseResponse{
	/**
	 * 用户id
	 */
	private String id;
	/**
	  * 用户名
	  */
	private String name;
	/**
	  * 用户登录名
	  */
	private String loginName;
	/**
	  * 余额
	  */
	private BigDecimal balance;
	/**
	  * 主持人密码
	  */
	private String hostCode;
	/**
	  * 与会者密码
	  */
	private String partCode;
	/**
	  * 手机号码
	  */
	private String phoneNo;
	/**
	  * 邮箱地址
	  */
	private String email;
	/**
	  * 公司名称
	  */
	private String companyName;
	/**
	  * 当前密码
	  */
	private String passWord;
	/**
	 * 所属套餐类型
	 */
	private String comboType;

	/**
	 * 加入内部会议需要的号码(IVR)
	 */
	private String mInternalNumbers;
	/**
	 * 加入外部会议需要的号码(IVR)
	 */
	private String mExternalNumbers;
	/**
	 * 是否是代理商
	 */
	private boolean isAgentOrg;
	
	/**
	 * 会议室号码(视频会议号码)
	 */
	private String mRoomId;
	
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
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	/**
	 * Returns null when no balance was set, since the field has no default; code comparing amounts
	 * needs to handle that.
	 */
	public BigDecimal getBalance() {
		return balance;
	}
	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}
	public String getHostCode() {
		return hostCode;
	}
	public void setHostCode(String hostCode) {
		this.hostCode = hostCode;
	}
	public String getPartCode() {
		return partCode;
	}
	public void setPartCode(String partCode) {
		this.partCode = partCode;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	/**
	 * Accessors for the dial-in numbers keep the field's m prefix in their names, while getRoomId
	 * and setRoomId drop it, so code that maps properties by accessor name sees these two
	 * different forms.
	 */
	public String getmInternalNumbers() {
		return mInternalNumbers;
	}
	public void setmInternalNumbers(String mInternalNumbers) {
		this.mInternalNumbers = mInternalNumbers;
	}
	public String getmExternalNumbers() {
		return mExternalNumbers;
	}
	public void setmExternalNumbers(String mExternalNumbers) {
		this.mExternalNumbers = mExternalNumbers;
	}
	public String getPhoneNo() {
		return phoneNo;
	}
	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	/**
	 * The boolean starts false, so an account whose data never sets it reads as not an agent.
	 */
	public boolean isAgentOrg() {
		return isAgentOrg;
	}
	public void setAgentOrg(boolean isAgentOrg) {
		this.isAgentOrg = isAgentOrg;
	}
	public String getPassWord() {
		return passWord;
	}
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
	public String getRoomId() {
		return mRoomId;
	}
	public void setRoomId(String roomId) {
		this.mRoomId = roomId;
	}
	public String getComboType() {
		return comboType;
	}

	public void setComboType(String comboType) {
		this.comboType = comboType;
	}

	@Override
	public String toString() {
		// The output includes passWord, hostCode and partCode, so those values appear wherever
		// this string is logged; comboType is the one field not printed.
		return "LoginInfo{" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				", loginName='" + loginName + '\'' +
				", balance=" + balance +
				", hostCode='" + hostCode + '\'' +
				", partCode='" + partCode + '\'' +
				", phoneNo='" + phoneNo + '\'' +
				", email='" + email + '\'' +
				", companyName='" + companyName + '\'' +
				", passWord='" + passWord + '\'' +
				", mInternalNumbers='" + mInternalNumbers + '\'' +
				", mExternalNumbers='" + mExternalNumbers + '\'' +
				", isAgentOrg=" + isAgentOrg +
				", mRoomId='" + mRoomId + '\'' +
				'}';
	}
}
