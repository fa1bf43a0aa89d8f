/*
 * Checks the company and account details from the final registration screen, posts them to the
 * server, and turns the JSON reply into tips or a success callback on the view. An account
 * containing "@" selects the email endpoint and also requires a phone number; any other account is
 * sent as the mobile number. All input checks run before progress is shown, so early returns leave
 * nothing to hide; the reply handler hides progress once the reply parses, on a parse error and on
 * network failure.
 */
package cn.talvotor.shell.unicomcenter.activity.login.presenter;

import a_vcard.android.util.Log;

import android.app.Activity;
import android.content.Context;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.login.views.IRegisterInitDataView;
import cn.talvotor.shell.unicomcenter.api.UrlConstant;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RegisterInitDataPresenter {
	/**
	 * Must be an Activity, because the request casts it to Activity.
	 */
	private Context mContext;
	private IRegisterInitDataView mInitDataView;

	public RegisterInitDataPresenter(Context context, IRegisterInitDataView initDataView) {
		mContext = context;
		mInitDataView = initDataView;
	}

	// 保存单位及帐号信息
	public void submitInitData(String account, String code) {
		final String orgName = mInitDataView.getCompanyName();
		final String name = mInitDataView.getUserName();
		final String pwd = mInitDataView.getPassword();
		String newPwd = mInitDataView.getConfirmPassword();
		String url;
		HashMap<String, String> params = new HashMap<String, String>();
		if (account.contains("@")) {// 邮箱注册
			String phone = mInitDataView.getPhone();
			// Only length and prefix are tested: "16912345678" has 11 characters but fails the
			// prefix test, so the tip is shown and nothing is sent.
			if (phone.length() != 11 || !(phone.startsWith("13") || phone.startsWith("14") || phone.startsWith("15") || phone.startsWith("17") || phone.startsWith("18"))) {
				mInitDataView.displayTips("请输入正确的手机号码格式");
				return;
			}
			url = UrlConstant.SUBMIT_REGISTER_COMPANY_INFO_BY_EMAIL;
			params.put("emailAddress", account);
			params.put("phoneNumber", phone);
		} else {
			url = UrlConstant.SUBMIT_REGISTER_COMPANY_INFO_BY_PHONE;
			params.put("mobilePhone", account);
		}
		// These password rules apply to both routes and run in this order: at least 8 characters,
		// no space, then a match with the confirmation; only the first failure's tip appears.
		if (pwd.length() < 8) {
			mInitDataView.displayTips("密码长度不能小于8位");
			return;
		}
		if (pwd.contains(" ")) {
			mInitDataView.displayTips("密码不能包含空格");
			return;
		}
		if (!pwd.equals(newPwd)) {
			mInitDataView.displayTips("两次密码输入不一致");
			return;
		}
		mInitDataView.displayProgress();
		// The map already holds the route-specific account fields; these shared fields are added
		// to it.
		params.put("securityCode", code);
		params.put("userName", name);
		params.put("loginPassword", pwd);
		params.put("organizationName", orgName);

		OkHttpUtil.post((Activity) mContext, url, params, new OkHttpResponseListener() {
			@Override
			public void onSuccess(String data) {
				try {
					JSONTokener jsonParser = new JSONTokener(data);
					// The reply must be a JSON object; failure is marked by the presence of an
					// "error" key, not by its value.
					JSONObject person = (JSONObject) jsonParser.nextValue();
					Log.e("person", person.toString());
					mInitDataView.hiddenProgress();
					if (!person.has("error")) {
						mInitDataView.displayTips(mContext.getString(R.string.register_init_data_activity_reg_inform_save));
						mInitDataView.registerSuccess();
						return;
					} else {
						// An error reply with neither duplicate flag returns without any tip;
						// progress was already hidden above.
						if (person.has("duplicateUserName")) {
							mInitDataView.displayTips(mContext.getString(R.string.register_init_data_activity_reg_name_exist));
							return;
						}
						if (person.has("duplicateOrgName")) {
							mInitDataView.displayTips(mContext.getString(R.string.register_init_data_activity_org_name_exist));
							return;
						}
					}
				} catch (JSONException e) {
					mInitDataView.hiddenProgress();
					mInitDataView.displayTips("数据解析失败");
				}
			}

			@Override
			public void onFail(String msg) {
				// A network failure only hides progress; msg is not shown.
				mInitDataView.hiddenProgress();
			}
		});
	}
}
