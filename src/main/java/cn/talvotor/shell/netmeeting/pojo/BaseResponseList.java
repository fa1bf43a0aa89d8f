package cn.talvotor.shell.netmeeting.pojo;

import java.util.List;

/**
 * A reply whose resultMap.info is a list; the list stays null when resultMap is empty.
 */
public class BaseResponseList<T> extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private List<T> list;
	/** The newest change time of the listed rows, when the reply names one. */
	private String maxUpdateTime;

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	public String getMaxUpdateTime() {
		return maxUpdateTime;
	}

	public void setMaxUpdateTime(String maxUpdateTime) {
		this.maxUpdateTime = maxUpdateTime;
	}
}
