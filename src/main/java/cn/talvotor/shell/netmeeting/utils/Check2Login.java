/*
 * Handles server statuses 8 and 9, which this code treats as a lost login, by logging in again
 * with the stored account. Status 8 first asks the user through a confirm dialog, and status 9
 * logs in again without asking. A failed login clears the stored login state and closes the
 * activity stack. The static isShowDialog flag lets only one recovery run at a time, and only the
 * cancel button or the login callbacks clear it.
 */
package cn.talvotor.shell.netmeeting.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.activity.MeetingActivity;
import cn.talvotor.shell.netmeeting.common.LoginSetting;
import cn.talvotor.shell.netmeeting.common.ServerSettting;
import cn.talvotor.shell.netmeeting.pojo.LoginInfo;
import cn.talvotor.shell.netmeeting.task.JsonObjectParse;
import cn.talvotor.shell.netmeeting.views.CustomDialogView;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;

import com.melderia.melderia_lib_v1.app.AppMainForMelderia;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Check2Login {

	/**
	 * Set before a dialog or a re-login starts. While it is true, status 8 returns NOT_LOGIN and
	 * status 9 starts nothing.
	 */
	private static boolean isShowDialog = false;
	
	public static final int NOT_2_LOGIN = 1;
	
	public static final int NOT_LOGIN = 2;
	
	public static final int LOGINING = 3;

	
	/**
	 * Returns NOT_2_LOGIN for any status other than 8 or 9, and NOT_LOGIN for a status 8 that
	 * shows no prompt. Otherwise it returns LOGINING, even for a status 9 that found a recovery
	 * already running.
	 */
	public static int check2Login(Integer status, Context act){
		
		if (status.equals(8)) {
			
			String loginState = LoginSetting.getLoginState(act);
			
			// A login state saved as "0" by an earlier failure skips the prompt and falls through
			// to NOT_LOGIN.
			if (!isShowDialog && loginState != null && loginState.equals("1")) {
				
				isShowDialog = true;
				
				Tips.showComfirmDialog(act, act.getString(R.string.login_another_login), new CustomDialogView.OnBtnClickLister() {
					@Override
					public void onSubmitClickLister(Dialog dialog) {
						dialog.dismiss();
						// The flag stays set until reLogin's callback clears it.
						reLogin(act);
					}	
					@Override
					public void onCancelClickLister(Dialog dialog) {
						dialog.dismiss();
						LoginSetting.saveLoginState(act, "0");
						exitPreActForLogin(act);
						isShowDialog = false;
					}
				});
			} else {
				return NOT_LOGIN;
			}
		} else if (status.equals(9)) {
			if (!isShowDialog) {
				isShowDialog = true;
				reLogin(act);
			}
		} else {
			return NOT_2_LOGIN;
		}
		
		return LOGINING;
	}

	
	private static void reLogin(final Context act){
		Map<String, String> loginMap = LoginSetting.getLoginAccount(act, "orgName", "userName", "passwd");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orgName", loginMap.get("orgName"));
		params.put("userName", loginMap.get("userName"));
		params.put("passwd", loginMap.get("passwd"));
		
		OkHttpUtil.postEncodeByGbk2312(ServerSettting.getServerUrl() + "common/login.do", params, new OkHttpResponseListener() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JsonObjectParse jsonObjectParse = new JsonObjectParse(jsonObject);
					LoginInfo loginPojo = jsonObjectParse.parseLoginResponse();
					// A LoginInfo status of 0 counts as success; any other value is treated like a
					// parse error or a network failure.
					if (loginPojo.getStatus() == 0) {
						LoginSetting.saveLoginState(act, "1");
					} else {
						exitPreActForLogin(act);
						LoginSetting.saveLoginState(act, "0");
					}
				} catch (JSONException e) {
					exitPreActForLogin(act);
					LoginSetting.saveLoginState(act, "0");
				} finally {
					// Runs after success, rejection or a parse error alike, so the next lost-login
					// status can start a new recovery.
					isShowDialog = false;
				}
			}
			
			@Override
			public void onFail(String errorMsg) {
				isShowDialog = false;
				exitPreActForLogin(act);
				LoginSetting.saveLoginState(act, "0");
			}
		});
	}
	
	/**
	 * 退出之前的页面
	 * @param act
	 */
	private static void exitPreActForLogin(Context act) {
		// The current activity is popped first and finished last, after the no-login screen has
		// been requested. The loop runs as many times as the stack size read after that first pop,
		// popping the top activity each time.
		Activity curAct = AppMainForMelderia.getApp().getActivityManager().currentActivity();
		AppMainForMelderia.getApp().getActivityManager().popActivity(curAct);
		for (int i = 0, n = AppMainForMelderia.getApp().getActivityManager().getStackSize(); i < n; i++) {
			Activity lastAct = AppMainForMelderia.getApp().getActivityManager().currentActivity();
			AppMainForMelderia.getApp().getActivityManager().popActivity(lastAct);
			if (lastAct != null && !lastAct.isFinishing()) {
				lastAct.finish();
			}
		}
		MeetingActivity.showMeetingNoLogin(act, 0);
		curAct.finish();
	}
}
