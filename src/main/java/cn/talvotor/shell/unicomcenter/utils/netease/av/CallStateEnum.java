package cn.talvotor.shell.unicomcenter.utils.netease.av;

/**
 * 音视频通话的状态。视频类状态显示视频界面，音频类状态显示音频界面。
 */
public enum CallStateEnum {
    /** 没有通话 */
    IDLE,
    /** 发出视频通话，等待对方接听 */
    OUTGOING_VIDEO_CALLING,
    /** 视频来电 */
    INCOMING_VIDEO_CALLING,
    /** 已接听视频来电，正在连接 */
    VIDEO_CONNECTING,
    /** 视频通话中 */
    VIDEO,
    /** 发出语音通话，等待对方接听 */
    OUTGOING_AUDIO_CALLING,
    /** 语音来电 */
    INCOMING_AUDIO_CALLING,
    /** 已接听语音来电，正在连接 */
    AUDIO_CONNECTING,
    /** 语音通话中 */
    AUDIO,
    /** 语音通话中对方请求切换为视频 */
    INCOMING_AUDIO_TO_VIDEO;

    public static boolean isVideoMode(CallStateEnum state) {
        return state == OUTGOING_VIDEO_CALLING || state == INCOMING_VIDEO_CALLING
                || state == VIDEO_CONNECTING || state == VIDEO;
    }

    public static boolean isAudioMode(CallStateEnum state) {
        return state == OUTGOING_AUDIO_CALLING || state == INCOMING_AUDIO_CALLING
                || state == AUDIO_CONNECTING || state == AUDIO || state == INCOMING_AUDIO_TO_VIDEO;
    }
}
