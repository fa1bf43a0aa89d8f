/*
 * Holds the state of the current audio/video call in one process-wide object: whether a call is
 * running, the peer's account and contact, the chat type and call state, the headset, background,
 * window and permission-dialog flags, the incoming chat id and a room contact map. Other classes
 * read and write it through plain getters and setters, with no locking or volatile fields, so
 * updates from different threads are not coordinated. AVChatNotification reads the chat type from
 * here to word its missed-call notice. launchActivity opens the call screen on the main thread,
 * checking every 200 ms until the static main-task-launching flag is false.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.av;

import android.content.Context;
import android.os.Handler;

import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImP2PNetPhoneActivity;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.util.HashMap;

/**
 * 音视屏的状态管理
 */

public class AVChatProfile {

    private final String TAG = "AVChatProfile";
    /**
     * 是否有来电或者去电
     * 音视频主要状态信息
     **/
    private boolean isAVChatting = false;

    /**
     * 账号（例如用户id）
     */
    private String account;

    /**
     * 点击某项多人音视频的item，得到item中后台传递的被呼叫的人的账号
     */
    private String videoAccount;

    /**
     * 通话类型
     */
    private AVChatType avChatType;

    /**
     * 是不是视屏切换到语音， 会在最小化和CallingActivity中用到
     */
    private boolean isVideoToAudio;

    /**
     * 是否有耳机
     */
    private boolean headSet;

    /**
     * 是否在后台
     */
    private boolean back;

    /**
     * 要呼叫的 或者来电 的人的 联系人信息
     */
    private Contact contact;

    private CallStateEnum callStateEnum;

    /**
     * 是否通话中 大窗口显示自己的画面
     * true 代表自己是小窗口
     * false 代表自己是大窗口
     */
    private boolean isSmallSurfaceView = false;

    /**
     * 来电的chatId
     */
    private long chatId = 0;


    /**
     * 多人音视频房间进来的联系人信息
     */
    private HashMap<String, String> roomCotact;

    private boolean premissonDialogisShow = false;

    /**
     * Static rather than per instance, so it can be set without getInstance; launchActivity's
     * runnable reads it each time it runs.
     */
    private static boolean mainTaskLaunching;

    public boolean isfloatWindowShow() {
        return isfloatWindowShow;
    }

    public void setIsfloatWindowShow(boolean isfloatWindowShow) {
        this.isfloatWindowShow = isfloatWindowShow;
    }

    /**
     * 是否弹出小窗口状态
     */
    private boolean isfloatWindowShow;


    /**
     * The JVM initializes this nested class only on the first getInstance call, which creates
     * exactly one instance lazily; class initialization is thread-safe, so no explicit lock is
     * needed.
     */
    private static class InstanceHolder {// 内部类来实现单例
        public final static AVChatProfile instance = new AVChatProfile();
    }

    public static AVChatProfile getInstance() {
        return InstanceHolder.instance;
    }

    public boolean isAVChatting() {
        return isAVChatting;
    }

    public void setAVChatting(boolean isAVChatting) {
        this.isAVChatting = isAVChatting;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public static void setMainTaskLaunching(boolean launching){
        mainTaskLaunching = launching;
    }

    public static boolean isMainTaskLaunching(){
        return mainTaskLaunching;
    }

    public CallStateEnum getCallStateEnum() {
        return callStateEnum;
    }

    public void setCallStateEnum(CallStateEnum callStateEnum) {
        this.callStateEnum = callStateEnum;
    }

    public AVChatType getAvChatType() {
        return avChatType;
    }

    public void setAvChatType(AVChatType avChatType) {
        this.avChatType = avChatType;
    }

    public boolean isHeadSet() {
        return headSet;
    }

    public void setHeadSet(boolean headSet) {
        this.headSet = headSet;
    }

    public boolean isVideoToAudio() {
        return isVideoToAudio;
    }

    public void setVideoToAudio(boolean videoToAudio) {
        isVideoToAudio = videoToAudio;
    }

    public boolean isSmallSurfaceView() {
        return isSmallSurfaceView;
    }

    public void setSmallSurfaceView(boolean smallSurfaceView) {
        isSmallSurfaceView = smallSurfaceView;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    /**
     * Returns the stored map itself, not a copy, so changes made through it change the profile's
     * state; the setter likewise keeps the caller's reference.
     */
    public HashMap<String, String> getRoomCotact() {
        return roomCotact;
    }

    public void setRoomCotact(HashMap<String, String> roomCotact) {
        this.roomCotact = roomCotact;
    }

    public boolean isBack() {
        return back;
    }

    public void setBack(boolean back) {
        this.back = back;
    }

    public String getVideoAccount() {
        return videoAccount;
    }

    public void setVideoAccount(String videoAccount) {
        this.videoAccount = videoAccount;
    }

    public long getChatId() {
        return chatId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public boolean isPremissonDialogisShow() {
        return premissonDialogisShow;
    }

    public void setPremissonDialogisShow(boolean premissonDialogisShow) {
        this.premissonDialogisShow = premissonDialogisShow;
    }


    /**
     * 通话的状态
     */
    // 电话挂断了
    public static final int OTHER_HANGUP = 22;
    //  电话拒接了
    public static final int OTHER_REJECT = 23;
    // 通话的不接了
    public static final int NO = 24;
    // 对方超时未响应视为对方无法接听
    public static final int TIMEROUT_CANCLE = 24;


    /**
     * 延迟打开通话界面，主界面仍在启动时稍后重试
     *
     * @param AVChatData 电话的一个实体
     * @param flag       来源
     */
      public void launchActivity(final Context context, final AVChatData AVChatData, final int flag) {
        // The flag is checked when the runnable runs, not when it is posted, so a change made
        // during the 200 ms wait is seen.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                if (!isMainTaskLaunching()) {
                    DebugUtil.print_e("****runnable_showP2PNetPhone****", "runnable_showP2PNetPhone");
                    ImP2PNetPhoneActivity.showP2PNetPhone(context, AVChatData, flag);
                } else {
                    DebugUtil.print_e("****runnable_launchActivity****", "runnable_showP2PNetPhone");
                    // Retries by calling launchActivity again, which posts a fresh runnable 200 ms
                    // later, with no retry limit. Example: if the flag clears 450 ms after the
                    // first call, the checks at about 200 and 400 ms find it still set, and the
                    // screen opens at about 600 ms.
                    launchActivity(context, AVChatData, flag);
                }
        }
    };

    // The handler uses the context's main looper, so the screen is opened on the UI thread
    // whatever thread called launchActivity, and that call returns at once.
    Handler handler = new Handler(context.getMainLooper());
    handler.postDelayed(runnable,200);
}
}
