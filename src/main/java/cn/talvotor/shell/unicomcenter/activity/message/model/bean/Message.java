/*
 * Abstract wrapper over a NetEase IM IMMessage that adds a flag for whether a timestamp appears
 * above the message. Equality and hashing use only the wrapped message's uuid. isSelf compares the
 * sender account with the value returned by NIMLoginInfo.getLoginInfo(). Subclasses provide save
 * and getSummary.
 */
package cn.talvotor.shell.unicomcenter.activity.message.model.bean;

import cn.talvotor.shell.unicomcenter.utils.netease.NIMLoginInfo;

import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public abstract class Message {

    protected final String TAG = "Message";

    /**
     * Must be set through setMessage before isSelf, setHasTime, equals, hashCode, isSendFail or
     * getSender run, because each of them dereferences it.
     */
    IMMessage message;

    private boolean hasTime;

    public Message() {

    }

    public IMMessage getMessage() {
        return message;
    }

    public void setMessage(IMMessage message) {
        this.message = message;
    }

    public boolean isSelf() {
        return message.getFromAccount().equals(NIMLoginInfo.getLoginInfo( ));
    }

    public boolean getHasTime() {
        return hasTime;
    }

    /**
     * 与上一条消息间隔超过两分钟时显示时间
     */
    public void setHasTime(IMMessage pre) {
        if (pre == null){
            hasTime = true;
        } else {
            // The limit is 2 * 60 * 1000 = 120000 ms. A gap of 130000 ms sets hasTime, while a gap
            // of exactly 120000 ms does not.
            hasTime = message.getTime() - pre.getTime() > 2 * 60 * 1000;
        }
    }

    @Override
    public boolean equals(Object other) {

        if (other == this) return true;

        if (other == null || getClass() != other.getClass()) return false;

        Message message = (Message)other;

        return this.message.getUuid().equals(message.message.getUuid());
    }

    @Override
    public int hashCode() {
        return message.getUuid().hashCode();
    }

    public abstract void save();

    public abstract String getSummary();

    public boolean isSendFail() {
        if (message.getStatus() == MsgStatusEnum.fail) {
            return true;
        } else {
            return false;
        }
    }

    public String getSender(){
        // A null sender account yields an empty string instead of the nick.
        if (message.getFromAccount()==null){
            return "";
        }else{
            return message.getFromNick();
        }
    }

    public String getSenderFaceUrl(){
        return null;
    }
}
