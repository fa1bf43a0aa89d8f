/*
 * Declares the pair of outcomes an audio or video call attempt reports: the call data on success,
 * or an integer code on failure.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.av.listener;

import com.netease.nimlib.sdk.avchat.model.AVChatData;

public interface AVChatCallListener {
    void onSuccess(AVChatData data);
    void onFailed(int code);
}
