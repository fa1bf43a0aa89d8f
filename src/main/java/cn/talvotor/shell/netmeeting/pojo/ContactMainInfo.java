/*
 * Top level of the address-book data: a list of ContactInfo groups and a modiTime string, both set
 * from outside.
 */
package cn.talvotor.shell.netmeeting.pojo;

import java.util.List;

/**
 * 联系人主对象
 */

public class ContactMainInfo extends BaseResponse{
	/**
	 * 通讯录组对象列表
	 */
	private List<ContactInfo> list;
	/**
	 * 版本号
	 */
	private String modiTime;
	

	public List<ContactInfo> getList() {
		return list;
	}


	public void setList(List<ContactInfo> list) {
		this.list = list;
	}


	@Override
	public String toString() {
		// Prints only the group list; modiTime is left out.
		return "ContactMainInfo [list=" + list + "]";
	}


	public String getModiTime() {
		return modiTime;
	}


	public void setModiTime(String modiTime) {
		this.modiTime = modiTime;
	}

	
	
}
