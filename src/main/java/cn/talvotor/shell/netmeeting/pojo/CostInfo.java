/*
 * Holds a spending breakdown with outgoing, incoming, recording and SMS charges and a total, all
 * kept as strings exactly as set.
 */
package cn.talvotor.shell.netmeeting.pojo;

/**
 * 消费明细对象
 */
public class CostInfo extends BaseResponse{
	/** 呼出费用 */
	private String outCallCost;
	/** 呼入费用 */
	private String inCallCost;
	/** 录音费用 */
	private String recordCost;
	/** 短信费用 */
	private String smsCost;
	/** 合计 */
	private String totalCost;
	/**
	 * Any of the amounts returns null if it was never set, since the fields have no default value.
	 */
	public String getOutCallCost() {
		return outCallCost;
	}
	public void setOutCallCost(String outCallCost) {
		this.outCallCost = outCallCost;
	}
	public String getInCallCost() {
		return inCallCost;
	}
	public void setInCallCost(String inCallCost) {
		this.inCallCost = inCallCost;
	}
	public String getRecordCost() {
		return recordCost;
	}
	public void setRecordCost(String recordCost) {
		this.recordCost = recordCost;
	}
	public String getSmsCost() {
		return smsCost;
	}
	public void setSmsCost(String smsCost) {
		this.smsCost = smsCost;
	}
	/**
	 * totalCost is stored, not computed, so nothing here checks that it equals the sum of the four
	 * parts; arithmetic requires parsing the strings first.
	 */
	public String getTotalCost() {
		return totalCost;
	}
	public void setTotalCost(String totalCost) {
		this.totalCost = totalCost;
	}
	@Override
	public String toString() {
		return "CostInfo{" +
				"outCallCost='" + outCallCost + '\'' +
				", inCallCost='" + inCallCost + '\'' +
				", recordCost='" + recordCost + '\'' +
				", smsCost='" + smsCost + '\'' +
				", totalCost='" + totalCost + '\'' +
				'}';
	}
}
