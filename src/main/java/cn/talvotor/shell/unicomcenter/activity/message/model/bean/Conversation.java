/*
 * Abstract chat conversation whose identity is the identify string. Both equals and hashCode use
 * only that string, so a conversation can serve as a map key or set member. Subclasses supply the
 * last message, unread count, pin and do-not-disturb state, draft, timestamp, avatar and member
 * list. compareTo orders conversations newest first by getLastMessageTime, so sorting a list puts
 * the most recent chat on top.
 */
package cn.talvotor.shell.unicomcenter.activity.message.model.bean;

import android.content.Context;

import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public abstract class Conversation implements Comparable, Serializable {
    /**
     * This class has no setter for identify, so subclasses must assign it. Until then, equals and
     * hashCode throw NullPointerException because they dereference it.
     */
    protected String identify;
    protected String name;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentify() {
        return identify;
    }

    @Override
    public boolean equals(Object other) {

        if (other == this) return true;

        // Because the check compares getClass, two different subclasses that share an identify are
        // still unequal.
        if (other == null || getClass() != other.getClass())
            return false;

        Conversation otherConversation = (Conversation) other;
        return identify.equals(otherConversation.identify);
    }

    @Override
    public int hashCode() {
        return identify.hashCode();
    }

    /**
     * 最近一条消息的发送方
     *
     * @return senderIdentify
     */
    public abstract String getLastMessageSender();

    /**
     * 最近一条消息时间
     */
    public abstract long getLastMessageTime();

    public abstract Message getLastMessage();

    public abstract String getLastMessageSummary();

    public abstract MsgTypeEnum getLastMessageType();

    public abstract String getLastMessageId();

    /**
     * 未读数
     */
    public abstract long getUnreadNum();

    /**
     * 获取置顶
     *
     * @return boolean
     */
    public abstract boolean isStick();

    public abstract void setIsStick(boolean isStick);


    /**
     * 获取当前消息免打扰
     */
    public abstract boolean  isNotDisturbed();

    public abstract void setIsNotDisturbed(boolean isNotDisturbed);


    /**
     * 导航至会话详情页
     *
     * @param context 上下文
     */
    public abstract void navToDetail(Context context);

    /**
     * 获取草稿内容
     */
    public abstract String getDraft();

    /**
     * 获取草稿 时间戳
     */
    public abstract long getDraftTime();

    /**
     * 是否含有草稿
     */
    public abstract boolean hasDraft();

    public abstract void setTs(long ts);

    public abstract long getTs();

    public abstract int getAvatar();

    public abstract List<Contact> getUsers();


    public abstract void setUsers(HashMap<String, Contact> userInfo);

    public abstract String getUserName(String identify);

    public abstract void readAllMessage();


    /**
     * 按最近消息时间倒序排列
     */
    @Override
    public int compareTo(Object o) {

        // A null argument also fails instanceof, so it raises ClassCastException rather than
        // NullPointerException.
        if (!(o instanceof Conversation)) throw new ClassCastException();

        Conversation other = (Conversation) o;

        // Subtracting this time from the other's time gives descending order. For example, if this
        // is at 100 and other is at 200, the gap is 100 and the result is 1, so this sorts after
        // the newer conversation.
        long gap = other.getLastMessageTime() - getLastMessageTime();

        return gap > 0 ? 1 : gap < 0 ? -1 : 0;
    }
}
