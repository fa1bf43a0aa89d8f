package cn.talvotor.shell.unicomcenter.api;

/**
 * The backend's addresses. Every one builds on getServerUrl(), which reads the system property
 * "app.server" (the base URL, ending in "/"), so one setting points the app at its server.
 */
public final class ApiServer {

	public static final String SERVER_PROPERTY = "app.server";

	/**
	 * The base URL, ending in "/". Paths are appended without a leading slash.
	 */
	public static String getServerUrl() {
		return System.getProperty(SERVER_PROPERTY, "http://api.example/");
	}

	/** 版本检查 */
	public static String versionUpdateUrl() {
		return getServerUrl() + "mobileApp/checkVersion";
	}

	/** 单聊中的文件和图片 */
	public static String p2pFileUrl() {
		return getServerUrl() + "im/queryP2PFileMessages";
	}

	/** 群聊中的文件和图片 */
	public static String groupFileUrl() {
		return getServerUrl() + "im/queryTeamFileMessages";
	}

	/**
	 * Extended emoji images: the emoji's large path is appended.
	 */
	public static String emojiUrl() {
		return getServerUrl() + "emoji/";
	}

	/** The crash-report app id. */
	public static String getBuglyId() {
		return "0000000000";
	}
}
