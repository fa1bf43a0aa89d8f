/*
 * Drives the first registration step: requesting a security code for a mobile number or email
 * address, then verifying the code the user enters, with results reported through the view. Both
 * code requests post to the current server. When the reply carries a non-empty "distUrl", they
 * switch the application's server URL to it and repeat the same request. The mobile request can
 * also take a second round: a reply with a "key" is answered by sending the request again with
 * that key DES-encrypted. validateCode stands apart and reads the account and code from the view
 * when sending and again on success.
 */
package cn.talvotor.shell.unicomcenter.activity.login.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.netmeeting.utils.DesUtils;
import cn.talvotor.shell.skt.utils.CommonUtils;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.login.views.IRegisterView;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RegisterPresenter {
	/**
	 * Must be an Activity, because each request casts it to Activity.
	 */
	private Context mContext;
	private IRegisterView mRegisterView;

	public RegisterPresenter(Context context, IRegisterView registerView) {
		mContext = context;
		mRegisterView = registerView;
	}

	/**
	 * Checks run in order: empty account, then the mobile or email format matcher; progress is
	 * shown only after both pass, so early returns need no cleanup.
	 */
	public void getCode(boolean isMobile) {
		String account = mRegisterView.getAccount();
		if (TextUtils.isEmpty(account)) {
			mRegisterView.displayTips(isMobile ? mContext.getString(R.string.input_tel) : mContext.getString(R.string.input_email));
			return;
		}
		if (isMobile) {
			if (!CommonUtils.matchMobile(account)) {
				mRegisterView.displayTips("请输入正确的手机号码");
				return;
			}
			mRegisterView.displayProgress();
			// An empty key makes the first request go out without a "key" parameter.
			getMobileCode(account, "");
		} else {
			if (!CommonUtils.matchEmail(account)) {
				mRegisterView.displayTips("请输入正确的邮箱");
				return;
			}
			mRegisterView.displayProgress();
			getEmailCode(account);
		}
	}

	private void getMobileCode(final String account, String key) {
		String url = "mobileApp/register";
		HashMap<String, String> params = new HashMap<String, String>();
		// A non-empty key is the value a previous reply returned; it is encrypted before being
		// sent back.
		if (!TextUtils.isEmpty(key)) {
			key = DesUtils.encryptDES("CHANGEME", key);
			params.put("key", key);
		}
		params.put("mobilePhone", account);

		OkHttpUtil.post((Activity) mContext, url, params, new OkHttpResponseListener() {
			@Override
			public void onSuccess(String data) {
				try {
					JSONTokener jsonParser = new JSONTokener(data);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					// Progress stays visible through the redirect and key rounds, because those
					// branches start another request instead of finishing.
					if (person.has("distUrl") && !TextUtils.isEmpty(person.getString("distUrl"))) {
						String dis = person.getString("distUrl");
						WiseApplication.setServerUrl(dis);
						getMobileCode(account, "");
					} else {
						if (!person.has("error")) {
							if (person.has("key")) {
								String key = person.getString("key");
								getMobileCode(account, key);
							} else {
								mRegisterView.hiddenProgress();
								mRegisterView.displayCodeSuccess(account);
							}
						} else {
							if (person.has("duplicateMobilePhone")) {
								mRegisterView.displayTips(mContext.getString(R.string.register_init_data_activity_number_already_reg));
							} else if (TextUtils.isEmpty((String) person.get("error"))) {
								mRegisterView.displayTips(mContext.getString(R.string.skt_tips_contact_mobile));
							} else {
								mRegisterView.displayTips((String) person.get("error"));
							}
							mRegisterView.hiddenProgress();
						}
					}
				} catch (JSONException | ClassCastException e) {
					mRegisterView.hiddenProgress();
					mRegisterView.displayTips(mContext.getString(R.string.skt_tips_contact_mobile));
				}
			}

			@Override
			public void onFail(String msg) {
				mRegisterView.hiddenProgress();
			}
		});
	}

	private void getEmailCode(final String account) {
		String url = "mobileApp/registerByEmail";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("emailAddress", account);
		OkHttpUtil.post((Activity) mContext, url, params, new OkHttpResponseListener() {
			@Override
			public void onSuccess(String data) {
				try {
					JSONTokener jsonParser = new JSONTokener(data);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					// Same redirect rule as the mobile request, but with no key round; progress is
					// hidden before the reply is inspected.
					if (person.has("distUrl") && !TextUtils.isEmpty(person.getString("distUrl"))) {
						String dis = person.getString("distUrl");
						WiseApplication.setServerUrl(dis);
						getEmailCode(account);
					} else {
						mRegisterView.hiddenProgress();
						if (!person.has("error")) {
							mRegisterView.displayCodeSuccess(account);
						} else {
							if (person.has("duplicateEmailAddress")) {
								mRegisterView.displayTips(mContext.getString(R.string.register_init_data_activity_email_already_reg));
							} else if (TextUtils.isEmpty((String) person.get("error"))) {
								mRegisterView.displayTips(mContext.getString(R.string.skt_tips_contact_email));
							} else {
								mRegisterView.displayTips((String) person.get("error"));
							}
						}
					}
				} catch (JSONException e) {
					mRegisterView.hiddenProgress();
					mRegisterView.displayTips(mContext.getString(R.string.skt_tips_contact_email));
				}
			}

			@Override
			public void onFail(String msg) {
				mRegisterView.hiddenProgress();
			}
		});
	}

	/**
	 * Progress is shown before anything else; the account and code are sent as the view returns
	 * them, with no emptiness or format check here.
	 */
	public void validateCode(boolean isMobile) {
		mRegisterView.displayProgress();
		String url;
		HashMap<String, String> params = new HashMap<String, String>();
		if (isMobile) {
			url = "mobileApp/verifySecurityCode";
			params.put("mobilePhone", mRegisterView.getAccount());
			params.put("securityCode", mRegisterView.getCode());
		} else {
			url = "mobileApp/verifySecurityCodeByEmail";
			params.put("emailAddress", mRegisterView.getAccount());
			params.put("securityCode", mRegisterView.getCode());
		}
		OkHttpUtil.post((Activity) mContext, url, params, new OkHttpResponseListener() {
			@Override
			public void onSuccess(String data) {
				try {
					mRegisterView.hiddenProgress();
					JSONTokener jsonParser = new JSONTokener(data);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					if (!person.has("error")) {
						// The view is read again here, so the values passed on are whatever the
						// fields hold when the reply arrives.
						mRegisterView.validateCodeSuccess(mRegisterView.getAccount(), mRegisterView.getCode());
					} else {
						mRegisterView.displayTips(mContext.getString(R.string.check_code_activity_check_code_faile));
					}
				} catch (Exception e) {
					mRegisterView.displayTips(mContext.getString(R.string.check_code_activity_check_code_faile));
				}
			}
			@Override
			public void onFail(String msg) {
				// Unlike the code requests, a network failure here also shows a tip.
				mRegisterView.hiddenProgress();
				mRegisterView.displayTips(mContext.getString(R.string.check_code_activity_check_code_faile));
			}
		});
	}
}
