/*
 * Carries an integer bind_auth value and an original_no string, which Gson maps from those JSON
 * keys. The fields are public and also have accessors.
 */
package cn.talvotor.shell.unicomcenter.activity.common.model.bean;

import com.google.gson.annotations.SerializedName;

public class OriginalNoBean {

	@SerializedName("bind_auth")
	public int bindAuth;
	@SerializedName("original_no")
	public String originalNo;



	public int getBindAuth() {
		return bindAuth;
	}

	public void setBindAuth(int bindAuth) {
		this.bindAuth = bindAuth;
	}

	public String getOriginalNo() {
		return originalNo;
	}

	public void setOriginalNo(String originalNo) {
		this.originalNo = originalNo;
	}

}
