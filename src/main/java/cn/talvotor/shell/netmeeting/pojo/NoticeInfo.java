package cn.talvotor.shell.netmeeting.pojo;

/**
 * A notice: a system notice from the server or a pushed one kept in the local inbox (isRead "0"/"1").
 */
public class NoticeInfo extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String subject;
	private String content;
	private String createTime;
	private String isRead;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

}
