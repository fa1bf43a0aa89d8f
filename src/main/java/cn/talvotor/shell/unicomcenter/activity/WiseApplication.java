/*
 * Holds process-wide session state in static fields and starts the app's third-party services when
 * the process starts. The state covers user identity, unread counters, menu data and the server
 * URL. onCreate first records the singleton and application context, then sets up crash reporting,
 * push and the IM client in every process. Everything else (pinyin, notifications, analytics, the
 * Volley pool, maps, crash capture and the incoming-call observer) starts only in the main
 * process. Incoming calls are de-duplicated by chat id and either open the call screen or get a
 * busy reply. The getResources override pins font scale to the default so system font settings do
 * not resize text.
 */
package cn.talvotor.shell.unicomcenter.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.multidex.MultiDex;

import cn.talvotor.shell.netmeeting.pojo.MoreMeetingNoInfo;
import cn.talvotor.shell.netmeeting.sql.SqlFactory;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.api.ApiServer;
import cn.talvotor.shell.unicomcenter.api.task.VolleyLoader;
import cn.talvotor.shell.unicomcenter.model.MobileNavMenu;
import cn.talvotor.shell.unicomcenter.reciver.PhoneCallStateObserver;
import cn.talvotor.shell.unicomcenter.utils.CatchCrashUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMLoginInfo;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMOptions;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMSessionHelper;
import cn.talvotor.shell.unicomcenter.utils.netease.UserPreferences;
import cn.talvotor.shell.unicomcenter.utils.netease.attachment.CustomAttachParser;
import cn.talvotor.shell.unicomcenter.utils.netease.av.AVChatProfile;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.LoginSyncDataStatusObserver;
import cn.talvotor.shell.unicomcenter.utils.pinyin.PinYin;

import com.baidu.mapapi.SDKInitializer;
import com.meituan.android.walle.WalleChannelReader;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.mixpush.NIMPushClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.melderia.melderia_lib_v1.app.AppMainForMelderia;
import com.melderia.melderia_lib_v1.util.DebugUtil;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.List;
import java.util.concurrent.Executors;

/**
 * 程序入口Application
 * 
 */
public class WiseApplication extends AppMainForMelderia {
    
	//服务器端使用的百度地图秘钥
	  public static final String BAIDU_MAP_KEY_4_SERVER = "YOUR_BAIDU_MAP_KEY";
    // application instance
    private static WiseApplication instance = null;

    /**
     * Held strongly and only changed through setCurrentActivity; nothing in this class clears it
     * when the activity is destroyed.
     */
    private        Activity        mCurrentActivity   = null;                    // 当前活动Activity
    private static List<MobileNavMenu> _genericMenuList;

    /**
     * Seeded in onCreate from the local database's unread notice count, and afterwards changed
     * only through setUnReadNotice.
     */
    private static int    unReadNotice;                                  // 未读 通知、提醒、公告
    private static int    unRead;                                  // 未读 消息
    
    /**
     * Assigned in onCreate to the application context, so getContext returns null if called before
     * the application has been created.
     */
    private static Context         mCtx;                       // application Context

    /**
     * These user fields stay null until setUserProperty runs, so every getter below returns null
     * before login data has been stored.
     */
    private static String  _userId              = null;
    /**
     * Not set directly: setUserProperty derives it from userId by dropping the first four
     * characters and removing every dash.
     */
    private static String  _userImId            = null;                       // 用户imid
    private static String  _userName            = null;
    private static String  _businessUnitName    = null;
    private static String  _organizationId      = null;
    private static String  _imgBucketDomain     = null;
    private static String  _myAvatarUrl         = null;
    private static String  _userRoleId          = null;
    private static String _organizationName    = null;
    private static String _account             = null;

    private static String _customerNo = null;//客户号
    private static boolean _vpcallFlag           = false;   //VPC呼叫标识

    /**
     * Public and writable directly, but a direct write skips the MESSAGE_TAG_UPDATE broadcast that
     * setIsHasMessage sends, so listeners would not refresh.
     */
    public static int isHasMessage = 0;// 消息未读标识
    public static int circleMessage = 0;// 圈子未读
    public static boolean hasNewCircle = false;//圈子是否更新
    /**
     * Boxed Boolean starting at false; comparing it with == against another Boolean compares
     * references, not values.
     */
    public static Boolean isLogin = false;
    private static int hasContactUpdate;//通讯录更新标识

    private static String serverUrl;


    private static List<MoreMeetingNoInfo> numberList;

    public boolean mHadLoading;

    private String searchHistoryContent;
    private static int hasNewMeetingLog;//新会议记录标识

    public int useCrm;

    private static String goldValue;
    /**
     * 协同版本号
     */
    private static int sktVersion;

    /**
     * 待办数量
     */

    public int mApplyUnHandlerNum = 0;

    public int mReportUnHandlerNum = 0;

    public int mAnnouncementUnHandlerNum = 0;


    public static int getHasNewMeetingLog() {
        return hasNewMeetingLog;
    }

    public static void setHasNewMeetingLog(int hasNewMeetingLog) {
        WiseApplication.hasNewMeetingLog = hasNewMeetingLog;
    }

    /**
     * 获取 WiseApplication 实例
     * 
     * @return
     */
    public static WiseApplication getInstance() {
        // Returns null until onCreate has assigned the singleton.
        return instance;
    }


    /**
     * 设置用户 属性
     * 
     * @param userId 用户id
     * @param userName 用户名称
     * @param businessUnitName 用户公司名称
     * @param organizationId 用户公司ID
     * @param imgBucketDomain 图片路劲前缀
     * @param myAvatarUrl 用户头像url
     * @param userRoleId 用户角色ID
     */
    public static void setUserProperty(String userId, String userName, String businessUnitName,
            String organizationId, String imgBucketDomain, String myAvatarUrl, String userRoleId,String organizationName,String customerNo, boolean vpcallFlag) {
        // Overwrites all ten user fields at once, so a caller that passes null for any argument
        // clears the previously stored value.
        _userId = userId;
        _userName = userName;
        _businessUnitName = businessUnitName;
        _organizationId = organizationId;
        _imgBucketDomain = imgBucketDomain;
        _myAvatarUrl = myAvatarUrl;
        _userRoleId = userRoleId;
        // Requires a non-null userId at least four characters long, otherwise substring throws.
        // Example: "ABCD12-34-56" becomes "12-34-56" after substring(4), then "123456" after
        // dashes are removed.
        _userImId = userId.substring(4).replaceAll("-", "");
        _organizationName = organizationName;
        _customerNo = customerNo;
        _vpcallFlag = vpcallFlag;
    }

    private static StatusBarNotificationConfig config;

    // 通知栏的设置
    public static StatusBarNotificationConfig getConfig() {
        return config;
    }

    /**
     * Stored statically and shared by every caller; nothing in this class applies the config to
     * the IM client.
     */
    public static void setConfig(StatusBarNotificationConfig config) {
        WiseApplication.config = config;
    }

    /**
     * 获取用户id
     * 
     * @return 用户id
     */
    public static String getUserId_2() {
        return _userId;
    }

    /**
     * 获取用户imid
     * 
     * @return 用户imid
     */
    public static String getUserImId() {
        return _userImId;
    }

    /**
     * 获取用户名
     * 
     * @return 用户名
     */
    public static String getUserName() {
        return _userName;
    }

    /**
     * 获取公司名称
     * 
     * @return 公司名称
     */
    public static String getBussinessUnitName() {
        return _businessUnitName;
    }

    /**
     * 获取用户公司id
     * 
     * @return 用户公司id
     */
    public static String getOrganizationId() {
        return _organizationId;
    }

    /**
     * 获取图片路劲前缀
     * 
     * @return 图片路劲前缀
     */
    public static String getImgBucketDomain() {
        return _imgBucketDomain;
    }

    /**
     * 获取用户角色ID
     * 
     * @return 用户角色ID
     */
    public static String getUserRoleId() {
        return _userRoleId;
    }

    /**
     * 获取用户头像url
     * 
     * @return 用户头像url
     */
    public static String getMyAvatarUrl() {
        return _myAvatarUrl;
    }

    /**
     * 设置用户头像
     *
     * @param avatarUrl 头像地址
     */
    public static void setMyAvatar(String avatarUrl) {
        _myAvatarUrl = avatarUrl;
    }

    /**
     * Filled in onCreate from the IM login info stored on the device, so it can be non-null before
     * setUserProperty runs.
     */
    public static String get_account() {
        return _account;
    }

    public static void set_account(String _account) {
        WiseApplication._account = _account;
    }

    public static String get_customerNo() {
        return _customerNo;
    }
    public static void set_customerNo(String _customerNo) {
        WiseApplication._customerNo = _customerNo;
    }
    public static boolean is_vpcallFlag() {
        return _vpcallFlag;
    }

    /**
     * 获取CRMFlag
     * 
     * @return 1可用;0不可用
     */
    public int getUseCrm() {
        // 1 means CRM is usable and 0 means it is not; the setter accepts any int without
        // checking.
        return useCrm;
    }

    /**
     * 设置CRMFlag
     *
     * @param crmFlag
     */
    public void setUseCrm(int crmFlag) {
        useCrm = crmFlag;
    }

    /**
     * 获取组织名称
     * 
     * @return
     */
    public static String getOrganizationName() {
        return _organizationName;
    }

    /**
     * 获取服务器地址
     * 
     * @return
     */
    public static String getServerUrl() {
        return serverUrl;
    }

    /**
     * 设置服务器地址
     * 
     * @param url
     */
    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    /**
     * 消息标识
     * 
     * @return 消息标识
     */
    public static int getIsHasMessage() {
        return isHasMessage;
    }

    /**
     * Stores the flag, then broadcasts MESSAGE_TAG_UPDATE. setCircleMessage and setHasNewCircle
     * send the same action, so receivers cannot tell which value changed and must reread all
     * three. mContext must be non-null.
     */
    public static void setIsHasMessage(Context mContext,int tag) {
        isHasMessage = tag;
        Intent intent = new Intent();
        intent.setAction("MESSAGE_TAG_UPDATE");
        mContext.sendBroadcast(intent);

    }

    /**
     * 圈子
     * 
     * @return 圈子未读
     */
    public static int getCircleMessage() {
        return circleMessage;
    }

    public static void setCircleMessage(Context mContext,int tag) {
        circleMessage = tag;
        Intent intent = new Intent();
        intent.setAction("MESSAGE_TAG_UPDATE");
        mContext.sendBroadcast(intent);

    }

    /**
     * 圈子有新消息
     *
     * @return 圈子是否更新
     */
    public static boolean isHasNewCircle() {
        return hasNewCircle;
    }

    public static void setHasNewCircle(Context mContext,boolean tag) {
        hasNewCircle = tag;
        Intent intent = new Intent();
        intent.setAction("MESSAGE_TAG_UPDATE");
        mContext.sendBroadcast(intent);

    }

    /**
     * 获取常用功能菜单数据
     *
     * @return  genericMenuList
     */
    public static List<MobileNavMenu> getGenericMenuList() {
        return _genericMenuList;
    }

    /**
     * 设置常用功能菜单数据
     */
    public static void setGenericMenuList(List<MobileNavMenu> genericMenuList) {
        _genericMenuList = genericMenuList;
    }

    /**
     * Instance accessors for a static field: every instance reads and writes the same sktVersion.
     */
    public int getSktVersion() {
        return sktVersion;
    }

    public void setSktVersion(int sktVersion) {
        WiseApplication.sktVersion = sktVersion;
    }

    public static String getGoldValue() {
        return goldValue;
    }

    public static void setGoldValue(String goldValue) {
        WiseApplication.goldValue = goldValue;
    }

    public static Context getContext() {
        return mCtx;
    }

    /**
     * 用于平台是否根据不同业务定制流程
     */

    private static  boolean customBusinessEntity;

    public static boolean getCustomBusinessEntity() {
        return customBusinessEntity;
    }

    public static void setCustomBusinessEntity(boolean customBusinessEntity) {
        WiseApplication.customBusinessEntity = customBusinessEntity;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.mCurrentActivity = currentActivity;
    }

    @Override
    public void onCreate() {
        // super.onCreate runs before the singleton and context are set, so code in the base class
        // cannot see them through getInstance or getContext.
        super.onCreate();

        // The instance and context are assigned before any SDK setup, so callbacks that reach back
        // through getInstance or getContext during initialization get non-null values.
        instance = this;

        mCtx = getApplicationContext();
        // The channel is read from the installed package and handed to Bugly before Bugly.init, so
        // crash reports carry it from the first report.
        String channel = WalleChannelReader.getChannel(mCtx);

        Bugly.setAppChannel(mCtx,channel);
        Bugly.init(this, ApiServer.getBuglyId(), false);
        // Runs a database query synchronously during application startup and stores the result in
        // the static unread-notice counter.
        unReadNotice = SqlFactory.getInstance(this).getUnreadNoticeCount();

        // Push registration comes before NIMClient.init and runs outside the main-process check,
        // so it happens in every process that creates this application.
        NIMPushClient.registerMiPush(this, "mipush", "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        NIMPushClient.registerHWPush(this, "hwpush");
        NIMClient.init(this, null, NIMOptions.getInstance().options());
        // Copies the stored IM login account into _account on every start, whether or not a user
        // has logged in this session.
        set_account(NIMLoginInfo.getLoginInfo());
        // Secondary processes stop here with only Bugly, push and the IM client set up; all
        // UI-related services below start only in the main process.
        if (NIMUtil.isMainProcess(this)) {
            // 初始化汉字转拼音资源
            PinYin.init(this);
            PinYin.validate();

            // 注册IM消息提醒监听
            LoginSyncDataStatusObserver.getInstance().registerLoginSyncDataStatus(true);

            // 状态栏配置
            NIMClient.toggleNotification(UserPreferences.getNotificationToggle()); // 在离线消息提醒配置初始化

            //自定义系统通知的解析器：
            NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());

            // 初始化 友盟
            UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
            // Turns off automatic activity duration tracking, so page statistics are recorded only
            // where code reports them explicitly.
            MobclickAgent.openActivityDurationTrack(false);//禁止默认的页面统计方式
            MobclickAgent.setDebugMode(DebugUtil.debugMode());

            // 初始化 volley 线程池
            VolleyLoader.executor = Executors.newFixedThreadPool(5);
            //在使用SDK各组间之前初始化context信息，传入ApplicationContext
            //注意该方法要再setContentView方法之前实现
            SDKInitializer.initialize(getApplicationContext());

            // 调试模式下捕获程序异常
            if (DebugUtil.debugMode()){
                // The crash handler is installed only when DebugUtil reports debug mode; release
                // builds rely on Bugly alone.
                CatchCrashUtils crashHandler = CatchCrashUtils.getInstance();
                crashHandler.init(getApplicationContext());
            }

            NIMSessionHelper.inite(this);

            // Repeats the enclosing main-process check, so it is always true at this point and the
            // observer is always registered here.
            if (NIMUtil.isMainProcess(this)) {
                // 注册网络通话来电
                enableAVChat();
            }

        }



    }


    public void restartApp() {
        // Schedules LoginActivity to open one second later through an alarm; this method does not
        // end the current process or its activities.
        Intent mStartActivity = new Intent();
        mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mStartActivity.setClassName(getPackageName(), "cn.talvotor.shell.unicomcenter.activity.login.LoginActivity");
        PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, mStartActivity,
                0);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC uses wall-clock time and does not wake a sleeping device, so the restart may be
        // delayed until the device is awake.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent); // 1秒钟后重启应用
    }



    /**
     * Created once and cached so that registering and unregistering pass the same observer
     * instance to AVChatManager.
     */
    private Observer<AVChatData> incomingCallObserver;

    private void registerAVChatIncomingCallObserver(boolean register) {
        // Created lazily on first call; later calls with register set to false reuse the cached
        // observer.
        if (incomingCallObserver == null) incomingCallObserver = new Observer<AVChatData>() {
            public void onEvent(AVChatData data) {
                String extra = data.getExtra();
                // A stored chat id of 0 means no call has been recorded yet. Example: the profile
                // holds 0 and call 42 arrives, so 42 is stored and handling continues. A repeated
                // event for 42 returns early, while call 43 replaces the stored id and continues.
                if (AVChatProfile.getInstance().getChatId() == 0) {
                    AVChatProfile.getInstance().setChatId(data.getChatId());
                } else {
                    if (data.getChatId() != AVChatProfile.getInstance().getChatId()) {
                        AVChatProfile.getInstance().setChatId(data.getChatId());
                    } else {
                        return;
                    }
                }

                // 发送通知控制指令
                AVChatManager.getInstance().sendControlCommand(data.getChatId(), (byte) 12, null);
                DebugUtil.print_d("*****Application_registerAVChatIncomingCallObserver*******","Application_registerAVChatIncomingCallObserver:");
                // A call is accepted only when the phone is idle, the profile is not already in a
                // call and AVChatManager has no current chat.
                if (PhoneCallStateObserver.getInstance().getPhoneCallState() == PhoneCallStateObserver.PhoneCallStateEnum.IDLE
                        && !AVChatProfile.getInstance().isAVChatting()
                        && AVChatManager.getInstance().getCurrentChatId() == 0
                        ) {
                    // 启动音视频通话界面
                    DebugUtil.print_d("******Application_launchActivity*********","Application_launchActivity");
                    // The chatting flag is set before the call screen launches, so a second call
                    // arriving during the launch fails this check and gets the busy reply.
                    AVChatProfile.getInstance().setAVChatting(true);
                    AVChatProfile.getInstance().launchActivity(WiseApplication.getContext(),data,0);


                } else {

                    // 正忙，发送忙线控制指令
                    AVChatManager.getInstance().sendControlCommand(data.getChatId(), (byte) 9, null);
                }
            }
        };
        AVChatManager.getInstance().observeIncomingCall(incomingCallObserver, register);
    }

    /**
     * 会话过期时，若应用在前台运行，则提示并注销后重启应用
     */
    public void reloginWhenSessionExpired(Context context) {
        // Scans running processes for this package's process. Only a process running in the
        // foreground shows the toast, logs out and schedules a restart; in the background nothing
        // happens.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
            if (procInfo.processName.equals(context.getPackageName()) && procInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                // The toast uses the application context rather than the context argument.
                DialogUtil.showToast(getApplicationContext(), R.string.session_timeout_relogin);
                NIMLoginInfo.logout();
                // restartApp only schedules LoginActivity; the current process and activities
                // remain until something else ends them.
                restartApp();
            }
        }
    }

    /**
     * 活动入栈
     *
     * @param activity
     */
    public void addActivity(Activity activity) {
        // Delegates to the activity stack kept by the base application class; finishAllActivities
        // later clears the activities pushed here.
        getActivityManager().pushActivity(activity);
    }

    // 完全退出应用
    public void finishAllActivities() {
        // Passing null asks the stack to pop everything without keeping an activity; the process
        // is then killed, which also ends every other thread.
        getActivityManager().popAllActivityExceptOne(null);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public String getSearchHistoryContent() {
        return searchHistoryContent;
    }

    public void setSearchHistoryContent(String historyContent) {
        searchHistoryContent = historyContent;
    }

    public static List<MoreMeetingNoInfo> getNumberList() {
        return numberList;
    }

    public static void setNumberList(List<MoreMeetingNoInfo> nuberList) {
        numberList = nuberList;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed before Tinker, and before any class in a secondary dex file
        // is loaded.
        MultiDex.install(base);

        /** 安装 Tinker 热更新 **/
        Beta.installTinker();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // When the new system font scale is not 1, calling getResources resets the configuration
        // to defaults before super passes it on.
        if(newConfig.fontScale != 1){//非默认值
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        // 注销网络通话来电
         registerAVChatIncomingCallObserver(false);
        super.onTerminate();
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // setToDefaults resets every field of the configuration, not only fontScale, before it is
        // applied. Example: a system font scale of 1.3 is replaced by 1.0, so text sizes ignore
        // the user's font setting.
        if (res.getConfiguration().fontScale!=1){//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }



    public int getApplyUnHandlerNum() {
        return mApplyUnHandlerNum;
    }

    public void setApplyUnHandlerNum(int applyUnHandlerNum) {
        mApplyUnHandlerNum = applyUnHandlerNum;
    }

    public int getReportUnHandlerNum() {
        return mReportUnHandlerNum;
    }

    public void setReportUnHandlerNum(int reportUnHandlerNum) {
        mReportUnHandlerNum = reportUnHandlerNum;
    }

    public int getAnnouncementUnHandlerNum() {
        return mAnnouncementUnHandlerNum;
    }

    public void setAnnouncementUnHandlerNum(int numberUnHandlerNum) {
        mAnnouncementUnHandlerNum = numberUnHandlerNum;
    }

    /**
     * Registers the incoming-call observer; it is called only from onCreate in the main process.
     */
    private void enableAVChat() {
        // 监听来电
        registerAVChatIncomingCallObserver(true);
    }

    /**
     * Starts at the database count read in onCreate and changes only through setUnReadNotice.
     */
    public static int getUnReadNotice() {
        return unReadNotice;
    }

    public static void setUnReadNotice(int unReadNotice) {
        WiseApplication.unReadNotice = unReadNotice;
    }

    /**
     * Starts at 0 and changes only through setUnRead.
     */
    public static int getUnRead() {
        return unRead;
    }

    public static void setUnRead(int unRead) {
        WiseApplication.unRead = unRead;
    }
}
