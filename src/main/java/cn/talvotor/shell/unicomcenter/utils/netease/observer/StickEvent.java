/*
 * Shared java.util.Observable that broadcasts a RecentContact to every added observer when
 * notifyStickByConversation is called.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.observer;

import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Observable;

public class StickEvent extends Observable {

    private static volatile StickEvent instance;

    public static StickEvent getInstance() {
        if (instance == null) {
            synchronized (StickEvent.class) {
                if (instance == null) {
                    instance = new StickEvent();
                }
            }
        }
        return instance;
    }

    public void notifyStickByConversation(RecentContact recent) {
        // Observable skips notification unless its changed flag is set, and notifyObservers clears
        // the flag again.
        setChanged();
        notifyObservers(recent);
    }

}
