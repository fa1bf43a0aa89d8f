/*
 * Checks a new password and its confirmation, then posts them with the account and security code
 * to a reset endpoint. The email or mobile variant is chosen by whether the account contains "@".
 * When the reply has no "error" key, the code also updates the locally stored password for that
 * account before telling the view, so the saved login matches the server.
 */
package cn.talvotor.shell.unicomcenter.activity.login.presenter;

import android.app.Activity;
import android.content.Context;

import cn.talvotor.shell.netmeeting.utils.StringUtils;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.login.views.IResetPwdView;
import cn.talvotor.shell.unicomcenter.sqlitedb.LoginManager;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ResetPwdPresenter {
	/**
	 * Must be an Activity, because the request casts it to Activity.
	 */
	private Context mContext;
	private IResetPwdView mResetView;

	public ResetPwdPresenter(Context context, IResetPwdView resetPwdView) {
		mContext = context;
		mResetView = resetPwdView;
	}

	public void resetPassword() {
		final String password = mResetView.getPassword();
		String confirmPassword = mResetView.getConfirmPassword();
		// Order of checks: spaces first, then the StringUtils rule, then the confirmation match;
		// only the first failing check's tip is shown.
		if (password.contains(" ")) {
			mResetView.displayTips("密码不能包含空格");
			return;
		}
		if (!StringUtils.validatePassword(password.toString())) {
			mResetView.displayTips("新密码至少八位，必须包含且只能是英文字母、数字及特殊字符");
			return;
		}
		if (!password.equals(confirmPassword)) {
			mResetView.displayTips(mContext.getString(R.string.pwd_not_match_comfrim_pwd));
			return;
		}
		mResetView.displayProgress();

		// Account and code are read only after validation passes, and are final so the reply
		// handler sees the same values.
		final String account = mResetView.getAccount();
		final String code = mResetView.getCode();

		String url;
		HashMap<String, String> params = new HashMap<String, String>();
		if (account.contains("@")) {
			url = "mobileApp/updateUserPasswordByEmail";
			params.put("emailAddress", account);
		} else {
			url = "mobileApp/updateUserPassword";
			params.put("mobilePhone", account);
		}
		params.put("securityCode", code);
		params.put("loginPassword", password);

		OkHttpUtil.post((Activity) mContext, url, params, new OkHttpResponseListener() {
			@Override
			public void onSuccess(String data) {
				// Progress is hidden before parsing, so both parsed and unparsable replies end
				// with it hidden.
				mResetView.hiddenProgress();
				try {
					JSONTokener jsonParser = new JSONTokener(data);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					if (!person.has("error")) {
						// The local store changes only after the server confirms; an error reply
						// leaves it untouched.
						LoginManager.getInstance().updateLoginPasswordByAccount(account, password);
						mResetView.resetPwdSuccess();
					} else {
						mResetView.displayTips(mContext.getString(R.string.reset_pwd_wrong));
					}
				} catch (JSONException e) {
					mResetView.displayTips(mContext.getString(R.string.reset_pwd_wrong));
				}
			}

			@Override
			public void onFail(String msg) {
				mResetView.hiddenProgress();
				// The failure message from the HTTP layer is shown as it is.
				mResetView.displayTips(msg);
			}
		});
	}
}
