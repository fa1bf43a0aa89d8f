package cn.talvotor.shell.netmeeting.pojo;

/**
 * A sub-account of the company; status is its delFlag (0 in use).
 */
public class AccountInfo extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private String id;
	/** the login name */
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
