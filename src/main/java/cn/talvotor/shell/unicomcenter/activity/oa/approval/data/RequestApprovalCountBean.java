/*
 * Holds four boxed Integer counts used by the approval screens, set and read only through plain
 * getters and setters, alongside whatever BaseBean carries.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.approval.data;

import cn.talvotor.shell.unicomcenter.data.common.BaseBean;

/**
 * 请求待我审批，单据撤回，我的申请的单据的数量
 */
public class RequestApprovalCountBean extends BaseBean {

	/**
	 * Each count is a boxed Integer, so an unset value is null rather than zero, and callers that
	 * unbox it must check for null first.
	 */
	private Integer countRecall;
	private Integer countToCheck;
	private Integer numForMe;
	private Integer numOfMy;

	public Integer getCountRecall() {
		return countRecall;
	}

	public void setCountRecall(Integer countRecall) {
		this.countRecall = countRecall;
	}

	public Integer getCountToCheck() {
		return countToCheck;
	}

	public void setCountToCheck(Integer countToCheck) {
		this.countToCheck = countToCheck;
	}

	public Integer getNumForMe() {
		return numForMe;
	}

	public void setNumForMe(Integer numForMe) {
		this.numForMe = numForMe;
	}

	public Integer getNumOfMy() {
		return numOfMy;
	}

	public void setNumOfMy(Integer numOfMy) {
		this.numOfMy = numOfMy;
	}
}
