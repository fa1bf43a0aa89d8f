// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.team.model.TeamMember.
package com.netease.nimlib.sdk.team.model;

import java.io.Serializable;

public interface TeamMember extends Serializable {
    String getAccount();

    String getTeamNick();
}
