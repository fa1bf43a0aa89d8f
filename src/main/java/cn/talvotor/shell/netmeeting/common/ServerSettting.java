package cn.talvotor.shell.netmeeting.common;

import cn.talvotor.shell.unicomcenter.api.ApiServer;

/**
 * The conference server's address; every request of the module is built as getServerUrl() + path
 * (e.g. "conf/status.do"), so the address ends in "/".
 */
public class ServerSettting {

	public static String getServerUrl() {
		String url = ApiServer.getServerUrl();
		if (url != null && !url.endsWith("/")) {
			url = url + "/";
		}
		return url;
	}
}
