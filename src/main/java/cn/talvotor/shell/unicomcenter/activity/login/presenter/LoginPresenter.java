/*
 * Runs the login screen's two-step sign-in and its remembered-account dropdown. login() checks the
 * typed account, then sends a first request whose reply sets the server URL or reports an upgrade
 * or an error. switchingLogin repeats the request with flag "1", and loginSuccessSetData stores
 * the user properties, caches, menus and encrypted login state before loginAfter(true) starts the
 * NIM IM login that ends in startMainGroupPage. Failures reported through loginAfter(false, ...)
 * show a tip, clear the server URL and log out of IM. showAccountCache and selectAccountCache fill
 * mAccountList and mSelectAccountList, which displayUserInfo and handleSelectAccount read
 * afterwards.
 */
package cn.talvotor.shell.unicomcenter.activity.login.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.skt.data.datamanager.DBManage;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.crm.phone.LoginSessionID;
import cn.talvotor.shell.unicomcenter.activity.login.data.DistUrl;
import cn.talvotor.shell.unicomcenter.activity.login.data.SelectAccount;
import cn.talvotor.shell.unicomcenter.activity.login.views.ILoginView;
import cn.talvotor.shell.unicomcenter.api.netapiutil.AccountHttpUtil;
import cn.talvotor.shell.unicomcenter.model.MobileNavMenu;
import cn.talvotor.shell.unicomcenter.model.MyLoginStateBean;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.LoginManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.LoginAccountInfo;
import cn.talvotor.shell.unicomcenter.utils.DesUtil;
import cn.talvotor.shell.unicomcenter.utils.RegexUtils;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.utils.SharedPreferencesUtil;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OKHttpResultListener;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.file.FileManager;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMLoginInfo;
import cn.talvotor.shell.unicomcenter.utils.netease.UserPreferences;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.LoginCallback;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.melderia.melderia_lib_v1.device.DeviceUtil;
import com.melderia.melderia_lib_v1.util.DebugUtil;
import com.melderia.melderia_lib_v1.util.MD5Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Description: 用户登录
 */
public class LoginPresenter {
	/**
	 * Cast to Activity for every AccountHttpUtil call, so it must be an Activity.
	 */
	private Context mContext;
	private ILoginView mLoginView;
	/**
	 * Starts empty, so displayUserInfo matches nothing until showAccountCache has replaced it with
	 * the stored accounts.
	 */
	private List<LoginAccountInfo> mAccountList = new ArrayList<>();
	/**
	 * Built by selectAccountCache; handleSelectAccount iterates and removes from it, so
	 * selectAccountCache must run first.
	 */
	private List<SelectAccount> mSelectAccountList;

	public LoginPresenter(Context context, ILoginView loginView) {
		this.mContext = context;
		mLoginView = loginView;
	}

	/**
	 * 解决老版本遗留的问题
	 */
	public void initCacheFromOldCache() {
		// Credentials from SharedPreferencesUtil are copied over only when both ShareUtils keys
		// are empty; a cache holding just one of them is left untouched.
		String userName = ShareUtils.getSingleData(mContext,
				"login_account");
		String password = ShareUtils.getSingleData(mContext,
				"login_password");
		if (TextUtils.isEmpty(userName) && TextUtils.isEmpty(password)) {
			SharedPreferencesUtil spUtil = new SharedPreferencesUtil(mContext);
			ShareUtils.saveSingleData(mContext,
					"login_account", spUtil.getUserName());
			ShareUtils.saveSingleData(mContext,
					"login_password", spUtil.getUserPwd());
		}
	}
	
	/**
	 * 显示图片
	 */
	public void showAccountCache() {
		// The list is reloaded on every call, and the dropdown icon shows only when at least one
		// remembered account exists.
		mAccountList = LoginManager.getInstance().getLoginAccountList();
		if (mAccountList != null && !mAccountList.isEmpty()) {
			mLoginView.displaySelectAccountImg();
		} else {
			mLoginView.hiddenSelectAccountImg();
		}
	}
	
	/**
	 * 登陆
	 */
	public void login() {
		// The progress dialog is shown before validation; buildRequestParams hides it again when
		// the account is rejected.
		mLoginView.displayProgress("正在登录中,请稍候...");
		checkLogin();
	}

	/**
	 * First round trip: a non-empty distUrl is stored as the server URL and then either starts the
	 * upgrade flow or the second request, an error string is shown as a tip, and a reply with
	 * neither only hides the progress dialog without resetting the server URL.
	 */
	private void login(final HashMap<String, String> params) {
		AccountHttpUtil.login((Activity) mContext, params,
				new OKHttpResultListener<JsonObject>() {
					@Override
					public void onSuccess(JsonObject response) {
						String result = response.toString();
						if (!JsonHelper.isGoodJson(result)) {
							mLoginView.hiddenProgress();
							loginAfter(false, "请求数据发生错误", "");
						} else {
							DistUrl distUrl = GsonUtil.gsonToBean(result,
									DistUrl.class);
							if (!TextUtils.isEmpty(distUrl.getDistUrl())) {
								WiseApplication.setServerUrl(distUrl
										.getDistUrl());
								// Only the exact string "1" counts as an upgrade request; a
								// successful upgrade restarts login() from the beginning.
								if (!TextUtils.isEmpty(distUrl.getUpgrade())
										&& distUrl.getUpgrade().equals("1")) {
									mLoginView.hiddenProgress();
									upGrade400Account();
								} else {
									switchingLogin(params);
								}
							} else if (!TextUtils.isEmpty(distUrl.getError())) {
								mLoginView.hiddenProgress();
								mLoginView.displayTips(distUrl.getError());
								mLoginView.displayKeyBoard();
							} else {
								mLoginView.hiddenProgress();
							}
						}
					}

					@Override
					public void onFail(String errorMas) {
						// Any transport failure is reported as a timeout, regardless of errorMas.
						loginAfter(false, "登录超时", "");
					}
				});
	}

	private void switchingLogin(HashMap<String, String> params) {
		// The same map is mutated, so the second request resends the credentials, IP and device
		// fields plus flag "1".
		params.put("flag", "1");
		AccountHttpUtil.login((Activity) mContext, params, new OKHttpResultListener<JsonObject>() {
					@Override
					public void onSuccess(JsonObject response) {
						String result = response.toString();
						if (!JsonHelper.isGoodJson(result)) {
							loginAfter(false, "请求数据发生错误", "");
						} else {
							// 开始解析
							JSONTokener jsonParser = new JSONTokener(result);
							try {
								JSONObject person = (JSONObject) jsonParser
										.nextValue();
								// getString, getInt and getBoolean throw on a missing key, so a
								// reply lacking any required field ends up in the catch below
								// after whatever steps had already run.
								loginSuccessSetData(person);
							} catch (JSONException e) {
								e.printStackTrace();
								loginAfter(false, mContext
										.getString(R.string.common_data_resolve_err_str), "");
							}
						}
					}

					@Override
					public void onFail(String errorMas) {
						loginAfter(false, "登录超时", "");
					}
				});
	}

	/**
	 * Works in a fixed order: the error, upgrade and certification checks come first, then user
	 * properties, a database clear, account caches and permissions. Only then does
	 * loginAfter(true) run, followed by the menu rebuild, the session id and the saved login
	 * state.
	 */
	private void loginSuccessSetData(JSONObject person) throws JSONException {
		// 验证是否返回错误信息
		if (!person.has("error")) {
			if (person.has("upgrade") && "1".equals(person.getString("upgrade"))) {
				upGrade400Account();
			} else {
				// 实名认证校验
				if (person.has("certification")) {
					// A reply without the certification key passes; only an explicit false blocks
					// the login.
					boolean certification = person
							.getBoolean("certification");
					if (!certification) {
						loginAfter(false, "当前400号码未进行实名认证，请先登录web端进行实名认证", "");
						return;
					}
				}
				String crmUserId = person.getString("userId");
				String userId = person.getString("userId");
				String organizationId = person.getString("organizationId");
				// organizationId arrives DES-encrypted and is decrypted with DesUtil before it is
				// stored.
				organizationId = DesUtil.decrypt(organizationId);
				// 对象设置数据

				WiseApplication.setUserProperty(userId,
						person.getString("userName"),
						person.getString("businessUnitName"),
						organizationId,
						person.getString("imgBucketDomain"),
						person.getString("myAvatarUrl"),
						person.getString("roleId"),
						person.getString("organizationName"),
						person.getString("customerNo"),
						person.getBoolean("vpcallFlag"));
                // 清除数据库
				DBManage.clear();
				// Both databases are cleared before any of this login's data is written to them.
				GTHDBManager.clear();

				if (person.has("customerNo") && person.has("loginName")) {
					String telAccount = person.getString("customerNo");
					String telAccountName = person.getString("loginName");
					// The literal text "null" is treated like an empty value. For example,
					// loginName "ops@400abc" with customerNo "C1" passes these checks if it does
					// not match RX_Mail, and is then cut at the first '@' to userName "ops".
					if (!TextUtils.isEmpty(telAccount) && !"null".equals(telAccount)
							&& !TextUtils.isEmpty(telAccountName) && !"null".equals(telAccountName)
							&& telAccountName.contains("@400")
							&& !telAccountName.matches(RegexUtils.RX_Mail)) {
						DebugUtil.print_i("400帐号返回，帐号：" + telAccount + ";员工名字：" + telAccountName);
						telAccountName = telAccountName.substring(0, telAccountName.indexOf("@"));
						Map<Object, Object> map = new HashMap<>();
						map.put("companyName", telAccount);
						map.put("userName", telAccountName);
						// Only an MD5Util-derived form of the typed password goes into this map;
						// any other case clears the saved connect_center_account_info.
						map.put("password", MD5Util.generatePassword(mLoginView.getPassword()));
						ShareUtils.saveMapData(mContext,"connect_center_account_info", map);
					} else {
						ShareUtils.clearAllData(mContext, "connect_center_account_info");
					}
				} else {
					ShareUtils.clearAllData(mContext, "connect_center_account_info");
				}
				
				// The account and password are stored exactly as typed, so the dropdown can refill
				// both fields later.
				LoginManager.getInstance().addLoginAccount(userId, mLoginView.getAccount(), mLoginView.getPassword(),
						person.getString("userName"), person.getString("myAvatarUrl"));

				ShareUtils.saveDbNameByAccount(mContext,userId);

				// 获取权限中是否有CRM权限
				int crmPermission = person.getInt("useCrm");
				WiseApplication.getInstance().setUseCrm(crmPermission);

				// 获取SKT应用集成的权限
				int sktVersion = person.getInt("version");
				WiseApplication.getInstance().setSktVersion(sktVersion);

				// 判断是否启用客户主体
				WiseApplication.setCustomBusinessEntity(person.getBoolean("customBusinessEntity"));

				// The steps below run after loginAfter(true) returns, so they follow the start of
				// the IM login instead of preceding it.
				loginAfter(true, "", crmUserId);

				List<MobileNavMenu> menuList = GTHDBManager.getInstance().queryMenu();
				// The marker key is "<userId>.module.v1". When it is missing, the stored menu is
				// cleared, the home default-module keys are deleted and the marker is written, so
				// this reset happens once for each user.
				String moduleCache = ShareUtils.getSingleData(mContext,
						WiseApplication.getUserId_2()+".module.v1");
				if (TextUtils.isEmpty(moduleCache)) {
					menuList = new ArrayList<>();
					GTHDBManager.getInstance().clearMenu();
					ShareUtils.deleteSingleData(mContext, "HOME_DEFAULT_MODULE");
					ShareUtils.deleteSingleData(mContext, "HOME_DEFAULT_MODULE_V_NET_MEETING");
					ShareUtils.deleteSingleData(mContext, "HOME_DEFAULT_MODULE_V_NET_MEETING_2");
					ShareUtils.deleteSingleData(mContext, "HOME_DEFAULT_MODULE_V_NET_MEETING_3");
					ShareUtils.saveSingleData(mContext,
							WiseApplication.getUserId_2()+".module.v1",
							"module.v1");
				}

				// Short-circuit: checkHasCenterMenu runs only for a non-empty list, and when it
				// finds no callCenter entry it also clears the stored menu before the rebuild.
				if (menuList.size() == 0 || !checkHasCenterMenu(menuList)) {
					List<MobileNavMenu> navMenuList = new ArrayList<>();
					// number400 and callCenter are placed first, the server's allMenu entries are
					// appended as they are, and the five fixed entries are added only if no entry
					// of that name exists yet.
					addMenu(navMenuList, "number400", "400电话");
					addMenu(navMenuList, "callCenter", "呼叫中心");

					String allMenu = person.getString("allMenu");
					List<MobileNavMenu> allMenuList = JsonHelper.jsonToType(allMenu, new TypeToken<List<MobileNavMenu>>() {
					});
					navMenuList.addAll(allMenuList);

					addMenu(navMenuList, "User", "通讯录");
					addMenu(navMenuList, "Attendance", "考勤");
					addMenu(navMenuList, "Calendar", "日历");
					addMenu(navMenuList, "Document", "知识库");
					addMenu(navMenuList, "NetMeeting", "电话会议");

					List<MobileNavMenu> showMenuList = new ArrayList<>();

					// All flags are reset first, so only the entries that initMenuShow picks end
					// up with show set to true.
					for (MobileNavMenu mobileNavMenu : navMenuList) {
						mobileNavMenu.setShow(false);
						mobileNavMenu.setType(false);
					}
					initMenuShow(showMenuList, navMenuList);

					// The saved list contains every entry except r_separator, in priority order,
					// with show set only on the leading picks.
					GTHDBManager.getInstance().addMenuList(showMenuList);
				}

				// 3.1 导航菜单
				String navMenuJson = person.getString("navMenu3.1");
				List<MobileNavMenu> genericMenuData = JsonHelper.jsonToType(navMenuJson, new TypeToken<List<MobileNavMenu>>() {
				});
				WiseApplication.setGenericMenuList(genericMenuData);
				// The session id from this reply is stored through LoginSessionID.
				LoginSessionID.setSessionId(person.getString("sessionId"));

				MyLoginStateBean myloginBean = new MyLoginStateBean();
				String loginName = mLoginView.getAccount();
				// The saved state puts the DES-encrypted account in the field for its kind, using
				// the same mail-then-mobile order as buildRequestParams; any other account counts
				// as a user name with an empty organization name.
				if (loginName.matches(RegexUtils.RX_Mail)) {
					myloginBean.setEmailAddress(DesUtil.encrypt(loginName));
				} else if (loginName.matches(RegexUtils.RX_MobilePhone)) {
					myloginBean.setMobilePhone(DesUtil.encrypt(loginName));
				} else {
					myloginBean.setUserName(DesUtil.encrypt(loginName));
					myloginBean.setOrganizationName("");
				}
				myloginBean.setUserPwd(DesUtil.encrypt(mLoginView.getPassword()));
				myloginBean.setLoginState(1);

				// Existing login states are deleted before the new one, marked with state 1, is
				// saved.
				GTHDBManager.getInstance().deleteAllLoginState();
				GTHDBManager.getInstance().saveLoginState(myloginBean);
			}
		} else {
			loginAfter(false, person.getString("error"), "");
		}
	}

	/**
	 * This check has a side effect: when no entry named callCenter exists, the stored menu table
	 * is cleared.
	 */
	private boolean checkHasCenterMenu(List<MobileNavMenu> menus) {
		boolean hasCenterMenu = false;
		for (MobileNavMenu menu : menus) {
			if (menu.getMenuName().equals("callCenter")) {
				hasCenterMenu = true;
				break;
			}
		}
		if (!hasCenterMenu) {
			// 如果没有呼叫中心。那么就需要清空数据，重新添加
			GTHDBManager.getInstance().clearMenu();
		}
		return hasCenterMenu;
	}

	/**
	 * On success the flow restarts at login(), which shows progress again and reads the fields
	 * again. A null response, an error or any other reply goes through loginAfter(false). onFail
	 * only hides progress and shows a tip, so it neither clears the server URL nor logs out of IM.
	 */
	private void upGrade400Account() {
		mLoginView.displayProgress("正在进行数据升级，请稍候...");
		AccountHttpUtil.upGrade400Account((Activity) mContext, mLoginView.getAccount(), mLoginView.getPassword(),
				new OKHttpResultListener<Map<String, String>>() {
					@Override
					public void onSuccess(Map<String, String> response) {
						DialogUtil.cancelProgress();
						if (response == null) {
							loginAfter(false, mContext.getString(R.string.common_disconnected_new_work), "");
							return;
						}
						if (!TextUtils.isEmpty(response.get("success")) && "1".equals(response.get("success"))) {
							login();
						} else if (!TextUtils.isEmpty(response.get("error"))) {
							loginAfter(false, response.get("error"), "");
						} else {
							loginAfter(false, "升级失败，请重试", "");
						}
					}

					@Override
					public void onFail(String errorMas) {
						mLoginView.hiddenProgress();
						mLoginView.displayTips(mContext.getString(R.string.common_disconnected_new_work));
					}
				});
	}

	/**
	 * A null map means validation failed and the view has already been updated.
	 */
	private void checkLogin() {
		HashMap<String, String> params = buildRequestParams();
		if (params != null) {
			login(params);
		}
	}

	private HashMap<String, String> buildRequestParams() {
		String account = mLoginView.getAccount();
		String password = mLoginView.getPassword();
		HashMap<String, String> params = new HashMap<>();
		params.put("loginedIp",
				DeviceUtil.getLocalIpAddress(mContext));
		params.put("device", DeviceUtil.getDeviceName());
		if (account.matches(RegexUtils.RX_Mail)) {
			params.put("emailAddress", account);
			params.put("password", password);
		} else if (account.matches(RegexUtils.RX_MobilePhone)) {
			params.put("mobilePhone", account);
			params.put("password", password);
		} else if (account.contains("@") && !account.endsWith("@") && !account.startsWith("@")) {
			params.put("s400", account);
			params.put("password", password);
		} else {
			mLoginView.hiddenProgress();
			mLoginView.displayTips("请输入正确的帐号!");
			params = null;
		}
		return params;
	}

	/**
	 * On failure, a message that starts with the password-error resource text leads to
	 * readyResetPassword; any other message brings up the keyboard.
	 */
	private void loginAfter(boolean loginSuccess, String errorValue, String crmUserId) {
		if (loginSuccess) {
			// 登录网易Im
			loginIm(crmUserId);
		} else {
			mLoginView.hiddenProgress();
			mLoginView.displayTips(errorValue);
			if (!TextUtils.isEmpty(errorValue) &&
					errorValue.startsWith(mContext.getString(R.string.tips_password_error))) {
				mLoginView.readyResetPassword();
			} else {
				mLoginView.displayKeyBoard();
			}
			// 清空服务器地址，等待下次登录
			WiseApplication.setServerUrl("");
			NIMLoginInfo.logout();
		}
	}

	private void loginIm(final String userId) {
		// The same crmUserId is passed as both login arguments; an IM failure is reported with the
		// network-disconnected message.
		NIMLoginInfo.login(userId, userId, new LoginCallback() {
			@Override
			public void loginSuccess(LoginInfo i) {
				initNotificationConfig();
				startMainGroupPage(userId);
			}

			@Override
			public void loginFail(String errorMsg) {
				// 清空服务器地址，等待下次登录
				loginAfter(false, mContext
                        .getString(R.string.common_disconnected_new_work), "");
			}
		});
	}

	/**
	 * Applies the saved notification toggle. When no status-bar config is saved, the one from
	 * WiseApplication.getConfig() is saved before it is applied.
	 */
	private void initNotificationConfig() {
		// 初始化消息提醒
		NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

		// 加载状态栏配置
		StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
		if (statusBarNotificationConfig == null) {
			statusBarNotificationConfig = WiseApplication.getConfig();
			UserPreferences.setStatusConfig(statusBarNotificationConfig);
		}
		// 更新配置
		NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
	}

	/**
	 * Writes autoLogin "0" and the typed account and password under the same keys that
	 * initCacheFromOldCache reads.
	 */
	private void startMainGroupPage(String userId) {
		mLoginView.hiddenProgress();
		// 创建各个目录
		FileManager.instance().initCreateFolder(userId);
		// 记录登录信息
		ShareUtils.saveSingleData(mContext, "autoLogin", "0");
		// 记住用户名和密码
		ShareUtils.saveSingleData(mContext, "login_account", mLoginView.getAccount());
		ShareUtils.saveSingleData(mContext, "login_password", mLoginView.getPassword());

		mLoginView.startMainGroupActivity();
	}

	/**
	 * A linear search that compares names exactly.
	 */
	private boolean initMenu(List<MobileNavMenu> navMenuList, String name) {
		boolean isHasMenu = false;
		for (int i = 0; i < navMenuList.size(); i++) {
			if (name.equals(navMenuList.get(i).getMenuName())) {
				isHasMenu = true;
				break;
			}
		}
		return isHasMenu;
	}

	/**
	 * Skips the entry when its name already exists; otherwise adds it with empty strings and both
	 * flags false.
	 */
	private void addMenu(List<MobileNavMenu> navMenuList, String key, String value) {
		if (!initMenu(navMenuList, key)) {
			navMenuList.add(new MobileNavMenu(key, value, "", "", false, false));
		}
	}

	/**
	 * Sixteen keys in priority order, but each is taken only while fewer than seven are picked, so
	 * at most seven entries are marked shown. Every remaining entry is then appended unless its
	 * name is already in the list or equals r_separator, ignoring case.
	 */
	private void initMenuShow(List<MobileNavMenu> showMenuList, List<MobileNavMenu> menuList) {
		initMenuShow(showMenuList, menuList, "number400");
		initMenuShow(showMenuList, menuList, "callCenter");
		initMenuShow(showMenuList, menuList, "VoipCall");
		initMenuShow(showMenuList, menuList, "platformAccountCenter");
		initMenuShow(showMenuList, menuList, "AccountPool");
		initMenuShow(showMenuList, menuList, "User");
		initMenuShow(showMenuList, menuList, "Attendance");
		initMenuShow(showMenuList, menuList, "Calendar");
		initMenuShow(showMenuList, menuList, "Account");
		initMenuShow(showMenuList, menuList, "Contact");
		initMenuShow(showMenuList, menuList, "Activity");
		initMenuShow(showMenuList, menuList, "SalesOrder");
		initMenuShow(showMenuList, menuList, "Contract");
		initMenuShow(showMenuList, menuList, "Quote");
		initMenuShow(showMenuList, menuList, "Document");
		initMenuShow(showMenuList, menuList, "NetMeeting");

		for (MobileNavMenu mobileNavMenu : menuList) {
			boolean isInMenu = false;
			for (MobileNavMenu mobile : showMenuList) {
				if (mobileNavMenu.getMenuName().equals(mobile.getMenuName())) {
					isInMenu = true;
					break;
				}
			}
			if (!isInMenu && !"r_separator".equalsIgnoreCase(mobileNavMenu.getMenuName())) {
				showMenuList.add(mobileNavMenu);
			}
		}
	}

	private void initMenuShow(List<MobileNavMenu> showMenuList,
							  List<MobileNavMenu> navMenuList, String key) {
		// The check is size <= 6. With seven picks already in the list, later keys are neither
		// marked nor added; they arrive later through the append loop with show false.
		if (showMenuList.size() <= 6) {
			MobileNavMenu mobileNavMenu = null;
			for (int i = 0; i < navMenuList.size(); i++) {
				// If a name occurs more than once, every copy is marked shown, but only the last
				// one is added here.
				if (key.equals(navMenuList.get(i).getMenuName())) {
					navMenuList.get(i).setShow(true);
					mobileNavMenu = navMenuList.get(i);
				}
			}
			if (mobileNavMenu != null) {
				showMenuList.add(mobileNavMenu);
			}
		}
	}
	
	/**
	 * 获取用户信息缓存
	 */
	public void selectAccountCache() {
		// The list is rebuilt from LoginManager on every call, which drops any earlier local
		// removals.
		mSelectAccountList = new ArrayList<>();
		List<LoginAccountInfo> accountList = LoginManager.getInstance().getLoginAccountList();
		for (LoginAccountInfo accountInfo : accountList) {
			SelectAccount emailSelect = new SelectAccount();
			emailSelect.setAccount(accountInfo.getAccount());
			emailSelect.setPassword(accountInfo.getPassword());
			mSelectAccountList.add(emailSelect);
		}

		mLoginView.displaySelectImgUp();
		mLoginView.displaySelectAccountView(mSelectAccountList);
	}
	
	/**
	 * 处理筛选登陆用户
	 */
	public void handleSelectAccount(SelectAccount selectAccount, int type) {
		// Type 0 deletes the account from storage and removes the first matching entry from the
		// dropdown list. Type 1 fills the login fields. Any other value does nothing.
		switch (type) {
			case 0:
				LoginManager.getInstance().deleteAccount(selectAccount.getAccount());
				for (SelectAccount account : mSelectAccountList) {
					if (account.getAccount().equals(selectAccount.getAccount())) {
						mSelectAccountList.remove(account);
						break;
					}
				}
				mLoginView.updateSelectView(mSelectAccountList);
				break;
			case 1:
				mLoginView.displaySelectImgDown();
				mLoginView.selectLoginInfo(selectAccount.getAccount(), selectAccount.getPassword());
				break;
		}
	}

	/**
	 * @description 用户信息回填
	 */
	public void displayUserInfo() {
		// Looks for an exact match on the account text; fillData2Widget receives null when nothing
		// matches.
		String account = mLoginView.getAccount();
		LoginAccountInfo info = null;
		for (LoginAccountInfo accountInfo : mAccountList) {
			if (account.equals(accountInfo.getAccount())) {
				info = accountInfo;
				break;
			}
		}
		mLoginView.fillData2Widget(info);
	}
}
