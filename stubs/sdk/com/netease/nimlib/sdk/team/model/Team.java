// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.team.model.Team.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamUpdateModeEnum;

import java.io.Serializable;

/** A group chat, as the logged-in account last saw it. */
public interface Team extends Serializable {
    String getId();

    String getName();

    /** The owner's account. */
    String getCreator();

    String getIcon();

    String getAnnouncement();

    int getMemberCount();

    TeamUpdateModeEnum getTeamUpdateMode();

    /** False once this account has left the team, was removed, or the team was dismissed. */
    boolean isMyTeam();

    /** This account turned the team's notifications off (TeamService.muteTeam). */
    boolean mute();
}
