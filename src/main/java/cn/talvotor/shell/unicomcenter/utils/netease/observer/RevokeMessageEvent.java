/*
 * Handles message recalls reported by the IM SDK. For each recall it first saves locally a tip
 * message built from the recalled message, then tells every registered listener which message was
 * recalled. One shared instance subscribes on creation and unsubscribes, resetting itself, when
 * unRegister empties the listener list. revokeMessage lets app code push a recall to listeners
 * directly, but it reaches only instances of ChatPresenter or SearchResultPresenter.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.observer;

import cn.talvotor.shell.unicomcenter.activity.message.presenter.ChatPresenter;
import cn.talvotor.shell.unicomcenter.activity.message.presenter.SearchResultPresenter;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.IMMessageFactory;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:撤回消息的观察
 */

public class RevokeMessageEvent implements Observer<RevokeMsgNotification> {


    private static volatile RevokeMessageEvent instance;


    /**
     * Read by both revokeMessage and onEvent, in registration order.
     */
    List<RevokeMessageInterface> listeners;


    private RevokeMessageEvent() {
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(this, true);
        listeners = new ArrayList<>();
    }


    public static RevokeMessageEvent getInstance() {
        if (instance == null) {
            synchronized (RevokeMessageEvent.class) {
                if (instance == null) {
                    instance = new RevokeMessageEvent();
                }
            }
        }
        return instance;
    }


    /**
     * Null and duplicate listeners are ignored.
     */
    public void register(RevokeMessageInterface revokeMessageInterface) {
        if (revokeMessageInterface != null && !listeners.contains(revokeMessageInterface)) {
            listeners.add(revokeMessageInterface);
        }
    }


    public void unRegister(RevokeMessageInterface revokeMessageInterface) {
        if (listeners.contains(revokeMessageInterface)) {
            listeners.remove(revokeMessageInterface);
        }
        if (listeners.size() == 0) {
            NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(this, false);
            instance = null;
        }
    }

    public void revokeMessage(IMMessage message) {
        for (RevokeMessageInterface revokeMessageInterface : listeners) {
            // Listeners of any other type are skipped here, while onEvent reaches all of them.
            if (revokeMessageInterface instanceof ChatPresenter) {
                revokeMessageInterface.revokeMessage(message);
            } else if (revokeMessageInterface instanceof SearchResultPresenter) {
                revokeMessageInterface.revokeMessage(message);
            }
        }
    }

    @Override
    public void onEvent(RevokeMsgNotification revokeMsgNotification) {
        // A notification without a message is dropped entirely: nothing is saved and no listener
        // is called.
        if (revokeMsgNotification != null && revokeMsgNotification.getMessage() != null) {
            //把tip类型消息保存到本地
            NIMClient.getService(MsgService.class).saveMessageToLocalEx(IMMessageFactory.tipsMessage(
                    revokeMsgNotification.getMessage(),
                    2,
                    revokeMsgNotification.getMessage().getContent(),
                    revokeMsgNotification.getMessage().getMsgType()),
                    false,
                    revokeMsgNotification.getMessage().getTime());

            // The tip is saved before any listener is told. It is saved with the recalled
            // message's own time and the flag false.
            for (RevokeMessageInterface revokeMessageInterface : listeners) {
                revokeMessageInterface.revokeMessage(revokeMsgNotification.getMessage());
            }
        }
    }


    public interface RevokeMessageInterface {
        void revokeMessage(IMMessage message);
    }


}
