package cn.talvotor.shell.unicomcenter.activity.accountcenter.model;

import java.io.Serializable;

/**
 * 账户中心接口（accountCenter.do）的回复，内容在 data 里
 */
public class AccountCenterBean implements Serializable {
	private CenterData data;

	public CenterData getData() {
		return data;
	}

	public void setData(CenterData data) {
		this.data = data;
	}
}
