/*
 * Builds full request URLs by appending a given path to the base from ApiServer.getServerUrl()
 * plus a fixed service segment, then trimming surrounding whitespace. The methods share no state
 * and differ only in segment and in whether they add a slash between segment and path.
 */
package cn.talvotor.shell.skt.api;

import cn.talvotor.shell.unicomcenter.api.ApiServer;

import com.melderia.melderia_lib_v1.util.DebugUtil;

public final class SktApiServer {
	
	/**
	 * The segment already ends in a slash, so "a/b" gives base + "platform/a/b", and a path with a
	 * leading slash gets two.
	 */
	public static String ApiServer(String url) {
		StringBuffer sbf = new StringBuffer();
		if (DebugUtil.debugMode()) {
			sbf.append(ApiServer.getServerUrl() + "platform/");
		} else {
			sbf.append(ApiServer.getServerUrl() + "platform/");
		}
		sbf.append(url);
		return sbf.toString().trim();
	}
	public static String ApiServerForProvider(String url) {
		StringBuffer sbf = new StringBuffer();
		if (DebugUtil.debugMode()) {
			sbf.append(ApiServer.getServerUrl() + "provider/");
		} else {
			sbf.append(ApiServer.getServerUrl() + "provider/");
		}
		sbf.append(url);
		return sbf.toString().trim();
	}
	/**
	 * No slash follows "media", so the path must bring one: "/a.png" gives base + "media/a.png".
	 */
	public static String LinkPicServer(String url){
		StringBuffer sbf = new StringBuffer();
		sbf.append(ApiServer.getServerUrl() + "media");
		sbf.append(url);
		return sbf.toString().trim();
	}

	public static String BindNumVoipServer(String url) {
		StringBuffer sbf = new StringBuffer();
		if (DebugUtil.debugMode()) {
			sbf.append(ApiServer.getServerUrl() + "provider");
		} else {
			// No trailing slash: a separator is added below, so "provider/" gave "provider//..."
			sbf.append(ApiServer.getServerUrl() + "provider");
		}
		// Exactly one slash joins segment and path: both "x" and "/x" give base + "provider/x".
		if(url.startsWith("/")){
			sbf.append(url);
		}else{
			sbf.append("/").append(url);
		}
		return sbf.toString().trim();
	}
	
	public static String AccountCenterApiServer(String url) {
		StringBuffer sbf = new StringBuffer();
		if (DebugUtil.debugMode()) {
			sbf.append(ApiServer.getServerUrl() + "platform/mobileAccountcenter");
		} else {
			sbf.append(ApiServer.getServerUrl() + "platform/mobileAccountcenter");
		}
		
		if(url.startsWith("/")){
			sbf.append(url);
		}else{
			sbf.append("/").append(url);
		}
		
		return sbf.toString().trim();
	}
}
