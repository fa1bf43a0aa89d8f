package cn.talvotor.shell.netmeeting.common;

import android.content.Context;

import cn.talvotor.shell.netmeeting.pojo.LoginInfo;
import cn.talvotor.shell.netmeeting.utils.ShareUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The conference account kept on the device: the account typed at login (id, orgName, userName,
 * passwd), the account's details from the login reply, and the login state ("1" logged in, "0"
 * not).
 */
public class LoginSetting {

	/** The account typed at login. */
	private static final String ACCOUNT_FILE = "MEETING_LOGIN_ACCOUNT";
	/** The account's details from the login reply. */
	private static final String INFO_FILE = "MEETING_LOGIN_INFO";
	private static final String LOGIN_STATE = "LOGIN_STATE";

	public static void saveLoginAccount(Context ctx, String id, String orgName, String userName,
			String passwd) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("orgName", orgName);
		map.put("userName", userName);
		map.put("passwd", passwd);
		ShareUtils.saveMapData(ctx, ACCOUNT_FILE, map);
	}

	/** One entry per key; a key never saved reads as "". */
	public static Map<String, String> getLoginAccount(Context ctx, String... keys) {
		return ShareUtils.getMapData(ctx, ACCOUNT_FILE, keys);
	}

	public static void removePassword(Context ctx) {
		ShareUtils.deleteSingleData(ctx, ACCOUNT_FILE, "passwd");
	}

	/** Keeps the details of a successful login and marks the account logged in. */
	public static void saveLoginInfo(Context ctx, LoginInfo info) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", info.getId());
		map.put("name", info.getName());
		map.put("agentOrg", String.valueOf(info.isAgentOrg()));
		map.put("loginName", info.getLoginName());
		map.put("balance", info.getBalance() == null ? "" : info.getBalance().toPlainString());
		map.put("hostCode", info.getHostCode());
		map.put("partCode", info.getPartCode());
		map.put("phone", info.getPhoneNo());
		map.put("email", info.getEmail());
		map.put("companyName", info.getCompanyName());
		map.put("roomId", info.getRoomId());
		map.put("comboType", info.getComboType());
		ShareUtils.saveMapData(ctx, INFO_FILE, map);
		saveLoginState(ctx, "1");
	}

	/** One entry per key; a key never saved reads as "". */
	public static Map<String, String> getLoginInfo(Context ctx, String... keys) {
		return ShareUtils.getMapData(ctx, INFO_FILE, keys);
	}

	/**
	 * Keeps a meeting password reset on the server: type "1" is the host's, any other the
	 * participants'.
	 */
	public static void updateLogin(Context ctx, String meetingPwd, String type) {
		ShareUtils.saveSingleData(ctx, INFO_FILE, "1".equals(type) ? "hostCode" : "partCode",
				meetingPwd);
	}

	public static void clearLoginInfo(Context ctx) {
		ShareUtils.clearAllData(ctx, INFO_FILE);
	}

	public static void saveLoginState(Context ctx, String state) {
		ShareUtils.saveSingleData(ctx, INFO_FILE, LOGIN_STATE, state);
	}

	/** "1" when logged in; "" when never logged in. */
	public static String getLoginState(Context ctx) {
		return ShareUtils.getSingleData(ctx, INFO_FILE, LOGIN_STATE);
	}
}
