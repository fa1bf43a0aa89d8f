/*
 * Abstract mutable holder for the display state of one conversation row: name, last message text
 * and time, head image, unread count, pin value and flags. It uses NetEase enums for session type,
 * message status and message type. Unlike the bean Conversation, it defines no equals, hashCode or
 * compareTo, so two objects with the same conversationId are unequal and any ordering must come
 * from outside. Every accessor reads or writes its field directly, with no checks.
 */
package cn.talvotor.shell.unicomcenter.activity.message.model.pojo;

import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public abstract class Conversation {
    protected String conversationId;
    protected String name;
    protected String lastMessage;
    protected long lastChatTime;
    protected String userHeadImage;
    protected boolean isNotDisturbed;
    protected boolean isShowAltMe;
    protected SessionTypeEnum type;
    /**
     * Stored as an int here, while the bean Conversation reports unread counts as a long, so
     * moving a value from there needs a narrowing cast.
     */
    protected int unReadCount;
    /**
     * A long rather than the boolean isStick of the bean Conversation, and this class gives its
     * values no meaning.
     */
    protected long stick;
    protected MsgStatusEnum msgStatus;
    protected String recentMsgId;

    //群组、拓扑群组类型
    protected int customType;
    /**
     * Stored separately from unReadCount, and nothing here keeps the two consistent.
     */
    protected boolean isRead;
    /**
     * This is NetEase's MsgTypeEnum, not the bean package's enum of the same name, so a value of
     * one cannot be assigned to the other.
     */
    protected MsgTypeEnum msgType;
    protected String messageSender;
    protected int memberCount;

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public void setMsgType(MsgTypeEnum msgType) {
        this.msgType = msgType;
    }

    public String getMessageSender() {
        return messageSender;
    }

    public void setMessageSender(String messageSender) {
        this.messageSender = messageSender;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public long getLastChatTime() {
        return lastChatTime;
    }

    public void setLastChatTime(long lastChatTime) {
        this.lastChatTime = lastChatTime;
    }

    public boolean isNotDisturbed() {
        return isNotDisturbed;
    }

    /**
     * The setter drops the is prefix, following the JavaBean pattern also used by setRead and
     * setShowAltMe.
     */
    public void setNotDisturbed(boolean notDisturbed) {
        isNotDisturbed = notDisturbed;
    }

    public boolean isShowAltMe() {
        return isShowAltMe;
    }

    public void setShowAltMe(boolean showAltMe) {
        isShowAltMe = showAltMe;
    }

    public SessionTypeEnum getType() {
        return type;
    }

    public void setType(SessionTypeEnum type) {
        this.type = type;
    }

    public String getUserHeadImage() {
        return userHeadImage;
    }

    public void setUserHeadImage(String userHeadImage) {
        this.userHeadImage = userHeadImage;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public long getStick() {
        return stick;
    }

    public void setStick(long stick) {
        this.stick = stick;
    }

    public MsgStatusEnum getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(MsgStatusEnum msgStatus) {
        this.msgStatus = msgStatus;
    }

    public String getRecentMsgId() {
        return recentMsgId;
    }

    public void setRecentMsgId(String recentMsgId) {
        this.recentMsgId = recentMsgId;
    }

    public int getCustomType() {
        return customType;
    }

    public void setCustomType(int customType) {
        this.customType = customType;
    }
}
