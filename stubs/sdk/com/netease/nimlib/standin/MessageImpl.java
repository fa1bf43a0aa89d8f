// Part of the stand-in for the NetEase IM SDK: the IMMessage the stand-in builds, stores and carries.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;
import java.util.UUID;

public class MessageImpl implements IMMessage {
    String uuid = UUID.randomUUID().toString().replace("-", "");
    String sessionId;
    SessionTypeEnum sessionType;
    String fromAccount;
    String fromNick;
    String content;
    MsgTypeEnum msgType;
    MsgStatusEnum status = MsgStatusEnum.sending;
    AttachStatusEnum attachStatus = AttachStatusEnum.def;
    MsgDirectionEnum direct = MsgDirectionEnum.Out;
    long time = System.currentTimeMillis();
    MsgAttachment attachment;
    Map<String, Object> remoteExtension;
    Map<String, Object> localExtension;
    CustomMessageConfig config;
    /** Text and data of the phone maker's offline push (not rebuilt: the notice comes from the pulled message). */
    String pushContent;
    Map<String, Object> pushPayload;
    boolean remoteRead;

    public MessageImpl(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.msgType = msgType;
        this.fromAccount = Core.account();
        this.fromNick = fromAccount;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
    }

    /** Counts in the receiver's unread number. */
    boolean countsUnread() {
        return msgType != MsgTypeEnum.notification && msgType != MsgTypeEnum.tip
                && (config == null || config.enableUnreadCount);
    }

    @Override public String getUuid() { return uuid; }
    @Override public String getSessionId() { return sessionId; }
    @Override public SessionTypeEnum getSessionType() { return sessionType; }
    @Override public String getFromAccount() { return fromAccount; }
    @Override public void setFromAccount(String account) { fromAccount = account; }
    @Override public String getFromNick() { return fromNick; }
    @Override public String getContent() { return content; }
    @Override public void setContent(String content) { this.content = content; }
    @Override public MsgTypeEnum getMsgType() { return msgType; }
    @Override public MsgStatusEnum getStatus() { return status; }
    @Override public void setStatus(MsgStatusEnum status) { this.status = status; }
    @Override public AttachStatusEnum getAttachStatus() { return attachStatus; }
    @Override public MsgDirectionEnum getDirect() { return direct; }
    @Override public long getTime() { return time; }
    @Override public MsgAttachment getAttachment() { return attachment; }
    @Override public Map<String, Object> getRemoteExtension() { return remoteExtension; }
    @Override public void setRemoteExtension(Map<String, Object> ext) { remoteExtension = ext; }
    @Override public Map<String, Object> getLocalExtension() { return localExtension; }
    @Override public void setLocalExtension(Map<String, Object> ext) { localExtension = ext; }
    public CustomMessageConfig getConfig() { return config; }
    @Override public void setConfig(CustomMessageConfig config) { this.config = config; }
    @Override public void setPushContent(String pushContent) { this.pushContent = pushContent; }
    @Override public void setPushPayload(Map<String, Object> pushPayload) { this.pushPayload = pushPayload; }
    @Override public boolean isRemoteRead() { return remoteRead; }

    @Override
    public boolean isTheSame(IMMessage message) {
        return message != null && uuid.equals(message.getUuid());
    }
}
