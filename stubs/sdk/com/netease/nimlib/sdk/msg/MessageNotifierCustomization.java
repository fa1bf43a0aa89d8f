// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.msg.MessageNotifierCustomization.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/** The app's texts for the status-bar notice of an incoming message. */
public interface MessageNotifierCustomization {
    String makeNotifyContent(String nick, IMMessage message);

    String makeTicker(String nick, IMMessage message);

    String makeRevokeMsgTip(String revokeAccount, IMMessage item);
}
