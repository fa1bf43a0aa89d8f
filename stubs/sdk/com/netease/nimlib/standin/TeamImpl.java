// Part of the stand-in for the NetEase IM SDK: the Team and TeamMember it keeps, as the server last sent them.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.team.constant.TeamUpdateModeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

public class TeamImpl implements Team {
    String id;
    String name;
    String creator;
    String icon;
    String announcement;
    TeamUpdateModeEnum updateMode = TeamUpdateModeEnum.All;
    List<String> members = new ArrayList<>();
    boolean valid = true;
    /** The account that holds this copy. */
    String owner;
    boolean muted;

    @Override public String getId() { return id; }
    @Override public String getName() { return name; }
    @Override public String getCreator() { return creator; }
    @Override public String getIcon() { return icon; }
    @Override public String getAnnouncement() { return announcement; }
    @Override public int getMemberCount() { return members.size(); }
    @Override public TeamUpdateModeEnum getTeamUpdateMode() { return updateMode; }
    @Override public boolean isMyTeam() { return valid && members.contains(owner); }
    @Override public boolean mute() { return muted; }

    List<TeamMember> memberList() {
        List<TeamMember> list = new ArrayList<>();
        for (String account : members) {
            list.add(new Member(account));
        }
        return list;
    }

    static class Member implements TeamMember {
        final String account;

        Member(String account) {
            this.account = account;
        }

        @Override public String getAccount() { return account; }
        /** No team nicknames are kept: empty. */
        @Override public String getTeamNick() { return ""; }
    }
}
