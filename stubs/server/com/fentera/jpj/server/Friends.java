/*
 * Part of the backend stand-in (see BackendServer): friends. Each user's friend list as stored; a new
 * user, and a guest, has none.
 */
package com.fentera.jpj.server;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Friends {
    private final BackendServer server;
    /** User guid -> the user's friends, as the list shows them. */
    private final Map<String, List<JsonObject>> friends = new ConcurrentHashMap<>();

    Friends(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.route("friend/getFriends", r -> {
            JsonObject user = r.userOrGuest();
            return user == null ? List.of() : friends.getOrDefault(Accounts.str(user, "guid"), List.of());
        });
    }
}
