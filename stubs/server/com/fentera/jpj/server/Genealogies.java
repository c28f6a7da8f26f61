/*
 * Part of the backend stand-in (see BackendServer): genealogies, their members and the relations
 * between them, claims of members, and the log of these changes. A genealogy created by a user lists
 * for that user with role 1 (creator); its centre member is the member sent with it. A relation row
 * names a member and its father and mother, as the app's tree reads them; a couple without children
 * is a row with an empty member.
 */
package com.fentera.jpj.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.LocalImServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Genealogies {
    private final BackendServer server;
    /** Genealogy guid -> genealogy as stored (creatorGuid, centerMemberGuid...). */
    private final Map<String, JsonObject> genealogies = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> members = new ConcurrentHashMap<>();
    /** Relation guid -> row (genealogyGuid, memberGuid, fatherGuid, motherGuid, fatherLevel, motherLevel). */
    private final Map<String, JsonObject> relations = new LinkedHashMap<>();
    /** Genealogy guid -> its log, newest first. */
    private final Map<String, JsonArray> logs = new ConcurrentHashMap<>();
    /** Join requests (type 2) and claims of members as sent, with their state (0 waiting, 1 accepted, 2 rejected). */
    public final List<JsonObject> requests = new ArrayList<>();
    /** User guid -> the genealogy the user shows by default. */
    private final Map<String, String> defaults = new ConcurrentHashMap<>();
    /** Genealogy guid -> user guid -> role given by the creator (2 manager, 3 recorder). */
    private final Map<String, Map<String, Integer>> roles = new ConcurrentHashMap<>();
    /** Genealogy guid -> the users following it. */
    private final Map<String, Set<String>> followers = new ConcurrentHashMap<>();
    /** Genealogy guid + ":" + user guid -> the member the user chose as the own centre. */
    private final Map<String, String> ownCenters = new ConcurrentHashMap<>();
    private int nextNumber = 200001;

    /** Stores a new member of a genealogy; a member sent without a rank (seniority) is the first. */
    private String store(JsonObject member, String guid, String genealogyGuid, JsonObject user) {
        member.addProperty("guid", guid);
        member.addProperty("creatorGuid", Accounts.str(user, "guid"));
        member.addProperty("genealogyGuids", genealogyGuid);
        member.addProperty("createTime", now());
        if (!member.has("seniority") || member.get("seniority").isJsonNull()) member.addProperty("seniority", 1);
        members.put(guid, member);
        return guid;
    }

    /** The member fields a member edit sends. */
    private static final String[] MEMBER_FIELDS = {"surname", "name", "sex", "generation", "image", "seniority",
            "school", "education", "address", "mobile", "descent", "introduction", "birthday", "deadday", "isDead",
            "causeOfDeath", "burialPlace"};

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
        server.route("genealogy/getGenealogy", r -> visible(r.user(), r.required("guid")));
        server.route("genealogy/getGenealogyDetail", r -> detail(r.user(), r.required("guid")));
        server.route("genealogy/setDefaultGenealogy", r -> {
            String guid = r.required("guid");
            if (!genealogies.containsKey(guid)) throw new BackendServer.ApiError(0, "家谱不存在");
            defaults.put(Accounts.str(r.user(), "guid"), guid);
            return null;
        });
        server.route("genealogy/updateGenealogy", r -> update(r.user(), r.bodyObject()));
        server.route("genealogy/deleteGenealogy", r -> delete(r.user(), r.required("guid")));
        server.route("genealogy/quitGenealogy", r -> quit(r.user(), r.required("guid")));
        server.route("genealogy/collectGenealogy", r -> {
            String guid = Accounts.str(visible(r.user(), Accounts.str(r.bodyObject(), "genealogyGuid")), "guid");
            followers.computeIfAbsent(guid, k -> ConcurrentHashMap.newKeySet()).add(Accounts.str(r.user(), "guid"));
            return null;
        });
        server.route("genealogy/dismissGenealogy", r -> {
            String guid = Accounts.str(genealogyOf(Accounts.str(r.bodyObject(), "genealogyGuid")), "guid");
            followers.getOrDefault(guid, Set.of()).remove(Accounts.str(r.user(), "guid"));
            return null;
        });
        server.route("genealogy/setGenealogyCenterMember", r -> {
            String guid = Accounts.str(visible(r.user(), r.required("genealogyGuid")), "guid");
            if (!guid.equals(Accounts.str(memberOf(r.required("memberGuid")), "genealogyGuids"))) throw new BackendServer.ApiError(0, "成员不存在");
            ownCenters.put(guid + ":" + Accounts.str(r.user(), "guid"), r.required("memberGuid"));
            return null;
        });
        server.route("genealogy/getUsers", r -> usersOf(r.user(), r.required("genealogyGuid")));
        server.route("genealogy/updateManagers", r -> updateManagers(r.user(), r.bodyObject()));
        server.route("member/getMembers", r -> membersOf(Accounts.str(visible(r.user(), r.required("genealogyGuid")), "guid")));
        server.route("member/addMember", r -> addMember(r.user(), r.bodyObject()));
        server.route("member/updateMember", r -> updateMember(r.user(), r.bodyObject()));
        server.route("member/deleteMember", r -> deleteMember(r.user(), r.required("genealogyGuid"), r.required("memberGuid")));
        server.route("genealogy/addRequest", r -> claim(r.user(), r.bodyObject()));
        server.route("genealogy/submitClaim", r -> unlink(r.user(), r.bodyObject()));
        server.route("genealogy/loadGenealogyApplies", r -> {
            JsonObject page = new JsonObject();
            page.add("families", BackendServer.GSON.toJsonTree(appliesTo(r.user())));
            return page;
        });
        server.route("genealogy/searchGenealogies", r -> search(r.user(), r));
        server.route("genealogy/createInvite", r -> server.accounts.invite(r.user()));
        server.route("genealogy/fetchGenealogyLogs", r -> {
            visible(r.user(), r.required("genealogyGuid"));
            return BackendServer.page(logs.getOrDefault(r.required("genealogyGuid"), new JsonArray()), r);
        });
    }

    /**
     * The genealogies of a user, as the list shows them to that user: made (role 1), managed
     * (role 2 or 3 as the creator gave it), followed (no role), or holding a member linked to the
     * user (isLink 1).
     */
    public List<JsonObject> listOf(JsonObject user) {
        String userGuid = Accounts.str(user, "guid");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : genealogies.values()) {
            String guid = g.get("guid").getAsString();
            Integer role = roleOf(g, userGuid);
            boolean linked = linkedMember(guid, userGuid) != null;
            if (role != null || linked || followers.getOrDefault(guid, Set.of()).contains(userGuid)) {
                list.add(view(g, userGuid));
            }
        }
        return list;
    }

    /** A genealogy as it shows to this user: the user's role, default flag, link flag and centre. */
    private JsonObject view(JsonObject g, String userGuid) {
        String guid = g.get("guid").getAsString();
        JsonObject view = g.deepCopy();
        Integer role = roleOf(g, userGuid);
        if (role != null) view.addProperty("role", role);
        view.addProperty("isDefault", guid.equals(defaults.get(userGuid)) ? 1 : 0);
        view.addProperty("isLink", linkedMember(guid, userGuid) != null ? 1 : 0);
        String own = ownCenters.getOrDefault(guid + ":" + userGuid, linkedMember(guid, userGuid));
        if (own != null) view.addProperty("ownCenterMemberGuid", own);
        return view;
    }

    private Integer roleOf(JsonObject g, String userGuid) {
        if (userGuid.equals(Accounts.str(g, "creatorGuid"))) return 1;
        return roles.getOrDefault(g.get("guid").getAsString(), Map.of()).get(userGuid);
    }

    /** A genealogy the user may see: one of the user's, or a public one (type 1). */
    private JsonObject visible(JsonObject user, String guid) {
        JsonObject g = genealogyOf(guid);
        String userGuid = Accounts.str(user, "guid");
        if (!"1".equals(Accounts.str(g, "type")) && listOf(user).stream().noneMatch(v -> guid.equals(Accounts.str(v, "guid")))) {
            throw new BackendServer.ApiError(0, "家谱不存在");
        }
        return view(g, userGuid);
    }

    /**
     * One genealogy with its members and relations, the user's centre member (chosen, else the
     * member linked to the user) and role; the same answer also carries the display names the
     * detail page reads (creator, managers, centre members).
     */
    private JsonObject detail(JsonObject user, String guid) {
        JsonObject view = visible(user, guid);
        JsonObject info = new JsonObject();
        info.add("genealogy", view);
        info.add("members", membersOf(guid));
        info.add("relations", relationsOf(guid));
        info.addProperty("centerMemberGuid", Accounts.str(view, "ownCenterMemberGuid"));
        info.add("role", view.get("role"));
        JsonArray admin = new JsonArray();
        roles.getOrDefault(guid, Map.of()).forEach((userGuid, role) -> {
            JsonObject manager = server.accounts.byGuid(userGuid);
            if (role == 2 && manager != null) admin.add(Accounts.view(manager));
        });
        info.add("admin", admin);
        JsonObject creator = server.accounts.byGuid(Accounts.str(view, "creatorGuid"));
        info.addProperty("createName", creator == null ? null : Accounts.displayName(creator));
        info.addProperty("centerMemberName", nameOf(Accounts.str(view, "centerMemberGuid")));
        info.addProperty("ownCenterMemberName", nameOf(Accounts.str(view, "ownCenterMemberGuid")));
        info.addProperty("patriarchName", nameOf(Accounts.str(view, "patriarchGuid")));
        return info;
    }

    private String nameOf(String memberGuid) {
        JsonObject member = memberGuid == null ? null : members.get(memberGuid);
        return member == null ? null : fullName(member);
    }

    /** The fields and switches sent; centerGuid names the default centre member. A private genealogy made public counts against the creator's limit. */
    private synchronized JsonObject update(JsonObject user, JsonObject body) {
        JsonObject g = managed(user, Accounts.str(body, "guid"));
        if (body.has("type") && !body.get("type").isJsonNull() && body.get("type").getAsInt() == 1
                && !"1".equals(Accounts.str(g, "type")) && !server.accounts.isVip(user)) {
            long publicOnes = genealogies.values().stream().filter(o -> Accounts.str(user, "guid").equals(Accounts.str(o, "creatorGuid"))
                    && "1".equals(Accounts.str(o, "type"))).count();
            if (publicOnes >= 2) throw new BackendServer.ApiError(0, "一个账号只可升级2个公有家谱，会员不限个数");
        }
        for (Map.Entry<String, JsonElement> field : body.entrySet()) {
            if (!field.getValue().isJsonNull() && !List.of("guid", "creatorGuid", "number", "role", "isDefault", "isLink", "centerGuid").contains(field.getKey())) {
                g.add(field.getKey(), field.getValue());
            }
        }
        if (Accounts.str(body, "centerGuid") != null) g.addProperty("centerMemberGuid", Accounts.str(memberOf(Accounts.str(body, "centerGuid")), "guid"));
        log(Accounts.str(g, "guid"), user, "修改了家谱资料");
        return view(g, Accounts.str(user, "guid"));
    }

    /** Deletes a genealogy with its members, relations and log: the creator may. */
    private synchronized Object delete(JsonObject user, String guid) {
        JsonObject g = genealogyOf(guid);
        if (!Accounts.str(user, "guid").equals(Accounts.str(g, "creatorGuid"))) throw new BackendServer.ApiError(0, "只有创建者可以删除家谱");
        genealogies.remove(guid);
        members.values().removeIf(m -> guid.equals(Accounts.str(m, "genealogyGuids")));
        relations.values().removeIf(row -> guid.equals(Accounts.str(row, "genealogyGuid")));
        logs.remove(guid);
        roles.remove(guid);
        followers.remove(guid);
        defaults.values().removeIf(guid::equals);
        return null;
    }

    /** Leaves a genealogy: its role, follow and link end. The creator cannot leave. */
    private synchronized Object quit(JsonObject user, String guid) {
        JsonObject g = genealogyOf(guid);
        String userGuid = Accounts.str(user, "guid");
        if (userGuid.equals(Accounts.str(g, "creatorGuid"))) throw new BackendServer.ApiError(0, "创建者无法退出家谱");
        roles.getOrDefault(guid, new ConcurrentHashMap<>()).remove(userGuid);
        followers.getOrDefault(guid, Set.of()).remove(userGuid);
        String linked = linkedMember(guid, userGuid);
        if (linked != null) members.get(linked).remove("userGuid");
        return null;
    }

    /** The users of a genealogy with their role in it: the creator, those given a role, those linked to a member, followers. */
    private List<JsonObject> usersOf(JsonObject user, String guid) {
        JsonObject g = managed(user, guid);
        Set<String> guids = new LinkedHashSet<>();
        guids.add(Accounts.str(g, "creatorGuid"));
        guids.addAll(roles.getOrDefault(guid, Map.of()).keySet());
        for (JsonElement m : membersOf(guid)) {
            if (Accounts.str(m.getAsJsonObject(), "userGuid") != null) guids.add(Accounts.str(m.getAsJsonObject(), "userGuid"));
        }
        guids.addAll(followers.getOrDefault(guid, Set.of()));
        List<JsonObject> list = new ArrayList<>();
        for (String userGuid : guids) {
            JsonObject other = server.accounts.byGuid(userGuid);
            if (other == null) continue;
            JsonObject view = Accounts.view(other);
            Integer role = roleOf(g, userGuid);
            view.addProperty("genealogyRole", role == null ? 3 : role);
            list.add(view);
        }
        return list;
    }

    /** Gives users the roles sent (2 manager, 3 recorder); the creator's stays. */
    private synchronized Object updateManagers(JsonObject user, JsonObject body) {
        JsonObject g = managed(user, Accounts.str(body, "genealogyGuid"));
        String guid = Accounts.str(g, "guid");
        if (body.has("list")) {
            for (JsonElement e : body.getAsJsonArray("list")) {
                String userGuid = Accounts.str(e.getAsJsonObject(), "guid");
                int role = e.getAsJsonObject().get("genealogyRole").getAsInt();
                if (userGuid == null || userGuid.equals(Accounts.str(g, "creatorGuid")) || (role != 2 && role != 3)) continue;
                roles.computeIfAbsent(guid, k -> new ConcurrentHashMap<>()).put(userGuid, role);
            }
        }
        log(guid, user, "修改了家谱管理员");
        return null;
    }

    /** A genealogy the user manages: its creator or a manager (role 2). */
    private JsonObject managed(JsonObject user, String guid) {
        JsonObject g = genealogyOf(guid);
        Integer role = roleOf(g, Accounts.str(user, "guid"));
        if (role == null || role > 2) throw new BackendServer.ApiError(0, "没有权限管理该家谱");
        return g;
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
        g.addProperty("imGroup", LocalImServer.get().createTeam(userGuid, name, List.of())); // the genealogy's group chat
        g.addProperty("createTime", now());
        if (!g.has("type") || g.get("type").isJsonNull()) g.addProperty("type", 0);
        JsonObject member = body.has("member") && body.get("member").isJsonObject()
                ? body.getAsJsonObject("member").deepCopy() : new JsonObject();
        String memberGuid = store(member, newGuid(), guid, user);
        g.addProperty("centerMemberGuid", memberGuid);
        if (Accounts.str(member, "userGuid") != null) g.addProperty("ownCenterMemberGuid", memberGuid);
        genealogies.put(guid, g);
        defaults.putIfAbsent(userGuid, guid);
        log(guid, user, "创建了家谱" + name);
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

    /** The relation rows of a genealogy. */
    public synchronized JsonArray relationsOf(String genealogyGuid) {
        JsonArray list = new JsonArray();
        for (JsonObject row : relations.values()) {
            if (genealogyGuid.equals(Accounts.str(row, "genealogyGuid"))) list.add(row);
        }
        return list;
    }

    /**
     * A relative of the root member (addType: 1 father, 2 mother, 3 partner, 4 son, 5 daughter,
     * 6 brother or sister): a father or mother also becomes the parent of the chosen siblings
     * ("childs"), a partner the other parent of the chosen children, a child's other parent is the
     * chosen partner (rootSpouseMemberGuid), a sibling takes the parents of the root member's row
     * with the chosen parent.
     */
    private synchronized JsonObject addMember(JsonObject user, JsonObject body) {
        String genealogyGuid = Accounts.str(body, "genealogyGuid");
        if (genealogyGuid == null) throw new BackendServer.ApiError(0, "缺少家谱");
        JsonObject g = editable(user, genealogyGuid);
        JsonObject root = memberOf(Accounts.str(body, "rootMemberGuid"));
        if (!body.has("addMember") || !body.get("addMember").isJsonObject()) throw new BackendServer.ApiError(0, "缺少成员资料");
        JsonObject added = body.getAsJsonObject("addMember").deepCopy();
        added.remove("userGuid"); // a member is linked to a user by a claim
        String guid = newGuid();
        String rootGuid = Accounts.str(root, "guid");
        String spouse = Accounts.str(body, "rootSpouseMemberGuid");
        List<String> childs = new ArrayList<>();
        if (body.has("childs") && body.get("childs").isJsonArray()) {
            body.getAsJsonArray("childs").forEach(c -> childs.add(c.getAsString()));
        }
        boolean rootIsMother = sex(root) == 2;
        int type = body.has("addType") ? body.get("addType").getAsInt() : 0;
        switch (type) {
            case 1:
            case 2:
                childs.add(0, rootGuid);
                for (String child : childs) {
                    JsonObject row = rows(child, null).stream().findFirst().orElseGet(() -> relation(genealogyGuid, child, null, null));
                    row.addProperty(type == 1 ? "fatherGuid" : "motherGuid", guid);
                }
                break;
            case 3:
                if (childs.isEmpty()) {
                    relation(genealogyGuid, "", rootIsMother ? guid : rootGuid, rootIsMother ? rootGuid : guid);
                }
                for (String child : childs) {
                    rows(child, rootGuid).forEach(row -> row.addProperty(rootIsMother ? "fatherGuid" : "motherGuid", guid));
                }
                break;
            case 4:
            case 5:
                relation(genealogyGuid, guid, rootIsMother ? spouse : rootGuid, rootIsMother ? rootGuid : spouse);
                break;
            case 6:
                JsonObject parents = rows(rootGuid, spouse).stream().findFirst()
                        .orElseThrow(() -> new BackendServer.ApiError(0, "请先为当前成员添加父母，再添加兄弟姐妹"));
                relation(genealogyGuid, guid, Accounts.str(parents, "fatherGuid"), Accounts.str(parents, "motherGuid"));
                break;
            default:
                throw new BackendServer.ApiError(0, "未知的成员关系");
        }
        store(added, guid, genealogyGuid, user);
        log(genealogyGuid, user, "添加了" + fullName(root) + "的亲人" + fullName(added));
        return added;
    }

    /** The fields the edit sends; the couple order goes to the relation row it names. */
    private synchronized Object updateMember(JsonObject user, JsonObject body) {
        JsonObject member = memberOf(Accounts.str(body, "guid"));
        editable(user, Accounts.str(member, "genealogyGuids"));
        for (String field : MEMBER_FIELDS) {
            if (body.has(field) && !body.get(field).isJsonNull()) member.add(field, body.get(field));
        }
        JsonObject row = relations.get(String.valueOf(Accounts.str(body, "memberRelationGuid")));
        if (row != null) {
            for (String level : new String[]{"fatherLevel", "motherLevel"}) {
                if (body.has(level) && !body.get(level).isJsonNull()) row.add(level, body.get(level));
            }
        }
        log(Accounts.str(member, "genealogyGuids"), user, "修改了" + fullName(member) + "的资料");
        return null;
    }

    /** Removes a member (not the centre one) and its place in the relation rows. */
    private synchronized Object deleteMember(JsonObject user, String genealogyGuid, String memberGuid) {
        JsonObject g = editable(user, genealogyGuid);
        if (memberGuid.equals(Accounts.str(g, "centerMemberGuid"))) throw new BackendServer.ApiError(0, "中心成员无法删除");
        JsonObject member = memberOf(memberGuid);
        members.remove(memberGuid);
        relations.values().removeIf(row -> memberGuid.equals(Accounts.str(row, "memberGuid")));
        for (JsonObject row : relations.values()) {
            if (memberGuid.equals(Accounts.str(row, "fatherGuid"))) row.remove("fatherGuid");
            if (memberGuid.equals(Accounts.str(row, "motherGuid"))) row.remove("motherGuid");
        }
        // A couple row left with one partner says nothing any more.
        relations.values().removeIf(row -> "".equals(Accounts.str(row, "memberGuid"))
                && (Accounts.str(row, "fatherGuid") == null || Accounts.str(row, "motherGuid") == null));
        log(genealogyGuid, user, "删除了成员" + fullName(member));
        return null;
    }

    /**
     * A claim of a member by the user. The creator's own claim is accepted at once: the member is
     * linked to the user; another user's waits for the creator or a manager.
     */
    private synchronized Object claim(JsonObject user, JsonObject body) {
        String userGuid = Accounts.str(user, "guid");
        JsonObject g = genealogyOf(Accounts.str(body, "genealogyGuid"));
        if (Accounts.str(body, "memberGuid") == null) return join(user, g, body);
        JsonObject member = memberOf(Accounts.str(body, "memberGuid"));
        if (Accounts.str(member, "userGuid") != null) throw new BackendServer.ApiError(0, "该成员已被关联");
        if (linkedMember(Accounts.str(g, "guid"), userGuid) != null) throw new BackendServer.ApiError(0, "您已关联该家谱中的成员");
        JsonObject request = body.deepCopy();
        request.addProperty("guid", newGuid());
        request.addProperty("userGuid", userGuid);
        request.addProperty("createTime", now());
        boolean creator = userGuid.equals(Accounts.str(g, "creatorGuid"));
        request.addProperty("state", creator ? 1 : 0);
        if (creator) member.addProperty("userGuid", userGuid);
        requests.add(request);
        log(Accounts.str(g, "guid"), user, (creator ? "认领了" : "申请认领") + fullName(member));
        if (!creator) tellManagers(g, userGuid);
        return null;
    }

    /** Tells the apps of those who see the application in their list (creator, managers; not the applicant) of it (code 1003). */
    private void tellManagers(JsonObject g, String applicant) {
        LocalImServer.get().sendCustomNotification(Accounts.str(g, "creatorGuid"), "{\"code\":1003}");
        roles.getOrDefault(Accounts.str(g, "guid"), Map.of()).forEach((userGuid, role) -> {
            if (role == 2 && !userGuid.equals(applicant)) LocalImServer.get().sendCustomNotification(userGuid, "{\"code\":1003}");
        });
    }

    /** An application to join a public genealogy (type 2): it waits for the creator or a manager. */
    private Object join(JsonObject user, JsonObject g, JsonObject body) {
        String guid = Accounts.str(g, "guid"), userGuid = Accounts.str(user, "guid");
        if (!"1".equals(Accounts.str(g, "type"))) throw new BackendServer.ApiError(0, "私有家谱不能申请加入");
        if (roleOf(g, userGuid) != null) throw new BackendServer.ApiError(0, "您已加入该家谱");
        JsonObject request = new JsonObject();
        request.addProperty("guid", newGuid());
        request.addProperty("type", 2);
        request.addProperty("genealogyGuid", guid);
        request.addProperty("userGuid", userGuid);
        request.addProperty("remarks", Accounts.str(body, "remarks"));
        request.addProperty("state", 0);
        request.addProperty("createTime", now());
        requests.add(request);
        tellManagers(g, userGuid);
        return null;
    }

    /** The join and claim requests to the genealogies the user manages, newest first, as the application list reads them. */
    private synchronized List<JsonObject> appliesTo(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject request : requests) {
            JsonObject g = genealogies.get(Accounts.str(request, "genealogyGuid"));
            Integer role = g == null ? null : roleOf(g, Accounts.str(user, "guid"));
            if (role == null || role > 2 || Accounts.str(user, "guid").equals(Accounts.str(request, "userGuid"))) continue;
            JsonObject row = Friends.row(server.accounts.byGuid(Accounts.str(request, "userGuid")), Accounts.str(request, "userGuid"));
            for (String field : new String[]{"guid", "remarks", "state", "type"}) {
                if (request.has(field)) row.add(field, request.get(field));
            }
            row.addProperty("genealogyName", Accounts.str(g, "name"));
            list.add(0, row);
        }
        return list;
    }

    /** Accepts (1) or rejects (2) an application: an accepted join gives the recorder role (3), an accepted claim links the member. */
    synchronized Object decide(JsonObject user, String requestGuid, int state) {
        JsonObject request = requests.stream().filter(q -> String.valueOf(requestGuid).equals(Accounts.str(q, "guid"))).findFirst()
                .orElseThrow(() -> new BackendServer.ApiError(0, "请求不存在"));
        JsonObject g = managed(user, Accounts.str(request, "genealogyGuid"));
        if (request.get("state").getAsInt() != 0) throw new BackendServer.ApiError(0, "该请求已处理");
        String applicant = Accounts.str(request, "userGuid");
        if (state == 1 && Accounts.str(request, "memberGuid") != null) {
            JsonObject member = memberOf(Accounts.str(request, "memberGuid"));
            if (Accounts.str(member, "userGuid") != null) throw new BackendServer.ApiError(0, "该成员已被关联");
            member.addProperty("userGuid", applicant);
        } else if (state == 1) {
            roles.computeIfAbsent(Accounts.str(g, "guid"), k -> new ConcurrentHashMap<>()).putIfAbsent(applicant, 3);
        }
        if (state == 1) {
            LocalImServer.get().addTeamMembers(Accounts.str(g, "imGroup"), List.of(applicant));
            LocalImServer.get().sendCustomNotification(applicant, "{\"code\":2001}"); // the applicant's app reloads its genealogies
        }
        request.addProperty("state", state);
        JsonObject other = server.accounts.byGuid(applicant);
        log(Accounts.str(g, "guid"), user, (state == 1 ? "同意了" : "拒绝了") + (other == null ? "" : Accounts.displayName(other)) + "的申请");
        return null;
    }

    /** Public genealogies whose name or surname holds the keyword, or whose number it is. */
    private JsonObject search(JsonObject user, BackendServer.Request r) {
        String keyword = r.required("keyword");
        JsonArray found = new JsonArray();
        for (JsonObject g : genealogies.values()) {
            if ("1".equals(Accounts.str(g, "type")) && (keyword.equals(Accounts.str(g, "number"))
                    || String.valueOf(Accounts.str(g, "name")).contains(keyword) || keyword.equals(Accounts.str(g, "surname")))) {
                found.add(view(g, Accounts.str(user, "guid")));
            }
        }
        return BackendServer.page(found, r);
    }

    /** Unlinks a member from its user: the linked user or the creator may. */
    private synchronized Object unlink(JsonObject user, JsonObject body) {
        String userGuid = Accounts.str(user, "guid");
        JsonObject g = genealogyOf(Accounts.str(body, "genealogyGuid"));
        JsonObject member = memberOf(Accounts.str(body, "memberGuid"));
        if (!userGuid.equals(Accounts.str(member, "userGuid")) && !userGuid.equals(Accounts.str(g, "creatorGuid"))) {
            throw new BackendServer.ApiError(0, "没有权限解除关联");
        }
        member.remove("userGuid");
        log(Accounts.str(g, "guid"), user, "解除了" + fullName(member) + "的关联");
        return null;
    }

    /** The member of the genealogy linked to this user, if any. */
    private String linkedMember(String genealogyGuid, String userGuid) {
        for (JsonElement m : membersOf(genealogyGuid)) {
            if (userGuid.equals(Accounts.str(m.getAsJsonObject(), "userGuid"))) return Accounts.str(m.getAsJsonObject(), "guid");
        }
        return null;
    }

    /** A genealogy whose members the user may change: the creator's or a manager's, or a public one (type 1). */
    private JsonObject editable(JsonObject user, String guid) {
        JsonObject g = genealogyOf(guid);
        Integer role = roleOf(g, Accounts.str(user, "guid"));
        if ((role != null && role <= 2) || "1".equals(Accounts.str(g, "type"))) return g;
        throw new BackendServer.ApiError(0, "没有权限修改该家谱");
    }

    private JsonObject genealogyOf(String guid) {
        JsonObject g = guid == null ? null : genealogies.get(guid);
        if (g == null) throw new BackendServer.ApiError(0, "家谱不存在");
        return g;
    }

    private JsonObject memberOf(String guid) {
        JsonObject m = guid == null ? null : members.get(guid);
        if (m == null) throw new BackendServer.ApiError(0, "成员不存在");
        return m;
    }

    /** The rows naming this member as the child, with this parent when one is given. */
    private List<JsonObject> rows(String memberGuid, String parentGuid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : relations.values()) {
            if (memberGuid.equals(Accounts.str(row, "memberGuid")) && (parentGuid == null
                    || parentGuid.equals(Accounts.str(row, "fatherGuid")) || parentGuid.equals(Accounts.str(row, "motherGuid")))) {
                list.add(row);
            }
        }
        return list;
    }

    private JsonObject relation(String genealogyGuid, String memberGuid, String fatherGuid, String motherGuid) {
        JsonObject row = new JsonObject();
        row.addProperty("guid", newGuid());
        row.addProperty("genealogyGuid", genealogyGuid);
        row.addProperty("memberGuid", memberGuid);
        row.addProperty("fatherGuid", fatherGuid);
        row.addProperty("motherGuid", motherGuid);
        row.addProperty("createTime", now());
        relations.put(row.get("guid").getAsString(), row);
        return row;
    }

    private void log(String genealogyGuid, JsonObject user, String content) {
        JsonObject item = new JsonObject();
        item.addProperty("name", Accounts.displayName(user));
        item.addProperty("content", content);
        item.addProperty("time", now());
        item.addProperty("headUrl", Accounts.str(user, "image"));
        JsonArray list = new JsonArray();
        list.add(item);
        list.addAll(logs.getOrDefault(genealogyGuid, new JsonArray()));
        logs.put(genealogyGuid, list);
    }

    private static int sex(JsonObject member) {
        return member.has("sex") && !member.get("sex").isJsonNull() ? member.get("sex").getAsInt() : 0;
    }

    private static String fullName(JsonObject member) {
        String surname = Accounts.str(member, "surname"), name = Accounts.str(member, "name");
        return (surname == null ? "" : surname) + (name == null ? "" : name);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A new guid (32 hex digits), as the backend's ids are. */
    static String newGuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
