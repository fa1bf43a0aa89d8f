/*
 * Holds one home page summary count, filed under the counter its type selects, while the other
 * counters stay 0.
 */
package cn.talvotor.shell.unicomcenter.model;

/**
 * 首页摘要的活动/审批数量数据
 */

public class HomeEventNumber {
	private int eventDataNum;
	private int approvalDataNum;
	private int fileDataNum;
	private int contactDataNum;
	private int type;      //类型（1.活动，2.审批，3，联系人跟进，4，文档上传）
	
	
	/**
	 * Example: (5, 2) sets approvalDataNum to 5 and leaves the rest 0; a type outside 1 to 4
	 * stores only the type.
	 */
	public HomeEventNumber(int number,int type) {
		this.type=type;
		if(type==1){
		     this.eventDataNum=number;
		}else if(type==2){
		     this.approvalDataNum=number;
		}else if(type==3){
		     this.contactDataNum=number;
		}else if(type==4){
		     this.fileDataNum=number;
		}
	}

	public int getEventDataNum() {
		return eventDataNum;
	}

	public int getApprovalDataNum() {
		return approvalDataNum;
	}


	public int getFileDataNum() {
		return fileDataNum;
	}


	public int getContactDataNum() {
		return contactDataNum;
	}


	public int getType() {
		return type;
	}
	
	
	
}
