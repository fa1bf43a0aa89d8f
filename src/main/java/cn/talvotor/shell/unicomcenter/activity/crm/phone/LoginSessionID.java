package cn.talvotor.shell.unicomcenter.activity.crm.phone;

//登录成功后获取SessionId,并存储，直接给使用时提供
public class LoginSessionID {
	
	/**
	 * This is shared process-wide, and the one-argument constructor overwrites it as well.
	 */
	private static String	SessionId	= null;

	
	public LoginSessionID() {

	}

	public LoginSessionID(String sessionId){
		SessionId = sessionId;
	}


	public static String getSessionId() {
		return SessionId;
	}

	public static void setSessionId(String sessionId) {
		SessionId = sessionId;
	}


}
