/*
 * Singleton that subscribes to the SDK's team member removal events and forwards each
 * removed-member list unchanged to every registered callback. The subscription starts when
 * getInstance first builds the object. It ends, and the instance is cleared, when unRegister
 * leaves no callbacks, so later use creates a fresh subscription.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.observer;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

public class MemberRemoveEvent implements Observer<List<TeamMember>> {
    private static volatile MemberRemoveEvent instance;


    private MemberRemoveEvent() {
        NIMClient.getService(TeamServiceObserver.class).observeMemberRemove(this, true);
        interfaces = new ArrayList<>();
    }

    public static MemberRemoveEvent getInstance() {
        if (instance == null) {
            synchronized (MemberRemoveEvent.class) {
                if (instance == null) {
                    instance = new MemberRemoveEvent();
                }
            }
        }
        return instance;
    }

    private List<MemberRemoveInterface> interfaces;


    public void register(MemberRemoveInterface removeInterface) {
        if (removeInterface != null) {
            // Null and duplicate callbacks are skipped, keeping each callback to one call per
            // event.
            if (!interfaces.contains(removeInterface)) {
                interfaces.add(removeInterface);
            }
        }
    }

    public void unRegister(MemberRemoveInterface removeInterface) {
        if (interfaces.contains(removeInterface)) {
            interfaces.remove(removeInterface);
        }
        // Also true when the argument was never registered, so a stray unRegister on an empty list
        // ends the subscription.
        if (interfaces.size() == 0) {
            NIMClient.getService(TeamServiceObserver.class).observeMemberRemove(this, false);
            instance = null;
        }
    }

    @Override
    public void onEvent(List<TeamMember> teamMembers) {
        for (MemberRemoveInterface removeInterface : interfaces) {
            removeInterface.memberRemove(teamMembers);
        }
    }

    public interface MemberRemoveInterface {
        void memberRemove(List<TeamMember> teamMembers);
    }

}
