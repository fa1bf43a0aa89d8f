/*
 * Delivers team member updates from the IM SDK to registered listeners through one shared instance
 * that subscribes itself when getInstance first creates it. Each update list goes to every
 * listener in registration order. Removing the last listener with unRegister cancels the
 * subscription and resets the instance, so a later getInstance subscribes anew.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.observer;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

public class TeamMemberUpdateEvent implements Observer<List<TeamMember>> {


    private static volatile TeamMemberUpdateEvent instance;


    private List<TeamMemberInterface> interfaces;

    private TeamMemberUpdateEvent() {
        NIMClient.getService(TeamServiceObserver.class).observeMemberUpdate(this, true);
        interfaces = new ArrayList<>();
    }


    public static TeamMemberUpdateEvent getInstance() {
        if (instance == null) {
            synchronized (TeamMemberUpdateEvent.class) {
                if (instance == null) {
                    instance = new TeamMemberUpdateEvent();
                }
            }
        }
        return instance;
    }


    public void register(TeamMemberInterface i) {
        // Null and duplicate listeners are ignored, so no listener is called twice per update.
        if (i != null && !interfaces.contains(i)) {
            interfaces.add(i);
        }
    }


    public void unRegister(TeamMemberInterface i) {
        if (interfaces.contains(i)) {
            interfaces.remove(i);
        }
        if (interfaces.size() == 0) {
            NIMClient.getService(TeamServiceObserver.class).observeMemberUpdate(this, false);
            // Callers must fetch the instance again through getInstance after this, since old
            // references stay unsubscribed.
            instance = null;
        }
    }

    @Override
    public void onEvent(List<TeamMember> teamMembers) {
        for (TeamMemberInterface memberInterface : interfaces) {
            memberInterface.teamMemberUpdate(teamMembers);
        }
    }


    public interface TeamMemberInterface {
        void teamMemberUpdate(List<TeamMember> teamMembers);
    }
}
