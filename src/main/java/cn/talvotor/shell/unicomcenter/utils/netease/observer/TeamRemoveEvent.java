/*
 * Notifies registered listeners whenever the IM SDK reports a removed team, using one lazily
 * created shared instance that subscribes in its constructor. register skips nulls and duplicates,
 * and onEvent passes the team to each listener in order. When unRegister leaves the list empty,
 * the subscription ends and the instance is reset for a later rebuild.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.observer;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:群移除监听
 */

public class TeamRemoveEvent implements Observer<Team> {


    private static volatile TeamRemoveEvent instance;


    private List<TeamRemoveInterface> interfaces;

    private TeamRemoveEvent() {
        NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(this, true);
        interfaces = new ArrayList<>();
    }


    public static TeamRemoveEvent getInstance() {
        if (instance == null) {
            synchronized (TeamRemoveEvent.class) {
                if (instance == null) {
                    instance = new TeamRemoveEvent();
                }
            }
        }
        return instance;
    }


    public void register(TeamRemoveInterface i) {
        if (i != null && !interfaces.contains(i)) {
            interfaces.add(i);
        }
    }


    public void unRegister(TeamRemoveInterface i) {
        if (interfaces.contains(i)) {
            interfaces.remove(i);
        }
        // Also reached when the argument was never registered, so such a call on an instance with
        // no listeners unsubscribes it.
        if (interfaces.size() == 0) {
            NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(this, false);
            instance = null;
        }
    }

    @Override
    public void onEvent(Team team) {
        for (TeamRemoveInterface teamRemoveInterface : interfaces) {
            teamRemoveInterface.teamRemove(team);
        }
    }

    public interface TeamRemoveInterface {
        void teamRemove(Team team);
    }

}
