// Part of the stand-in for the NetEase IM SDK: the TeamService NIMClient hands out.
package com.netease.nimlib.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Changes go to the server (im/team/...), whose reply carries the team as it now is. */
public class TeamServiceImpl implements TeamService {

    /** Keeps the replied team, tells the observers, and returns it. */
    private static TeamImpl took(JsonObject reply) {
        Store s = Core.store();
        if (s == null) {
            return Wire.team(reply.getAsJsonObject("team"), null);
        }
        TeamImpl old = s.teams.get(Wire.str(reply.getAsJsonObject("team"), "id"));
        TeamImpl now = Core.applyTeam(s, reply.getAsJsonObject("team"));
        Core.tellTeamChange(old, now);
        return now;
    }

    /** A change the caller only learns went through: the replied team is kept, the future gets nothing. */
    private static InvocationFuture<Void> change(String path, Map<String, String> params) {
        final Future<Void> f = new Future<>();
        Core.request(path, params, f, r -> {
            took(r);
            f.success(null);
        });
        return f;
    }

    private static String join(List<String> accounts) {
        return accounts == null ? "" : String.join(",", accounts);
    }

    @Override
    public InvocationFuture<CreateTeamResult> createTeam(Map<TeamFieldEnum, Serializable> fields, TeamTypeEnum type,
                                                         String postscript, List<String> members) {
        final Future<CreateTeamResult> f = new Future<>();
        Map<String, String> p = Core.params("members", join(members));
        for (Map.Entry<TeamFieldEnum, Serializable> e : fields.entrySet()) {
            p.put(e.getKey().name(), String.valueOf(e.getValue()));
        }
        Core.request("im/team/create", p, f, r -> f.success(new CreateTeamResult(took(r))));
        return f;
    }

    @Override
    public InvocationFuture<List<String>> addMembers(String teamId, List<String> accounts) {
        final Future<List<String>> f = new Future<>();
        Core.request("im/team/add", Core.params("tid", teamId, "accounts", join(accounts)), f, r -> {
            took(r);
            List<String> refused = new ArrayList<>();
            for (JsonElement e : r.getAsJsonArray("refused")) {
                refused.add(e.getAsString());
            }
            f.success(refused);
        });
        return f;
    }

    @Override
    public InvocationFuture<Void> removeMembers(String teamId, List<String> accounts) {
        return change("im/team/remove", Core.params("tid", teamId, "accounts", join(accounts)));
    }

    @Override
    public InvocationFuture<Void> quitTeam(String teamId) {
        return change("im/team/quit", Core.params("tid", teamId));
    }

    @Override
    public InvocationFuture<Void> dismissTeam(String teamId) {
        return change("im/team/dismiss", Core.params("tid", teamId));
    }

    @Override
    public InvocationFuture<List<TeamMember>> transferTeam(String teamId, String account, boolean quit) {
        final Future<List<TeamMember>> f = new Future<>();
        Core.request("im/team/transfer", Core.params("tid", teamId, "target", account, "quit", String.valueOf(quit)),
                f, r -> f.success(took(r).memberList()));
        return f;
    }

    @Override
    public InvocationFuture<Void> updateTeam(String teamId, TeamFieldEnum field, Serializable value) {
        return change("im/team/update", Core.params("tid", teamId, "field", field.name(),
                "value", value == null ? "" : String.valueOf(value)));
    }

    /** Whether this account is told of the team's messages: kept with the account's local data. */
    @Override
    public InvocationFuture<Void> muteTeam(String teamId, TeamMessageNotifyTypeEnum notifyType) {
        Future<Void> f = new Future<>();
        Store s = Core.store();
        TeamImpl t = s == null ? null : s.teams.get(teamId);
        if (t == null || !t.isMyTeam()) {
            f.fail(s == null ? 1000 : 803);
            return f;
        }
        boolean mute = notifyType == TeamMessageNotifyTypeEnum.Mute;
        if (mute) {
            s.mutedTeams.add(teamId);
        } else {
            s.mutedTeams.remove(teamId);
        }
        t.muted = mute;
        List<Team> list = new ArrayList<>();
        list.add(t);
        Core.fire(Core.Kind.TEAM_UPDATE, list);
        f.success(null);
        return f;
    }

    @Override
    public InvocationFuture<Team> queryTeam(String teamId) {
        Future<Team> f = new Future<>();
        Team t = queryTeamBlock(teamId);
        if (t == null) {
            f.fail(803);
        } else {
            f.success(t);
        }
        return f;
    }

    @Override
    public Team queryTeamBlock(String teamId) {
        Store s = Core.store();
        return s == null || teamId == null ? null : s.teams.get(teamId);
    }

    /** Asks the server: also finds teams this account is not in. */
    @Override
    public InvocationFuture<Team> searchTeam(String teamId) {
        final Future<Team> f = new Future<>();
        Core.request("im/team/get", Core.params("tid", teamId), f,
                r -> f.success(Wire.team(r.getAsJsonObject("team"), Core.account())));
        return f;
    }

    @Override
    public InvocationFuture<List<Team>> queryTeamList() {
        Future<List<Team>> f = new Future<>();
        f.success(queryTeamListBlock());
        return f;
    }

    @Override
    public List<Team> queryTeamListBlock() {
        List<Team> list = new ArrayList<>();
        Store s = Core.store();
        if (s != null) {
            for (TeamImpl t : s.teams.values()) {
                if (t.isMyTeam()) {
                    list.add(t);
                }
            }
        }
        return list;
    }

    @Override
    public InvocationFuture<List<TeamMember>> queryMemberList(String teamId) {
        Future<List<TeamMember>> f = new Future<>();
        TeamImpl t = (TeamImpl) queryTeamBlock(teamId);
        if (t == null) {
            f.fail(803);
        } else {
            f.success(t.memberList());
        }
        return f;
    }
}
