// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.team.model.MemberChangeAttachment.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;

import java.util.ArrayList;

/** Members invited, removed, or (TransferOwner) the new owner. */
public class MemberChangeAttachment extends NotificationAttachment {
    private ArrayList<String> targets;

    public ArrayList<String> getTargets() {
        return targets;
    }
}
