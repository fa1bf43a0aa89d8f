/*
 * Singleton relay for the SDK's custom notifications. Built on the first getInstanse call, it
 * subscribes itself and passes each notification to every registered listener in registration
 * order. Once unRegister leaves the list empty it unsubscribes and clears the instance, so a later
 * getInstanse builds and subscribes a new one.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.observer;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import java.util.ArrayList;
import java.util.List;

public class CustomNotificationEvent implements Observer<CustomNotification> {

    private static CustomNotificationEvent instanse;
    private List<CustomNotificationListener> listeners;

    private CustomNotificationEvent() {
        listeners = new ArrayList<>();
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(this, true);
    }

    public static CustomNotificationEvent getInstanse() {
        if (instanse == null) {
            instanse = new CustomNotificationEvent();
        }
        return instanse;
    }

    public void register(CustomNotificationListener customNotificationListener) {
        if (customNotificationListener != null) {
            // Null and repeated registrations are ignored, so each listener receives a
            // notification once.
            if (!listeners.contains(customNotificationListener)) {
                listeners.add(customNotificationListener);
            }
        }
    }

    public void unRegister(CustomNotificationListener customNotificationListener) {
        if (listeners.contains(customNotificationListener)) {
            listeners.remove(customNotificationListener);
        }
        // Runs even if the listener was not in the list, so calling unRegister on an empty relay
        // still ends the subscription.
        if (listeners.size() == 0) {
            NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(this, false);
            instanse = null;
        }
    }

    @Override
    public void onEvent(CustomNotification customNotification) {
        // Listeners are called synchronously inside onEvent, in registration order, and all
        // receive the same notification object.
        for (CustomNotificationListener customNotificationListener : listeners) {
            customNotificationListener.customNotificationReceive(customNotification);
        }
    }

    public interface CustomNotificationListener {
        void customNotificationReceive(CustomNotification customNotification);
    }
}
