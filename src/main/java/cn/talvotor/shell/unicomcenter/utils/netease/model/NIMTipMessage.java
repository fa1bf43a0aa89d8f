/*
 * Wraps an IM message shown as a tip line and classifies it from the message's local extension
 * map. A numeric tipsType of 1 marks a call tip, with an audio or video subtype taken from
 * avchatType; 2 marks a recall; any other value marks a new-message divider; a missing map or key
 * also yields recall. The constructor fixes the type once. getTipMessage then either builds the
 * recall sentence from the session kind and sender or falls back to the message's own content.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.model;

import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.netease.CommonMessage;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

public class NIMTipMessage extends CommonMessage {

    private TipType tipType;
    private AvChatType avChatType;
    /**
     * Replaced in the constructor by the message's local extension, so it may end up null; every
     * reader below checks for null first.
     */
    Map<String, Object> local = new HashMap<>();

    public NIMTipMessage(IMMessage message) {
        super(message);
        local = message.getLocalExtension();
        if (local != null && local.containsKey("tipsType")) {
            // The cast unboxes to int, so the stored value must be an Integer; any other boxed
            // number type would throw ClassCastException here.
            int type = (int) local.get("tipsType");
            if (type == 1) {
                tipType = TipType.avChat_message;
                // With no avchatType entry avChatType stays null; any non-null value other than
                // "audio" is treated as video.
                if (local.get("avchatType") != null) {
                    if (local.get("avchatType").equals("audio")) {
                        avChatType = AvChatType.audio;
                    } else {
                        //视频
                        avChatType = AvChatType.video;
                    }
                }
            } else if (type == 2) {
                tipType = TipType.revoke_message;
            } else {
                tipType = TipType.newMsg_divder;
            }
        } else {
            tipType = TipType.revoke_message;
        }
    }

    /**
     * Team sessions use the sender's contact name, or "unknown" when no contact is found, while
     * one-to-one sessions use a generic label for the other side. In both cases a message sent by
     * the current user swaps the name for the second-person form.
     */
    public String getRevokeTipContent() {
        String name;
        if (message.getSessionType() == SessionTypeEnum.Team) {
            Contact contact = getContactInfo();
            if (contact != null) {
                name = contact.getUserName();
            } else {
                name = "unknown";
            }
            name = isSelf() ? "你" : name;
        } else {
            name = isSelf() ? "你" : "对方";
        }
        return name + "撤回了一条消息";
    }

    public String getOriginalContent() {
        if (local != null && local.containsKey("originalContent")) {
            return (String) local.get("originalContent");
        } else {
            return "";
        }
    }

    public String getOriginalMsgType() {
        if (local != null && local.containsKey("originalMsgType")) {
            return (String) local.get("originalMsgType");
        } else {
            return "0";
        }
    }

    /**
     * Static helper that needs no tip instance: returns the call-interrupted prompt only for
     * one-to-one sessions and an empty string for every other session type.
     */
    public static String avChatDisConnectTipMessage(IMMessage message) {
        String nick = "";
        if (message.getSessionType() == SessionTypeEnum.P2P) {
            nick = "通话被其他应用中断, 重新拨打";
        }
        return nick;
    }

    public String getTipMessage() {
        // A recall tip whose extension map is null falls through to the raw message content
        // instead of the generated sentence.
        if (tipType == TipType.revoke_message && local != null) {
            return getRevokeTipContent();
        } else {
            return message.getContent();
        }
    }

    public TipType getTipType() {
        // The constructor sets tipType on every branch, so this fallback only applies after
        // setTipType(null).
        return tipType != null ? tipType : TipType.revoke_message;
    }

    public void setTipType(TipType tipType) {
        this.tipType = tipType;
    }

    public AvChatType getAvChatType() {
        return avChatType;
    }

    public void setAvChatType(AvChatType avChatType) {
        this.avChatType = avChatType;
    }

    public enum TipType {
        revoke_message, newMsg_divder, avChat_message
    }

    public enum AvChatType {
        audio, video
    }
}
