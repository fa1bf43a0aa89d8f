/*
 * Pairs two image addresses: dUrl for display and saveUrl for storage. Its single constructor
 * takes both, so there is no no-argument construction.
 */
package cn.talvotor.shell.unicomcenter.model;

import java.io.Serializable;

public class PictureUrl implements Serializable {
	/**
	 * 展示的图片地址
	 */
	private String dUrl;
	/**
	 * 保存的图片的地址
	 */
	private String saveUrl;

	public PictureUrl(String dUrl, String saveUrl) {
		this.dUrl = dUrl;
		this.saveUrl = saveUrl;
	}

	public String getdUrl() {
		return dUrl;
	}

	public void setdUrl(String dUrl) {
		this.dUrl = dUrl;
	}

	public String getSaveUrl() {
		return saveUrl;
	}

	public void setSaveUrl(String saveUrl) {
		this.saveUrl = saveUrl;
	}
}
