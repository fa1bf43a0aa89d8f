// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNotifyOption {
    /** Reaches the callee as AVChatData.getExtra(). */
    public String extendMessage;
    public String apnsContent;
    public boolean apnsInuse;
    public String pushSound;
    public boolean forceKeepCalling;
}
