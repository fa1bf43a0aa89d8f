/*
 * Callbacks for an audio or video call screen: tips, elapsed time, ongoing and missed call
 * notifications, switching video to audio, shrinking the video view, hang-up results and leaving.
 * It also answers queries for the call type, the session id and whether the call is incoming.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.inter;

public interface INetPhoneView {
    /**
     * 展示提示信息
     */
    void displayTips(String tips);

    /**
     * 音频视频通话时间展示
     */
    void displayProgress(String timeStr);

    /**
     * 返回前置页面
     */
    void backToFrontPage();

    /**
     * 返回至聊天界面
     */
    void uiExit();

    /**
     * 取消通话中通知
     */
    void cancelCallingNotifier();

    void hiddenProgress();

    /**
     * 视频转换为音频
     */
    void videoToAudio();

    /**
     * 激活未接来电通知
     */
    void activeMissCallNotifier();

    void HanUpFail();

    /**
     * 窄化视频界面
     */
    void narrowInterface();

    void hanUpSuccess();

    boolean isAudio();

    int AVChatType();

    String getSessionId();

    boolean mIsInComingCall();
}
