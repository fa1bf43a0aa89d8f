package cn.talvotor.shell.netmeeting.pojo;

/**
 * The counts of an import of phone contacts.
 */
public class ContactImportInfo extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private int succCount;
	private int failCount;

	public int getSuccCount() {
		return succCount;
	}

	public void setSuccCount(int succCount) {
		this.succCount = succCount;
	}

	public int getFailCount() {
		return failCount;
	}

	public void setFailCount(int failCount) {
		this.failCount = failCount;
	}

}
