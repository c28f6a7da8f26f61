/*
 * Part of the backend stand-in (see BackendServer): genealogies and their members (no relations
 * between members yet: the detail's list is empty). A genealogy created by a user lists for that user with role 1 (creator); its
 * centre member is the member sent with it.
 */
package com.fentera.jpj.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Genealogies {
    private final BackendServer server;
    /** Genealogy guid -> genealogy as stored (creatorGuid, centerMemberGuid...). */
    private final Map<String, JsonObject> genealogies = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> members = new ConcurrentHashMap<>();
    /** User guid -> the genealogy the user shows by default. */
    private final Map<String, String> defaults = new ConcurrentHashMap<>();
    private int nextNumber = 200001;

    Genealogies(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.route("genealogy/addGenealogy", r -> create(r.user(), r.bodyObject()));
        server.route("genealogy/createGenealogy", r -> create(r.user(), r.bodyObject()));
        server.route("genealogy/getGenealogyList", r -> {
            JsonObject user = r.userOrGuest();
            return user == null ? List.of() : listOf(user);
        });
        server.route("genealogy/getGenealogyDetail", r -> detail(r.user(), r.required("guid")));
        server.route("genealogy/setDefaultGenealogy", r -> {
            String guid = r.required("guid");
            if (!genealogies.containsKey(guid)) throw new BackendServer.ApiError(0, "家谱不存在");
            defaults.put(Accounts.str(r.user(), "guid"), guid);
            return null;
        });
    }

    /** The genealogies a user made, as the list shows them to that user. */
    public List<JsonObject> listOf(JsonObject user) {
        String userGuid = Accounts.str(user, "guid");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : genealogies.values()) {
            if (userGuid.equals(Accounts.str(g, "creatorGuid"))) {
                JsonObject view = g.deepCopy();
                view.addProperty("role", 1);
                view.addProperty("isDefault", g.get("guid").getAsString().equals(defaults.get(userGuid)) ? 1 : 0);
                list.add(view);
            }
        }
        return list;
    }

    /**
     * One genealogy with its members and relations, the user's centre member and role; the same
     * answer also carries the display names the detail page reads.
     */
    private JsonObject detail(JsonObject user, String guid) {
        JsonObject view = listOf(user).stream().filter(g -> guid.equals(Accounts.str(g, "guid"))).findFirst()
                .orElseThrow(() -> new BackendServer.ApiError(0, "家谱不存在"));
        JsonObject info = new JsonObject();
        info.add("genealogy", view);
        info.add("members", membersOf(guid));
        info.add("relations", new JsonArray());
        info.addProperty("centerMemberGuid", Accounts.str(view, "ownCenterMemberGuid"));
        info.addProperty("role", 1);
        info.add("admin", new JsonArray());
        info.addProperty("createName", Accounts.str(user, "surname") == null ? null : Accounts.str(user, "surname") + Accounts.str(user, "name"));
        JsonObject center = members.get(Accounts.str(view, "centerMemberGuid"));
        String centerName = center == null ? null : String.valueOf(Accounts.str(center, "surname")) + Accounts.str(center, "name");
        info.addProperty("centerMemberName", centerName);
        info.addProperty("ownCenterMemberName", centerName);
        return info;
    }

    private synchronized JsonObject create(JsonObject user, JsonObject body) {
        String userGuid = Accounts.str(user, "guid");
        String name = Accounts.str(body, "name");
        if (name == null) throw new BackendServer.ApiError(0, "请输入家谱名称");
        JsonObject g = body.deepCopy();
        g.remove("member");
        String guid = newGuid();
        g.addProperty("guid", guid);
        g.addProperty("creatorGuid", userGuid);
        g.addProperty("number", String.valueOf(nextNumber++));
        if (!g.has("type") || g.get("type").isJsonNull()) g.addProperty("type", 0);
        JsonObject member = body.has("member") && body.get("member").isJsonObject()
                ? body.getAsJsonObject("member").deepCopy() : new JsonObject();
        String memberGuid = newGuid();
        member.addProperty("guid", memberGuid);
        member.addProperty("creatorGuid", userGuid);
        member.addProperty("genealogyGuids", guid);
        members.put(memberGuid, member);
        g.addProperty("centerMemberGuid", memberGuid);
        if (Accounts.str(member, "userGuid") != null) g.addProperty("ownCenterMemberGuid", memberGuid);
        genealogies.put(guid, g);
        defaults.putIfAbsent(userGuid, guid);
        BackendServer.log("genealogy " + name + " (" + guid + ") by " + userGuid);
        return g;
    }

    /** The members stored in a genealogy. */
    public JsonArray membersOf(String genealogyGuid) {
        JsonArray list = new JsonArray();
        for (JsonObject m : members.values()) {
            if (genealogyGuid.equals(Accounts.str(m, "genealogyGuids"))) list.add(m);
        }
        return list;
    }

    private static String newGuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
