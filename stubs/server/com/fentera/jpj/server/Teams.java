/*
 * Part of the backend stand-in (see BackendServer): IM teams (group chats), kept by the IM server
 * (LocalImServer) and changed through it as the backend changes them: a user joins a team (from its
 * QR code), a member adds members, the team's owner removes one (any member may remove himself,
 * i.e. leave), and the owner dismisses the team.
 */
package com.fentera.jpj.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.LocalImServer;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Teams {
    private final BackendServer server;

    Teams(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.route("team/joinTeam", r -> {
            String me = Accounts.str(r.user(), "guid");
            team(r.required("teamId"));
            LocalImServer.get().addTeamMembers(r.required("teamId"), Collections.singletonList(me));
            return null;
        });
        server.route("team/addGroupMembers", r -> {
            JsonObject body = r.bodyObject();
            String teamId = Accounts.str(body, "imGuid");
            team(teamId);
            if (!LocalImServer.get().teamMembers(teamId).contains(Accounts.str(r.user(), "guid"))) throw new BackendServer.ApiError(0, "您不是该群成员");
            List<String> members = new ArrayList<>();
            if (body.has("groupMembers")) for (JsonElement e : body.getAsJsonArray("groupMembers")) members.add(e.getAsString());
            LocalImServer.get().addTeamMembers(teamId, members);
            return null;
        });
        server.route("team/deleteGroupMember", r -> {
            String me = Accounts.str(r.user(), "guid"), account = r.required("account");
            Team team = team(r.required("teamId"));
            if (!me.equals(account) && !me.equals(team.getCreator())) throw new BackendServer.ApiError(0, "只有群主可以移除成员");
            if (!LocalImServer.get().removeTeamMember(team.getId(), account)) throw new BackendServer.ApiError(0, "该用户不在群中");
            return null;
        });
        server.route("team/deleteGroup", r -> {
            Team team = team(r.required("teamId"));
            if (!Accounts.str(r.user(), "guid").equals(team.getCreator())) throw new BackendServer.ApiError(0, "只有群主可以解散该群");
            LocalImServer.get().dismissTeam(team.getId());
            return null;
        });
    }

    private static Team team(String teamId) {
        Team team = LocalImServer.get().team(teamId);
        if (team == null) throw new BackendServer.ApiError(0, "群不存在");
        return team;
    }
}
