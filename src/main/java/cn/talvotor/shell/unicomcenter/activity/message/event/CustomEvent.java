/*
 * A single shared Observable broadcasts app-wide change notices. Each sender method marks the
 * object changed, then calls notifyObservers with a NotifyData that pairs an optionType with an
 * optional payload. java.util.Observable hands that NotifyData to every registered observer as the
 * update argument, on the calling thread, so observers branch on its type field.
 */
package cn.talvotor.shell.unicomcenter.activity.message.event;

import cn.talvotor.shell.unicomcenter.utils.netease.CommonMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMTipMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * class function： 动作执行者（与被观察者）
 *
 */
public class CustomEvent extends Observable {

    public enum optionType {
        MSGSTATE,
        NICKNAME,
        FORWARDSUCCEED,
        NETWORKSTATE,
        NOTDISTURB,
        STICK,
        REFRESH,
        CONTACT,
        MEMBER_COUNT_CHANGE, // 群成员数量改变
        DELETE_MESSAGE,
        AVCHAT_DICONNECT
    }

    public class NotifyData {
        public final optionType type;
        public final Object data;

        NotifyData(optionType type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile CustomEvent instance;

    private CustomEvent() {

    }

    public static CustomEvent getInstance() {
        if (instance == null) {
            synchronized (CustomEvent.class) {
                if (instance == null) {
                    instance = new CustomEvent();
                }
            }
        }
        return instance;
    }


    public void refreshData() {
        // notifyObservers does nothing unless the changed flag is set, so every sender calls
        // setChanged first; notification clears the flag again.
        setChanged();
        notifyObservers(new NotifyData(optionType.REFRESH, null));
    }

    public void refreshContact() {
        setChanged();
        notifyObservers(new NotifyData(optionType.CONTACT, null));
    }

    // 群成员数量改变
    public void memberCountChange(boolean isAdd, int count) {
        // The payload stores isAdd as 1 or 0, so memberCountChange(true, 3) sends {isAdd=1,
        // count=3}.
        Map<String, Integer> map = new HashMap<>();
        map.put("isAdd", isAdd ? 1 : 0);
        map.put("count", count);
        setChanged();
        notifyObservers(new NotifyData(optionType.MEMBER_COUNT_CHANGE, map));
    }

    // 删除消息
    public void deleteMessage(CommonMessage message) {
        setChanged();
        notifyObservers(new NotifyData(optionType.DELETE_MESSAGE, message));
    }

    /**
     * 消息转发成功后通知
     */
    public void notifyForwardMsgSucceed(){
        setChanged();
        notifyObservers(new NotifyData(optionType.FORWARDSUCCEED, null));
    }

    // 音视频通话断开，有提示消息
    public void avChatDisconnect(NIMTipMessage message) {
        setChanged();
        notifyObservers(new NotifyData(optionType.AVCHAT_DICONNECT, message));
    }
}
