/*
 * Part of the backend stand-in (see BackendServer): friends and friend requests. A request waits
 * (state 0) until its receiver accepts (1: both then list each other) or rejects it (2); each user
 * keeps a remark per friend. The same accept and reject calls decide the genealogy applications the
 * user manages (see Genealogies). A new user, and a guest, has no friends. The IM server (LocalImServer)
 * learns of friendships made and tells a request's receiver with a custom notification (code 1000).
 */
package com.fentera.jpj.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.LocalImServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Friends {
    private final BackendServer server;
    /** User guid -> friend's user guid -> the remark the user gave that friend (empty for none). */
    private final Map<String, Map<String, String>> friends = new ConcurrentHashMap<>();
    /** Request guid -> request (fromGuid, toGuid, remarks, state, createTime). */
    private final Map<String, JsonObject> requests = new LinkedHashMap<>();

    Friends(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.route("friend/getFriends", r -> {
            JsonObject user = r.userOrGuest();
            List<JsonObject> list = new ArrayList<>();
            if (user == null) return list;
            friendsOf(Accounts.str(user, "guid")).forEach((guid, remark) -> {
                JsonObject friend = row(server.accounts.byGuid(guid), guid);
                if (!remark.isEmpty()) friend.addProperty("remarks", remark);
                list.add(friend);
            });
            return list;
        });
        server.route("friend/searchFriends", r -> {
            r.user();
            String keyword = r.required("keyword");
            JsonArray found = new JsonArray();
            server.accounts.all().stream().filter(u -> keyword.equals(Accounts.str(u, "number")) || keyword.equals(Accounts.str(u, "mobile"))
                    || Accounts.displayName(u) != null && Accounts.displayName(u).contains(keyword)).forEach(u -> found.add(Accounts.view(u)));
            return BackendServer.page(found, r);
        });
        server.route("friend/addFriend", r -> addFriend(r.user(), r.bodyObject()));
        server.route("friend/loadNewFriends", r -> {
            String me = Accounts.str(r.user(), "guid");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject request : requests.values()) {
                if (me.equals(Accounts.str(request, "toGuid"))) {
                    JsonObject row = row(server.accounts.byGuid(Accounts.str(request, "fromGuid")), Accounts.str(request, "fromGuid"));
                    row.addProperty("guid", Accounts.str(request, "guid"));
                    row.addProperty("remarks", Accounts.str(request, "remarks"));
                    row.add("state", request.get("state"));
                    list.add(0, row);
                }
            }
            return list;
        });
        server.route("friend/updateFriend", r -> decide(r.user(), r.bodyObject()));
        server.route("friend/confirmFriend", r -> decide(r.user(), r.bodyObject()));
        server.route("friend/deleteFriend", r -> {
            String me = Accounts.str(r.user(), "guid"), other = r.required("id");
            friendsOf(me).remove(other);
            friendsOf(other).remove(me);
            return null;
        });
        server.route("friend/setRemark", r -> {
            String me = Accounts.str(r.user(), "guid");
            if (!friendsOf(me).containsKey(r.required("account"))) throw new BackendServer.ApiError(0, "对方还不是您的好友");
            friendsOf(me).put(r.required("account"), r.param("remark") == null ? "" : r.param("remark"));
            return null;
        });
    }

    /** The remark a user gave a friend ("" for none), or null when they are not friends. */
    public String remarkOf(String userGuid, String friendGuid) {
        return friendsOf(userGuid).get(friendGuid);
    }

    private Map<String, String> friendsOf(String userGuid) {
        return friends.computeIfAbsent(userGuid, k -> new ConcurrentHashMap<>());
    }

    /** A request to the user named by userGuid, with its verification message. */
    private synchronized Object addFriend(JsonObject user, JsonObject body) {
        String me = Accounts.str(user, "guid"), to = Accounts.str(body, "userGuid");
        if (server.accounts.byGuid(to) == null) throw new BackendServer.ApiError(0, "用户不存在");
        if (me.equals(to)) throw new BackendServer.ApiError(0, "自己不能添加自己为好友哦！");
        if (friendsOf(me).containsKey(to)) throw new BackendServer.ApiError(0, "对方已经是您的好友");
        JsonObject request = new JsonObject();
        String guid = Genealogies.newGuid();
        request.addProperty("guid", guid);
        request.addProperty("fromGuid", me);
        request.addProperty("toGuid", to);
        request.addProperty("remarks", Accounts.str(body, "remarks"));
        request.addProperty("state", 0);
        request.addProperty("createTime", Genealogies.now());
        requests.put(guid, request);
        LocalImServer.get().sendCustomNotification(to, "{\"code\":1000}"); // tells the receiver's app of the request
        return null;
    }

    /** Accepts (state 1) or rejects (2) a friend request to the user, or a genealogy application the user manages. */
    private synchronized Object decide(JsonObject user, JsonObject body) {
        String guid = Accounts.str(body, "guid");
        int state = body.has("state") ? body.get("state").getAsInt() : 0;
        JsonObject request = guid == null ? null : requests.get(guid);
        if (request == null) return server.genealogies.decide(user, guid, state);
        if (!Accounts.str(user, "guid").equals(Accounts.str(request, "toGuid"))) throw new BackendServer.ApiError(0, "没有权限处理该请求");
        if (request.get("state").getAsInt() != 0) throw new BackendServer.ApiError(0, "该请求已处理");
        request.addProperty("state", state);
        if (state == 1) {
            friendsOf(Accounts.str(request, "fromGuid")).putIfAbsent(Accounts.str(request, "toGuid"), "");
            friendsOf(Accounts.str(request, "toGuid")).putIfAbsent(Accounts.str(request, "fromGuid"), "");
            LocalImServer.get().addFriends(Accounts.str(request, "fromGuid"), Accounts.str(request, "toGuid"));
        }
        return null;
    }

    /** A user as the app's friend and request rows read it. */
    static JsonObject row(JsonObject user, String guid) {
        JsonObject row = new JsonObject();
        row.addProperty("friend_guid", guid);
        if (user != null) {
            for (String field : new String[]{"name", "surname", "number", "sex", "image"}) {
                if (user.has(field)) row.add(field, user.get(field));
            }
        }
        return row;
    }
}
