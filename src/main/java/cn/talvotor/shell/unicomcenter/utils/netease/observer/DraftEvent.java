/*
 * Process-wide java.util.Observable that broadcasts draft changes for a conversation;
 * notifyDraftByConversation hands the given TeamCache to every added Observer.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.observer;

import cn.talvotor.shell.unicomcenter.activity.common.model.caches.TeamCache;

import java.util.Observable;

/**
 * 草稿变更通知
 */
public class DraftEvent extends Observable{
    private static volatile DraftEvent instance;

    public static DraftEvent getInstance() {
        if (instance == null) {
            synchronized (DraftEvent.class) {
                if (instance == null) {
                    instance = new DraftEvent();
                }
            }
        }
        return instance;
    }

    public DraftEvent() {
    }

    /**
     * 抛出异动
     */
    public void notifyDraftByConversation(TeamCache recent) {
        // setChanged must come first; without it notifyObservers returns without calling any
        // observer.
        setChanged();
        notifyObservers(recent);
    }

}
