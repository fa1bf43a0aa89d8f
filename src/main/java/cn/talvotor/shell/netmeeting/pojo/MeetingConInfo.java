/*
 * Holds one call record for a history list: ids, subject, start and creation times and a short
 * description as strings, the accumulated cost as a double, the participant count and duration as
 * ints, and an isUp flag.
 */
package cn.talvotor.shell.netmeeting.pojo;

/**
 * 通话记录对象
 */
public class MeetingConInfo extends BaseResponse{
	/** 通话ID */
	private String id;
	/** 通话主题 */
	private String subject;
	/** 时间 */
	private String beginTime;
	/** 累计金额 */
	private double totalCost;
	/** 通话人次 */
	private int partTotal;
	/** 通话时长 */
	private int totalInterval;
	/** 会议实例ID */
	private String instanceId;
	/** 创建时间 */
	private String createTime;
	/** 简短描述(暂定为手机号) */
	private String simpDesc;
	
	/**
	 * No comment defines isUp; it is a plain boolean that starts false and changes only through
	 * setUp.
	 */
	private boolean isUp;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	/**
	 * totalCost is a double, so summing many records' costs can pick up binary rounding, unlike
	 * the BigDecimal balance in LoginInfo.
	 */
	public double getTotalCost() {
		return totalCost;
	}
	public void setTotalCost(double totalCost) {
		this.totalCost = totalCost;
	}
	public int getPartTotal() {
		return partTotal;
	}
	public void setPartTotal(int partTotal) {
		this.partTotal = partTotal;
	}
	/**
	 * totalInterval is returned as stored; this class does no unit conversion or formatting.
	 */
	public int getTotalInterval() {
		return totalInterval;
	}
	public void setTotalInterval(int totalInterval) {
		this.totalInterval = totalInterval;
	}
	public String getInstanceId() {
		return instanceId;
	}
	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}
	
	public boolean isUp() {
		return isUp;
	}
	public void setUp(boolean isUp) {
		this.isUp = isUp;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	@Override
	public String toString() {
		// simpDesc is the one field left out of this printout.
		return "MeetingConInfo{" +
				"id='" + id + '\'' +
				", subject='" + subject + '\'' +
				", beginTime='" + beginTime + '\'' +
				", totalCost=" + totalCost +
				", partTotal=" + partTotal +
				", totalInterval=" + totalInterval +
				", instanceId='" + instanceId + '\'' +
				", createTime='" + createTime + '\'' +
				", isUp=" + isUp +
				'}';
	}
	public String getSimpDesc() {
		return simpDesc;
	}
	public void setSimpDesc(String simpDesc) {
		this.simpDesc = simpDesc;
	}
}
