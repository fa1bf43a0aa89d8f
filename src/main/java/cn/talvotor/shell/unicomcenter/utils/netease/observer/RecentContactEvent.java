/*
 * Forwards batches of changed recent contacts from the IM SDK to registered listeners via one
 * shared, lazily created instance. The constructor subscribes to the SDK, so listeners added
 * through register receive lists as soon as the first getInstance returns. The last unRegister
 * cancels the subscription and resets the instance so it can be rebuilt later.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.observer;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:最近会话观察者
 */

public class RecentContactEvent implements Observer<List<RecentContact>> {

    private static volatile RecentContactEvent instance;

    private List<RecentContactInterface> interfaces;

    private RecentContactEvent() {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(this, true);
        interfaces = new ArrayList<>();
    }

    public static RecentContactEvent getInstance() {
        if (instance == null) {
            synchronized (RecentContactEvent.class) {
                if (instance == null) {
                    instance = new RecentContactEvent();
                }
            }
        }
        return instance;
    }


    public void register(RecentContactInterface recentContactInterface) {
        // A null or already present listener is ignored.
        if (recentContactInterface != null && !interfaces.contains(recentContactInterface)) {
            interfaces.add(recentContactInterface);
        }
    }


    public void unRegister(RecentContactInterface recentContactInterface) {
        if (interfaces.contains(recentContactInterface)) {
            interfaces.remove(recentContactInterface);
        }
        if (interfaces.size() == 0) {
            NIMClient.getService(MsgServiceObserve.class).observeRecentContact(this, false);
            instance = null;
        }
    }


    @Override
    public void onEvent(List<RecentContact> recentContacts) {
        // Each listener receives the same list object, so a listener that changes it changes what
        // later listeners see.
        for (RecentContactInterface recentContactInterface : interfaces) {
            recentContactInterface.recentContact(recentContacts);
        }
    }


    public interface RecentContactInterface {
        void recentContact(List<RecentContact> recentContacts);
    }
}
