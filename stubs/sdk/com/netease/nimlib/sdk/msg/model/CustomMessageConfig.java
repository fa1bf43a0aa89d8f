// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.msg.model.CustomMessageConfig.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomMessageConfig implements Serializable {
    /** Whether the receiver is notified (status bar) of the message. */
    public boolean enablePush = true;
    /** Whether the message counts in the receiver's unread number. */
    public boolean enableUnreadCount = true;
}
