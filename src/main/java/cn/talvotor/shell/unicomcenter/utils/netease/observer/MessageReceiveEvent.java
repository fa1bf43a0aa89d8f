/*
 * Relays newly received messages from the SDK to registered listeners and also lets the app inject
 * a locally created message. The singleton subscribes when first created; once the last listener
 * is removed, it unsubscribes and clears itself. onEvent passes each incoming batch to all
 * listeners. localNewMessage wraps one message in a single-item list and delivers it only to
 * listeners that are ChatPresenter or SearchResultPresenter instances.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.observer;

import cn.talvotor.shell.unicomcenter.activity.message.presenter.ChatPresenter;
import cn.talvotor.shell.unicomcenter.activity.message.presenter.SearchResultPresenter;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 收到新消息通知
 */
public class MessageReceiveEvent implements Observer<List<IMMessage>> {
    private static MessageReceiveEvent instance;

    private List<MessageReceiveListener> listeners;

    public interface MessageReceiveListener {
        void receiveMessage(List<IMMessage> messages);
    }

    private MessageReceiveEvent() {
        listeners = new ArrayList<>();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(this, true);
    }

    public static MessageReceiveEvent getInstance() {
        if (instance == null) {
            instance = new MessageReceiveEvent();
        }
        return instance;
    }

    /**
     * Null and already registered listeners are ignored, so each listener gets one call per batch.
     */
    public void registerMessageReceiveEvent(MessageReceiveListener messageReceiveListener) {
        if (messageReceiveListener != null) {
            if (!listeners.contains(messageReceiveListener)) {
                listeners.add(messageReceiveListener);
            }
        }
    }


    public void unMessageReceiveEvent(MessageReceiveListener messageReceiveListener) {
        if (listeners.contains(messageReceiveListener)) {
            listeners.remove(messageReceiveListener);
        }

        // Reached even for a listener that was never registered, so an unmatched call on an empty
        // list still ends the subscription.
        if (listeners.size() == 0) {
            NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(this, false);
            instance = null;
        }

    }

    @Override
    public void onEvent(List<IMMessage> imMessages) {
        for (MessageReceiveListener listener : listeners) {
            listener.receiveMessage(imMessages);
        }
    }

    public void localNewMessage(IMMessage message) {
        // A new list is built on each call, so a locally injected message never shares a list with
        // an SDK batch.
        List<IMMessage> imMessages = new ArrayList<>();
        imMessages.add(message);
        for (MessageReceiveListener listener : listeners) {
            if (listener instanceof ChatPresenter) {
                listener.receiveMessage(imMessages);
            } else if (listener instanceof SearchResultPresenter) {
                listener.receiveMessage(imMessages);
            }
        }
    }
}
