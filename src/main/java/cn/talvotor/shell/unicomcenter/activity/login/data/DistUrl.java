/*
 * Carries the first login reply read by Gson: the server address to switch to, the upgrade flag
 * where "1" stops the login, and any error text.
 */
package cn.talvotor.shell.unicomcenter.activity.login.data;

/**
 * 
 * 登录成功后读取的数据
 *
 */
public class DistUrl {

	public String distUrl;
	//0:不用升级，1:需要升级
	public String upgrade;
	public String error; 

	public String getDistUrl() {
		return distUrl;
	}

	public void setDistUrl(String distUrl) {
		this.distUrl = distUrl;
	}

	public String getUpgrade() {
		return upgrade;
	}

	public void setUpgrade(String upgrade) {
		this.upgrade = upgrade;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
