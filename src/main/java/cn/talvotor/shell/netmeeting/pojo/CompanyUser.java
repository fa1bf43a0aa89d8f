package cn.talvotor.shell.netmeeting.pojo;

import java.io.Serializable;

/**
 * An account of the company, picked to show its costs.
 */
public class CompanyUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String loginName;
	private boolean selected;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
