package cn.talvotor.shell.netmeeting.pojo;

import java.io.Serializable;

/**
 * A pass code used before, with the note kept for it.
 */
public class HistoryInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String passCode;
	private String remark;
	private boolean check;

	public String getPassCode() {
		return passCode;
	}

	public void setPassCode(String passCode) {
		this.passCode = passCode;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

}
