// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.avchat.AVChatManager.
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;
import com.netease.nimlib.standin.AvSignal;
import com.netease.nimlib.standin.Core;
import com.netease.nimlib.standin.Future;

/**
 * Call signalling between two accounts of the logged-in client, through the stand-in server
 * (av/call, av/accept, av/hangup, av/control): the callee's observeIncomingCall, the caller's
 * observeCalleeAckNotification, either side's observeHangUpNotification and
 * observeControlNotification fire as the other side acts. When a call ends the server writes its
 * record (an avchat message) into both sides' chat. Sound and video are the device's: the engine,
 * renderer and capturer calls only keep the switches the app reads back.
 */
public class AVChatManager {
    private static final AVChatManager INSTANCE = new AVChatManager();

    private boolean audioMuted;
    private boolean videoMuted;
    private boolean speaker;

    public static AVChatManager getInstance() {
        return INSTANCE;
    }

    // ---- signalling ----

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        Core.observe(Core.Kind.AV_INCOMING, observer, register);
    }

    public void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register) {
        Core.observe(Core.Kind.AV_ACK, observer, register);
    }

    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        Core.observe(Core.Kind.AV_HANGUP, observer, register);
    }

    public void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register) {
        Core.observe(Core.Kind.AV_CONTROL, observer, register);
    }

    /** Rings account; the callback gets the call (its id) once the server has placed it. */
    public void call2(String account, AVChatType type, AVChatNotifyOption option, AVChatCallback<AVChatData> callback) {
        AvSignal.call(account, type, option == null ? null : option.extendMessage, future(callback));
    }

    /** Takes the incoming call; fails (404) when the caller already gave up. */
    public void accept2(long chatId, AVChatCallback<Void> callback) {
        AvSignal.accept(chatId, future(callback));
    }

    /** Ends, cancels or refuses the call. */
    public void hangUp2(long chatId, AVChatCallback<Void> callback) {
        AvSignal.hangUp(chatId, future(callback));
    }

    public void sendControlCommand(long chatId, byte command, AVChatCallback<Void> callback) {
        AvSignal.control(chatId, command, future(callback));
    }

    /** The call in progress (placed or taken, not yet ended), or 0. */
    public long getCurrentChatId() {
        return AvSignal.currentChatId();
    }

    private static <T> Future<T> future(final AVChatCallback<T> callback) {
        Future<T> f = new Future<>();
        if (callback != null) {
            f.setCallback(new RequestCallback<T>() {
                @Override
                public void onSuccess(T param) {
                    callback.onSuccess(param);
                }

                @Override
                public void onFailed(int code) {
                    callback.onFailed(code);
                }

                @Override
                public void onException(Throwable exception) {
                    callback.onException(exception);
                }
            });
        }
        return f;
    }

    // ---- media (the device's) ----

    public boolean enableRtc() {
        return true;
    }

    public boolean disableRtc() {
        return true;
    }

    public boolean enableVideo() {
        return true;
    }

    public boolean disableVideo() {
        return true;
    }

    public void setParameters(AVChatParameters parameters) {
    }

    public void muteLocalAudio(boolean mute) {
        audioMuted = mute;
    }

    public boolean isLocalAudioMuted() {
        return audioMuted;
    }

    public void muteLocalVideo(boolean mute) {
        videoMuted = mute;
    }

    public boolean isLocalVideoMuted() {
        return videoMuted;
    }

    public void setSpeaker(boolean on) {
        speaker = on;
    }

    public boolean speakerEnabled() {
        return speaker;
    }

    public boolean setupLocalVideoRender(AVChatSurfaceViewRenderer render, boolean mirror, int scalingType) {
        return true;
    }

    public boolean setupRemoteVideoRender(String account, AVChatSurfaceViewRenderer render, boolean mirror, int scalingType) {
        return true;
    }

    public void setupVideoCapturer(AVChatCameraCapturer capturer) {
    }

    public boolean startVideoPreview() {
        return true;
    }

    public boolean stopVideoPreview() {
        return true;
    }
}
