/*
 * Singleton that subscribes to the SDK's message read receipts and hands each receipt list to
 * every registered listener in order. Registration skips null and duplicate listeners.
 * Unregistering the last listener unsubscribes from the SDK and clears the instance, so the next
 * getInstance call starts a new subscription.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.observer;

import cn.talvotor.shell.unicomcenter.activity.message.event.MessageEvent;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;

import java.util.ArrayList;
import java.util.List;

public class MessageReadEvent implements Observer<List<MessageReceipt>> {

    private static volatile MessageReadEvent instance;
    private List<MessageReadListener> messageReadListeners;

    private MessageReadEvent() {
        messageReadListeners = new ArrayList<>();
        NIMClient.getService(MsgServiceObserve.class).observeMessageReceipt(this, true);
    }

    public static MessageReadEvent getInstance() {
        if (instance == null) {
            synchronized (MessageEvent.class) {
                if (instance == null) {
                    instance = new MessageReadEvent();
                }
            }
        }
        return instance;
    }

    public void registerMessageReadEvent(MessageReadListener messageReadListener) {
        if (messageReadListener != null) {
            if (!messageReadListeners.contains(messageReadListener)) {
                messageReadListeners.add(messageReadListener);
            }
        }
    }

    public void unRegisterMessageReadEvent(MessageReadListener messageReadListener) {
        // A null argument removes nothing but still reaches the empty check below, so it can end
        // the subscription when no listeners remain.
        if (messageReadListener != null) {
            messageReadListeners.remove(messageReadListener);
        }

        if (messageReadListeners.size() == 0) {
            NIMClient.getService(MsgServiceObserve.class).observeMessageReceipt(this, false);
            instance = null;
        }
    }


    @Override
    public void onEvent(List<MessageReceipt> messageReceipts) {
        // Every listener receives the same list object, so a change one listener makes to it is
        // seen by the listeners after it.
        for (MessageReadListener messageReadListener : messageReadListeners) {
            messageReadListener.messageReadReceipt(messageReceipts);
        }
    }

    public interface MessageReadListener {
        void messageReadReceipt(List<MessageReceipt> messageReceipts);
    }
}
