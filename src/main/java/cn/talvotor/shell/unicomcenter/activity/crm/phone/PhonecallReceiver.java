package cn.talvotor.shell.unicomcenter.activity.crm.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.model.MyLoginStateBean;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.utils.DesUtil;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Subclasses receive call start, end and missed-call callbacks. Nothing is tracked while the
 * device has no active network connection.
 */
public abstract class PhonecallReceiver extends BroadcastReceiver{

	String outgoingSavedNumber;
	protected Context savedContext;

	/**
	 * This is static so a single listener, with its saved state, persists across broadcasts. It
	 * keeps the Context and the enclosing receiver from the broadcast that created it.
	 */
	static PhonecallStartEndDetector listener;

	@Override
	public void onReceive(Context context, Intent intent) {

		savedContext = context;// 保存Context，以便检查是否有网络使用

		if(isHaveInternet(context)){
			if (listener == null) {
				listener = new PhonecallStartEndDetector(context);
			}
			// The outgoing broadcast carries the dialled number. It is stored so that the later
			// OFFHOOK transition can report it.
			if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
				// get intent extra parameter
				listener.setOutgoingNumber(intent.getExtras().getString("android.intent.extra.PHONE_NUMBER"));
			} else {
				TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				telephony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
			}


		}

	}


	//如果已经有过登录信息，则进行自动登录
	private void toLogin(Context context, Intent intent){
		String sessionId = LoginSessionID.getSessionId();
		List<MyLoginStateBean> list = GTHDBManager.getInstance().getAllLoginState();
		if(list != null && list.size() >  0){


			MyLoginStateBean myloginbean = list.get(0);
			initLogin(context, intent, myloginbean);
		}else{
			Toast.makeText(context, R.string.nologin_and_to_mylogin_activity, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Credentials are chosen in this order: phone, then email, then user name with organization.
	 * Every option needs a password. If none match, the request is still posted with empty params.
	 */
	private void initLogin(final Context context, final Intent intent, final MyLoginStateBean loginbean) {
		if(loginbean!= null){
			HashMap<String, String> params = new HashMap<String, String>();
			if(loginbean.getMobilePhone() != null && loginbean.getUserPwd() != null){
				params.put("mobilePhone", DesUtil.decrypt(loginbean.getMobilePhone()));
				params.put("password", DesUtil.decrypt(loginbean.getUserPwd()));
			}else if(loginbean.getEmailAddress() != null && loginbean.getUserPwd() != null ){
				params.put("emailAddress", DesUtil.decrypt(loginbean.getEmailAddress()));
				params.put("password", DesUtil.decrypt(loginbean.getUserPwd()));
			}else if(loginbean.getUserName() != null && loginbean.getOrganizationName() != null
					&& loginbean.getUserPwd() != null ){
				params.put("userName", DesUtil.decrypt(loginbean.getUserName()));
				params.put("organizationName", DesUtil.decrypt(loginbean.getOrganizationName()));
				params.put("password", DesUtil.decrypt(loginbean.getUserPwd()));
			}

			OkHttpUtil.post(null, "mobileApp/login", params, new OkHttpResponseListener() {

				@Override
				public void onSuccess(String result) {
					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject person;
					try {
						person = (JSONObject) jsonParser.nextValue();
						if (!person.has("error")) {
							//保存sessionId
							LoginSessionID.setSessionId(person.getString("sessionId"));
							// 更新本地登录状态
							MyLoginStateBean myloginBean = new MyLoginStateBean();
							if(loginbean.getMobilePhone() != null && loginbean.getUserPwd() != null){
								myloginBean.setMobilePhone(DesUtil.encrypt(DesUtil.decrypt(loginbean.getMobilePhone())));
							}else if(loginbean.getEmailAddress() != null && loginbean.getUserPwd() != null ){
								myloginBean.setEmailAddress(DesUtil.decrypt(loginbean.getEmailAddress()));
							}else if(loginbean.getUserName() != null && loginbean.getOrganizationName() != null
									&& loginbean.getUserPwd() != null ){
								myloginBean.setUserName(DesUtil.decrypt(loginbean.getUserName()));
								myloginBean.setOrganizationName(DesUtil.decrypt(loginbean.getOrganizationName()));
							}
							myloginBean.setUserPwd(DesUtil.encrypt(DesUtil.decrypt(loginbean.getUserPwd())));
							myloginBean.setLoginState(1);
							// All saved login rows are replaced by this single one.
							GTHDBManager.getInstance().deleteAllLoginState();
							GTHDBManager.getInstance().saveLoginState(myloginBean);
							//当进行了自动登录后，再监听拔打电话情况
							TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
							// Call-state listening starts only after a successful login.
							telephony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
						} else {
							Toast.makeText(context, "登陆失败！请输入正确的用户名与密码！", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFail(String errorMsg) {
				}
			});
		}

	}



	//检查是否有网络连接
	public static boolean isHaveInternet(Context context) {
		// Any exception while querying connectivity is reported as no connection.
		boolean result = false;
		try {
			ConnectivityManager manger = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manger.getActiveNetworkInfo();
			result = (info != null && info.isConnected());
		} catch (Exception e) {

		}
		return result;

	}






	// Derived classes should override these to respond to specific events of
	// interest
	protected abstract void onIncomingCallStarted(Context ctx, String number, Date start);

	protected abstract void onOutgoingCallStarted(Context ctx, String number, Date start);

	protected abstract void onIncomingCallEnded(Context ctx, String number, Date start, Date end);

	protected abstract void onOutgoingCallEnded(Context ctx, String number, Date start, Date end);

	protected abstract void onMissedCall(Context ctx, String number, Date start);

	/**
	 * Derives call events from TelephonyManager state transitions, using lastState to tell them
	 * apart.
	 */
	public class PhonecallStartEndDetector extends PhoneStateListener {
		int lastState = TelephonyManager.CALL_STATE_IDLE;
		Date callStartTime;
		boolean isIncoming;
		String savedNumber; // because the passed incoming is only valid in ringing
		Date lastStateChangedTime = new Date();
		boolean firstCall = true;
		Context context;

		// The outgoing number is only sent via a separate intent, so we need
		// to store it out of band
		public void setOutgoingNumber(String number) {
			savedNumber = number;
		}

		public PhonecallStartEndDetector(Context context) {
			this.context = context;
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			// 忽略一秒内重复的状态变化（首次回调除外）
			if (!(System.currentTimeMillis() - lastStateChangedTime.getTime() >= 1000 || firstCall))
				return;
			// This runs after the one-second filter, so lastStateChangedTime advances only on an
			// actual state change.
			if (lastState == state)
				return;
			lastStateChangedTime = new Date();
			firstCall = false;
			switch (state) {
				// callStartTime is recorded here, but the start date passed to
				// onIncomingCallStarted is null.
				case TelephonyManager.CALL_STATE_RINGING:
					isIncoming = true;
					callStartTime = new Date();
					savedNumber = incomingNumber;
					onIncomingCallStarted(context, incomingNumber, null);
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					// OFFHOOK reached from any state other than RINGING is an outgoing call.
					// Reached from RINGING, it is an answered incoming call and raises no callback
					// yet.
					if (lastState != TelephonyManager.CALL_STATE_RINGING) {
						isIncoming = false;
						callStartTime = new Date();
						onOutgoingCallStarted(context, savedNumber, callStartTime);
					} else {
						isIncoming = true;
						callStartTime = new Date();
					}
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					// RINGING straight to IDLE means the call was never answered, so it is
					// reported as missed.
					if (lastState == TelephonyManager.CALL_STATE_RINGING) {
						onMissedCall(context, savedNumber, callStartTime);
					} else if (isIncoming) {
						onIncomingCallEnded(context, savedNumber, callStartTime, new Date());
					} else {
						onOutgoingCallEnded(context, savedNumber, callStartTime, new Date());
					}
					break;
			}
			// This must be updated last so the next callback compares against this state.
			lastState = state;

		}

	}
}
