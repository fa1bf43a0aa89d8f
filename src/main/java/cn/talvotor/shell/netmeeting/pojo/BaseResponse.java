package cn.talvotor.shell.netmeeting.pojo;

import java.io.Serializable;

/**
 * The common head of every reply of the conference server: status (0 success) and desc (the text
 * to show).
 */
public class BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Null until a reply has been read, which the task classes count as a time-out. */
	private Integer status;
	private String desc;

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
