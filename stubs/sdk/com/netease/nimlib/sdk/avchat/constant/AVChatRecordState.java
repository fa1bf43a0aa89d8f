// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.avchat.constant.AVChatRecordState.
package com.netease.nimlib.sdk.avchat.constant;

/** How a call ended, in its record message: talked, caller gave up (Missed), callee refused, cancelled. */
public enum AVChatRecordState {
    Success, Missed, Rejected, Canceled
}
