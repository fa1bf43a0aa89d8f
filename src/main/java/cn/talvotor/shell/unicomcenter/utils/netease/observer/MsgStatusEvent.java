/*
 * Relays message-status updates from the IM SDK to in-app listeners through one lazily built
 * shared instance. Its constructor subscribes it to the SDK, register collects listeners, and
 * onEvent hands each update to them in registration order. Once unRegister empties the list, the
 * SDK subscription is dropped and the instance cleared, so a later getInstance builds and
 * subscribes a new one.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.observer;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:消息状态监听
 */
public class MsgStatusEvent implements Observer<IMMessage> {

    /**
     * volatile lets the double-checked lock in getInstance see only a fully built instance.
     */
    private static volatile MsgStatusEvent instance;


    private List<MsgStatusInterface> interfaceList = new ArrayList<>();


    private MsgStatusEvent() {
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(this, true);
    }


    public static MsgStatusEvent getInstance() {
        if (instance == null) {
            synchronized (MsgStatusEvent.class) {
                if (instance == null) {
                    instance = new MsgStatusEvent();
                }
            }
        }
        return instance;
    }


    public void register(MsgStatusInterface msgStatusInterface) {
        // Null and duplicate listeners are skipped, so each listener gets an update once.
        if (msgStatusInterface != null && !interfaceList.contains(msgStatusInterface)) {
            interfaceList.add(msgStatusInterface);
        }
    }


    public void unRegister(MsgStatusInterface msgStatusInterface) {
        if (interfaceList.contains(msgStatusInterface)) {
            interfaceList.remove(msgStatusInterface);
        }
        if (interfaceList.size() == 0) {
            NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(this, false);
            instance = null;
        }
    }

    @Override
    public void onEvent(IMMessage imMessage) {
        for (MsgStatusInterface msgStatusInterface : interfaceList) {
            msgStatusInterface.msgStatus(imMessage);
        }
    }

    public interface MsgStatusInterface {
        void msgStatus(IMMessage message);
    }
}
