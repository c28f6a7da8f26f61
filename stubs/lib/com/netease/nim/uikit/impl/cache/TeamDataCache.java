/* Stand-in for the NetEase NIM UIKit (a source module, not served): called members only, over the NIM SDK stand-in. */
package com.netease.nim.uikit.impl.cache;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.HashMap;
import java.util.Map;

/** The teams of the logged-in account, cached from TeamService. */
public class TeamDataCache {
    private static final TeamDataCache instance = new TeamDataCache();
    private final Map<String, Team> cache = new HashMap<>();

    public static TeamDataCache getInstance() {
        return instance;
    }

    /** Reloads the cache from the account's team list. */
    public synchronized void buildCache() {
        cache.clear();
        for (Team t : NIMClient.getService(TeamService.class).queryTeamListBlock()) cache.put(t.getId(), t);
    }

    public synchronized Team getTeamById(String teamId) {
        if (teamId == null) return null;
        if (!cache.containsKey(teamId)) buildCache();
        return cache.get(teamId);
    }
}
