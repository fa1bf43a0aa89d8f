/*
 * Passes each deleted recent contact reported by the IM SDK to registered listeners, using one
 * shared instance that subscribes itself when getInstance first builds it. Listeners are kept in
 * registration order, without nulls or duplicates. When unRegister leaves no listeners, the
 * deletion subscription is cancelled and the shared instance reset, so the next getInstance
 * subscribes again.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.observer;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:删除会话监听
 */

public class RecentContactDeleteEvent implements Observer<RecentContact> {

    private static volatile RecentContactDeleteEvent instance;

    private List<RecentContactDeleteInterface> interfaces;

    private RecentContactDeleteEvent() {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContactDeleted(this, true);
        interfaces = new ArrayList<>();
    }


    public static RecentContactDeleteEvent getInstance() {
        if (instance == null) {
            synchronized (RecentContactDeleteEvent.class) {
                if (instance == null) {
                    instance = new RecentContactDeleteEvent();
                }
            }
        }
        return instance;
    }


    public void register(RecentContactDeleteInterface i) {
        if (i != null && !interfaces.contains(i)) {
            interfaces.add(i);
        }
    }


    public void unRegister(RecentContactDeleteInterface i) {
        if (interfaces.contains(i)) {
            interfaces.remove(i);
        }
        // This check runs even if the listener was never registered, so unRegister on an instance
        // with no listeners also unsubscribes it.
        if (interfaces.size() == 0) {
            NIMClient.getService(MsgServiceObserve.class).observeRecentContactDeleted(this, false);
            // A caller still holding the old reference after this keeps an instance that no longer
            // gets SDK events.
            instance = null;
        }
    }


    @Override
    public void onEvent(RecentContact recentContact) {
        for (RecentContactDeleteInterface recentContactInterface : interfaces) {
            recentContactInterface.deleteRecentContact(recentContact);
        }
    }


    public interface RecentContactDeleteInterface {
        void deleteRecentContact(RecentContact recentContact);
    }
}
