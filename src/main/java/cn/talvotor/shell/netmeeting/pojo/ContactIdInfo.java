package cn.talvotor.shell.netmeeting.pojo;

/**
 * The id the server gave a saved contact (or group).
 */
public class ContactIdInfo extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private String contactId;

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

}
