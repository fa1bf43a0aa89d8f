/*
 * Runs account login in two server round trips and then signs in to the NetEase IM client. The
 * first post reads a DistUrl. If it carries an address, that address becomes the server URL, and
 * unless upgrade is "1" the same parameters are posted again with flag=1. A good second reply
 * feeds loginSuccessSetData, which stores user properties and resets local databases. It also
 * saves or clears 400-account data, rebuilds the navigation menu when needed, and saves the
 * session and an encrypted login state. Success leads to IM login, notification setup and the main
 * page. Most failures go through loginAfter(false), which logs out of IM and reports an empty
 * message.
 */
package cn.talvotor.shell.unicomcenter.activity.login.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.skt.data.datamanager.DBManage;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.crm.phone.LoginSessionID;
import cn.talvotor.shell.unicomcenter.activity.login.data.DistUrl;
import cn.talvotor.shell.unicomcenter.activity.login.views.IFatherLoginView;
import cn.talvotor.shell.unicomcenter.api.netapiutil.AccountHttpUtil;
import cn.talvotor.shell.unicomcenter.model.MobileNavMenu;
import cn.talvotor.shell.unicomcenter.model.MyLoginStateBean;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.LoginManager;
import cn.talvotor.shell.unicomcenter.utils.DesUtil;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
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
 *
 * 登录
 *
 */
public class LoginFatherPresenter {
    private Context mContext;
    private IFatherLoginView mFatherLoginView;

    public static final String EMAIL_REGEXP = "^[A-Za-z0-9]+([-_.%][A-Za-z0-9]+)*@([A-Za-z0-9]+[-.])+[A-Za-z0-9]{2,5}$";// 邮箱
    /**
     * Matches 11 digits starting with 13 to 19. "13812345678" matches, while "12812345678" and
     * "1381234567" do not.
     */
    public static final String MOBILE_PHONE_REGEXP = "^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|19[0-9])\\d{8}$";// 手机号码

    public LoginFatherPresenter(Context context, IFatherLoginView loginView) {
        this.mContext = context;
        this.mFatherLoginView = loginView;
    }

    /**
     * 登录
     */
    public void login() {
        //http post请求
        HashMap<String, String> params = buildRequestParams();
        // A null map means the account fits none of the three accepted forms. No request is made
        // in that case.
        if (params == null) {
            mFatherLoginView.loginFail("登录参数为空");
        }else{
            login(params);
        }
    }

    /**
     * 参数获取
     */
    private HashMap<String, String> buildRequestParams() {
        //用户名
        String account = mFatherLoginView.getAccount();
        String password = mFatherLoginView.getPassword();
        HashMap<String, String> params = new HashMap<String, String>();
        // The local IP and device name are sent with every form of login.
        params.put("loginedIp", DeviceUtil.getLocalIpAddress(mContext));
        params.put("device", DeviceUtil.getDeviceName());
        // Order matters because the 400 branch accepts any inner "@". Trace for "abc@400": it
        // fails the email pattern (no dotted domain), fails the phone pattern and has "@" in the
        // middle, so it is sent as s400.
        if (account.matches(EMAIL_REGEXP)) {// 邮箱登录
            params.put("emailAddress", account);// 登录用户名
            params.put("password", password); // 密码
        } else if (account.matches(MOBILE_PHONE_REGEXP)) {// 手机登录
            params.put("mobilePhone", account);// 登录用户名
            params.put("password", password); // 密码
        } else if (account.contains("@") && !account.endsWith("@") && !account.startsWith("@")) {// 400号码登录
            params.put("s400", account);
            params.put("password", password);
        } else {
            // A non-matching account discards the already filled map rather than returning partial
            // parameters.
            params = null;
        }
        return params;
    }

    /**
     * 开始登录
     */
    public void login(final HashMap<String, String> params) {
        //获取sp的url字符
        AccountHttpUtil.login((Activity) mContext, params, new OKHttpResultListener<JsonObject>() {

            @Override
            public void onSuccess(JsonObject response) {
                // The Gson tree is turned back into text so that both the DistUrl bean and, in
                // switchingLogin, org.json can read it.
                String result = response.toString();
                //正确的返回值格式
                if (!JsonHelper.isGoodJson(result)) {
                    loginAfter(false, "");
                } else {
                    // Gson fills DistUrl by field name, so fields such as distUrl, upgrade and
                    // error come from keys of the same name.
                    DistUrl distUrl = GsonUtil.gsonToBean(result, DistUrl.class);
                    //有地址的情况，更换地址
                    if (!TextUtils.isEmpty(distUrl.getDistUrl())) {
                        // The new server URL is stored application-wide before switchingLogin
                        // makes the second request.
                        WiseApplication.setServerUrl(distUrl.getDistUrl());
                        //需要升级
                        if (!TextUtils.isEmpty(distUrl.getUpgrade()) && distUrl.getUpgrade().equals("1")) {
                            DialogUtil.cancelProgress();
                            mFatherLoginView.loginFail("升级400需要在登录页面进行");
                        } else {
                            switchingLogin(params);
                        }
                    } else {
                        // A reply without distUrl fails here directly. This path, like onFail
                        // below, skips loginAfter and so does not log out of IM.
                        DialogUtil.cancelProgress();
                        mFatherLoginView.loginFail("登录失败");
                    }
                }
            }

            @Override
            public void onFail(String errorMas) {
                DialogUtil.cancelProgress();
                mFatherLoginView.loginFail("登录失败");
            }
        });
    }

    /**
     * 切换服务器地址后重新登录
     */
    private void switchingLogin(HashMap<String, String> params) {
        // flag=1 is what tells the second request apart from the first, since all other parameters
        // are identical.
        params.put("flag", "1");
        AccountHttpUtil.login((Activity) mContext, params, new OKHttpResultListener<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                String result = response.toString();
                //正确的返回值格式
                if (!JsonHelper.isGoodJson(result)) {
                    loginAfter(false, "");
                } else {
                    JSONTokener jsonParser = new JSONTokener(result);
                    try {
                        // A JSONException thrown by parsing or by any missing key inside
                        // loginSuccessSetData lands in this catch and ends as a failed login.
                        JSONObject person = (JSONObject) jsonParser.nextValue();
                        loginSuccessSetData(person);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loginAfter(false, "");
                    }
                }
            }

            @Override
            public void onFail(String errorMas) {
                loginAfter(false, "");
            }
        });
    }

    /**
     * 登录成功之后需要设置的数据
     */
    private void loginSuccessSetData(JSONObject person) throws JSONException {
        // Any "error" key in the second reply fails the whole login, regardless of its value.
        if (!person.has("error")) {
            // The certification check applies only when the key is present. A false value stops
            // the login without going through loginAfter.
            if (person.has("certification")) {
                boolean certification = person.getBoolean("certification");
                if (!certification) {
                    DialogUtil.cancelProgress();
                    mFatherLoginView.loginFail("当前账号未进行实名认证，需要实名认证");
                    return;
                }
            }
            // Both ids come from "userId". crmUserId is the value later used for the IM login and
            // the user folder.
            String crmUserId = person.getString("userId");
            String userId = person.getString("userId");
            String organizationId = person.getString("organizationId");
            //des解密内容
            organizationId = DesUtil.decrypt(organizationId);
            // Each getString or getBoolean throws JSONException for a missing key. That aborts
            // everything after this point, including the local data clearing below.
            WiseApplication.setUserProperty(userId, person.getString("userName"), person.getString("businessUnitName"),
                    organizationId, person.getString("imgBucketDomain"), person.getString("myAvatarUrl"), person.getString("roleId"),
                    person.getString("organizationName"), person.getString("customerNo"), person.getBoolean("vpcallFlag"));
            //清除用户相关的本地数据
            DBManage.clear();
            GTHDBManager.clear();
            //状态获取成功之后做保存和数据的操作
            if (person.has("customerNo") && person.has("loginName")) {
                String telAccount = person.getString("customerNo");
                String telAccountName = person.getString("loginName");
                if (!TextUtils.isEmpty(telAccount) && !"null".equals(telAccount) && !TextUtils.isEmpty(telAccountName) && !"null".equals(telAccountName)
                        && telAccountName.contains("@400") && !telAccountName.matches(EMAIL_REGEXP)) {
                    DebugUtil.print_e("LOGIN", "400帐号返回，帐号：" + telAccount + ";员工名字：" + telAccountName);
                    telAccountName = telAccountName.substring(0, telAccountName.indexOf("@"));
                    Map<Object, Object> map = new HashMap<Object, Object>();
                    map.put("companyName", telAccount);
                    map.put("userName", telAccountName);
                    // The password is read from the view again and stored in hashed form via
                    // MD5Util.generatePassword.
                    map.put("password", MD5Util.generatePassword(mFatherLoginView.getPassword()));
                    ShareUtils.saveMapData(mContext, "connect_center_account_info", map);
                } else {
                    ShareUtils.clearAllData(mContext, "connect_center_account_info");
                }
            } else {
                ShareUtils.clearAllData(mContext, "connect_center_account_info");
            }

            // 登录成功，保存登录账号
            LoginManager.getInstance().addLoginAccount(userId, mFatherLoginView.getAccount(), mFatherLoginView.getPassword(), person.getString("userName"),
                    person.getString("myAvatarUrl"));
            ShareUtils.saveDbNameByAccount(mContext, userId);

            // useCrm and version are required integers. getInt throws JSONException if either is
            // missing.
            WiseApplication.getInstance().setUseCrm(person.getInt("useCrm"));
            //获取版本信息
            int sktVersion = person.getInt("version");
            WiseApplication.getInstance().setSktVersion(sktVersion);
            // 保存定制版信息
            WiseApplication.setCustomBusinessEntity(person.getBoolean("customBusinessEntity"));
            List<MobileNavMenu> menuList = GTHDBManager.getInstance().queryMenu();
            //版本信息不同的做菜单数据同步
            if (TextUtils.isEmpty(ShareUtils.getSingleData(mContext, WiseApplication.getUserId_2() + ".module.v1"))) {
                //重置菜单
                menuList = new ArrayList<MobileNavMenu>();
                GTHDBManager.getInstance().clearMenu();
                //清除默认module
                ShareUtils.deleteSingleData(mContext, "HOME_DEFAULT_MODULE");
                ShareUtils.deleteSingleData(mContext, "HOME_DEFAULT_MODULE_V_NET_MEETING");
                ShareUtils.deleteSingleData(mContext, "HOME_DEFAULT_MODULE_V_NET_MEETING_2");
                ShareUtils.deleteSingleData(mContext, "HOME_DEFAULT_MODULE_V_NET_MEETING_3");
                ShareUtils.saveSingleData(mContext, WiseApplication.getUserId_2() + ".module.v1", "module.v1");
            }

            // The menu is rebuilt when it is empty or lacks callCenter. For an empty list the `||`
            // short-circuits, so checkHasCenterMenu, which also clears the stored menu, is not
            // called.
            if (menuList.size() == 0 || (!checkHasCenterMenu(menuList))) {
                List<MobileNavMenu> navMenuList = new ArrayList<>();
                // number400 and callCenter go first. The server's allMenu is appended after them,
                // then the fixed entries. addMenu skips any of those fixed names already present.
                addMenu(navMenuList, "number400", "400电话");
                addMenu(navMenuList, "callCenter", "呼叫中心");
                //获取菜单数据
                navMenuList.addAll(JsonHelper.jsonToType(person.getString("allMenu"), new TypeToken<List<MobileNavMenu>>() {
                }));
                addMenu(navMenuList, "User", "通讯录");
                addMenu(navMenuList, "Attendance", "考勤");
                addMenu(navMenuList, "Calendar", "日历");
                addMenu(navMenuList, "Document", "知识库");
                addMenu(navMenuList, "NetMeeting", "电话会议");
                //初始化不需要显示的按钮
                List<MobileNavMenu> showMenuList = new ArrayList<MobileNavMenu>();
                int menuListLength = navMenuList.size();
                // Every show and type flag is reset first, so only what initMenuShow marks ends up
                // shown.
                for (int i = 0; i < menuListLength; i++) {
                    navMenuList.get(i).setShow(false);
                    navMenuList.get(i).setType(false);
                }
                initMenuShow(showMenuList, navMenuList);
                //保存菜单数据
                GTHDBManager.getInstance().addMenuList(showMenuList);
            }

            // 获取通用信息
            List<MobileNavMenu> genericMenuData = JsonHelper.jsonToType(person.getString("navMenu3.1"), new TypeToken<List<MobileNavMenu>>() {
            });
            // 保存通用信息
            WiseApplication.setGenericMenuList(genericMenuData);
            //将数据保存到静态类里
            LoginSessionID.setSessionId(person.getString("sessionId"));
            MyLoginStateBean myloginBean = new MyLoginStateBean();
            String loginName = mFatherLoginView.getAccount();

            // Same classification as buildRequestParams, except that 400-style and any other
            // accounts are saved as userName with an empty organization name.
            if (loginName.matches(EMAIL_REGEXP)) {// 邮箱登录
                myloginBean.setEmailAddress(DesUtil.encrypt(loginName));
            } else if (loginName.matches(MOBILE_PHONE_REGEXP)) {// 手机登录
                myloginBean.setMobilePhone(DesUtil.encrypt(loginName));
            } else {
                myloginBean.setUserName(DesUtil.encrypt(loginName));
                myloginBean.setOrganizationName("");
            }
            //加密保存密码
            myloginBean.setUserPwd(DesUtil.encrypt(mFatherLoginView.getPassword()));
            //是否选择自动登录
            myloginBean.setLoginState(1);
            GTHDBManager.getInstance().deleteAllLoginState();
            GTHDBManager.getInstance().saveLoginState(myloginBean);
            // crmUserId is forwarded to the IM login and, on success, to the user folder creation.
            loginAfter(true, crmUserId);
        } else {
            loginAfter(false, "");
        }
    }

    /**
     * 判断菜单中是否含有呼叫中心，没有时清空本地菜单
     */
    private boolean checkHasCenterMenu(List<MobileNavMenu> menus) {
        // A false result also clears the stored menu as a side effect. Callers must not expect the
        // database menu to survive this check.
        for (MobileNavMenu menu : menus) {
            if (menu.getMenuName().equals("callCenter")) {
                return true;
            }
        }
        GTHDBManager.getInstance().clearMenu();
        return false;
    }

    /**
     * 所有按钮的显示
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
        //判断剩余按钮
        boolean isInMenu = false;
        MobileNavMenu mobile;
        // Every menu not already taken is appended unshown after the priority ones. A name
        // repeated in menuList is appended only once, because the second copy finds the first in
        // showMenuList.
        for (MobileNavMenu mobileNavMenu : menuList) {
            isInMenu = false;
            int showMenuListLength = showMenuList.size();
            for (int j = 0; j < showMenuListLength; j++) {
                mobile = showMenuList.get(j);
                if (mobileNavMenu.getMenuName().equals(mobile.getMenuName())) {
                    isInMenu = true;
                    break;
                }
            }
            if (!isInMenu) {
                showMenuList.add(mobileNavMenu);
            }
        }
    }

    /**
     * 显示数据
     */
    private void initMenuShow(List<MobileNavMenu> showMenuList, List<MobileNavMenu> navMenuList, String key) {
        // The check is on size before adding. Sizes 0 to 6 admit one more entry, so the list can
        // reach 7.
        if (showMenuList.size() <= 6) {
            MobileNavMenu mobileNavMenu = null;
            int navMenuListLength = navMenuList.size();
            // The loop does not stop at the first match. Every entry with the key is flagged
            // shown, but only the last one is added.
            for (int i = 0; i < navMenuListLength; i++) {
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
     * 判断菜单是不是存储过
     */
    private boolean initMenu(List<MobileNavMenu> menuList, String name) {
        boolean isHasMenu = false;
        for (int i = 0; i < menuList.size(); i++) {
            if (name.equals(menuList.get(i).getMenuName())) {
                isHasMenu = true;
                break;
            }
        }
        return isHasMenu;
    }

    /**
     * 新添加菜单
     */
    private void addMenu(List<MobileNavMenu> menuList, String key, String value) {
        // New entries are unshown, with empty third and fourth fields, and are appended only when
        // no entry of that name exists yet.
        if (!initMenu(menuList, key)) {
            menuList.add(new MobileNavMenu(key, value, "", "", false, false));
        }
    }

    /**
     * 登录之后
     */
    private void loginAfter(boolean loginSuccess, final String crmUserId) {
        // The progress dialog is cancelled on every outcome, including the IM failure that calls
        // back into this method.
        DialogUtil.cancelProgress();
        if (loginSuccess) {
            loginIm(crmUserId);
        } else {
            //退出im
            NIMLoginInfo.logout();
            mFatherLoginView.loginFail("");
        }
    }

    private void loginIm(final String crmUserId) {
        //im登录
        NIMLoginInfo.login(crmUserId, crmUserId, new LoginCallback() {
            @Override
            public void loginSuccess(LoginInfo loginInfo) {
                //设置通知
                initNotificationConfig();
                //进入主页
                startMainGroupPage(crmUserId);
            }

            @Override
            public void loginFail(String errorMsg) {
                // IM failure reuses the false path of loginAfter. That path never calls loginIm
                // again, so it cannot loop.
                loginAfter(false, "");
            }
        });
    }

    /**
     * 初始化设置通知
     */
    private void initNotificationConfig() {
        //是否打开通知推送
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
        StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
        //之前没有保存过配置的，使用默认配置并保存
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = WiseApplication.getConfig();
            UserPreferences.setStatusConfig(statusBarNotificationConfig);
        }
        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }

    /**
     * 设置登录后保存的数据和进入主页
     *
     * @param userId 用户id
     */
    private void startMainGroupPage(String userId) {
        //创建用户文件
        FileManager.instance().initCreateFolder(userId);
        //自动登录设置
        ShareUtils.saveSingleData(mContext, "autoLogin", "0");
        //进入主页
        mFatherLoginView.startMainGroupActivity();
    }

}
