/*
 * Broadcasts team updates from the IM SDK to registered listeners via one shared instance that is
 * created, and subscribed to the SDK, on the first getInstance call. Each batch of updated teams
 * reaches every listener in registration order. Once unRegister removes the last listener, the
 * subscription is cancelled and the instance reset.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.observer;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:群资料更新监听
 */

public class TeamUpdateEvent implements Observer<List<Team>> {


    /**
     * volatile lets the double-checked lock in getInstance hand out only a fully constructed
     * instance.
     */
    private static volatile TeamUpdateEvent instance;


    private List<TeamInterface> interfaces;

    private TeamUpdateEvent() {
        NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(this, true);
        interfaces = new ArrayList<>();
    }


    public static TeamUpdateEvent getInstance() {
        if (instance == null) {
            synchronized (TeamUpdateEvent.class) {
                if (instance == null) {
                    instance = new TeamUpdateEvent();
                }
            }
        }
        return instance;
    }


    public void register(TeamInterface i) {
        if (i != null && !interfaces.contains(i)) {
            interfaces.add(i);
        }
    }


    public void unRegister(TeamInterface i) {
        if (interfaces.contains(i)) {
            interfaces.remove(i);
        }
        if (interfaces.size() == 0) {
            NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(this, false);
            instance = null;
        }
    }


    @Override
    public void onEvent(List<Team> teams) {
        // All listeners get the same list reference.
        for (TeamInterface teamInterface : interfaces) {
            teamInterface.teamUpdate(teams);
        }
    }


    public interface TeamInterface {
        void teamUpdate(List<Team> teams);
    }
}
