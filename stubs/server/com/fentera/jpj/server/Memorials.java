/*
 * Part of the backend stand-in (see BackendServer): memorial halls. The seed file memorials.json
 * beside this class holds the hall categories, the halls of famous people, martyrs and events (those
 * with isBetter 1 are recommended), the offerings (goods) and the scenes (backgrounds and music) a
 * hall can take. A family hall is a member marked dead (isDead 1) of one of the user's genealogies.
 * Every hall keeps its likes, its scene and its log of comments and offerings, newest first; goods
 * bought go to the hall or into the user's stock, paid with the user's points (Wallets), and offering
 * from the stock lowers it. recommendSwitch 1 shows the gift UI in the halls.
 */
package com.fentera.jpj.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Memorials {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final BackendServer server;
    private final JsonObject seed = Catalogue.seed("memorials.json");
    public volatile int recommendSwitch = seed.get("recommendSwitch").getAsInt();
    /** Hall guid -> what changed in it: likeNum, backgroundImage, backgroundMusic. */
    private final Map<String, JsonObject> halls = new ConcurrentHashMap<>();
    /** Hall guid -> its comments and offerings, newest first. */
    private final Map<String, JsonArray> logs = new ConcurrentHashMap<>();
    /** User guid -> goods guid -> how many the user holds. */
    private final Map<String, Map<String, Integer>> stock = new ConcurrentHashMap<>();

    Memorials(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.route("memorial/getMemorialHallList", r -> seed.get("hallCategories"));
        server.route("memorial/getRecommendSwitch", r -> recommendSwitch);
        server.route("memorial/getRecommendList", r -> BackendServer.page(fameHalls("isBetter", "1"), r));
        server.route("memorial/getCelebrityList", r -> BackendServer.page(fameHalls("typeGuid", r.required("guid")), r));
        server.route("memorial/loadFramePage", r -> BackendServer.page(fameHalls("typeGuid", r.required("frameType")), r));
        server.route("memorial/loadCategoryDetail", r -> hall(null, r.required("guid")));
        server.route("memorial/loadDetail", r -> hall(r.userOrGuest(), r.required("guid")));
        server.route("memorial/likeFamily", r -> like(r.user(), r.bodyObject()));
        server.route("memorial/likeFame", r -> like(r.user(), r.bodyObject()));
        server.route("memorial/getFamilyComments", r -> BackendServer.page(lines(r.required("guid"), "1".equals(r.param("type")) ? "gift" : "comment"), r));
        server.route("memorial/getFameComments", r -> BackendServer.page(lines(r.required("guid"), "comment"), r));
        server.route("memorial/getGiftLogPage", r -> BackendServer.page(lines(r.required("guid"), "gift"), r));
        server.route("memorial/sendFamilyComment", r -> comment(r.user(), r.bodyObject(), "memberGuid"));
        server.route("memorial/sendFameComment", r -> comment(r.user(), r.bodyObject(), "fameGuid"));
        server.route("memorial/sendMonumentComment", r -> comment(r.user(), r.bodyObject(), "memberGuid"));
        server.route("memorial/getGiftList", r -> gifts(r.required("guid")));
        server.route("memorial/getFameGifts", r -> gifts(r.required("guid")));
        server.route("memorial/getMonumentGoods", r -> goods(r.user()));
        server.route("memorial/getMemberMonumentGoods", r -> goods(r.user()));
        server.route("memorial/buyGoods", r -> buy(r.user(), r.bodyObject(), null, "goodsGuid", "count"));
        server.route("memorial/buyGoodsForMember", r -> buy(r.user(), r.bodyObject(), "memberGuid", "goodsGuid", "count"));
        server.route("memorial/buyFameGift", r -> buy(r.user(), r.bodyObject(), "fameGuid", "giftGuid", "giftCount"));
        server.route("memorial/sendFamilyGift", r -> give(r.user(), r.bodyObject(), "memberGuid", "goodsGuid", "count"));
        server.route("memorial/sendFameGift", r -> give(r.user(), r.bodyObject(), "fameGuid", "giftGuid", "giftCount"));
        server.route("memorial/sendMonumentGift", r -> give(r.user(), r.bodyObject(), "memberGuid", "goodsGuid", "count"));
        server.route("memorial/getMonumentLogs", r -> BackendServer.page(monumentLogs(r.user(), r.required("memberGuid")), r));
        server.route("memorial/getSceneTypes", r -> having(seed.getAsJsonArray("sceneTypes"), "type", r.required("type")));
        server.route("memorial/getSceneList", r -> {
            JsonArray scenes = having(seed.getAsJsonArray("scenes"), "typeGuid", r.required("guid")).deepCopy();
            scenes.forEach(s -> s.getAsJsonObject().addProperty("url", url(s.getAsJsonObject())));
            return BackendServer.page(scenes, r);
        });
        server.route("memorial/replaceFameScene", r -> replaceScene(r.user(), r.bodyObject()));
    }

    private static JsonArray having(JsonArray all, String field, String value) {
        return Catalogue.having(all, field, value);
    }

    private String url(JsonObject scene) {
        return server.fileUrl(scene.get("file").getAsString());
    }

    /** The halls of famous people, martyrs and events with this field, as the app shows them. */
    private JsonArray fameHalls(String field, String value) {
        JsonArray list = new JsonArray();
        having(seed.getAsJsonArray("halls"), field, value).forEach(h -> list.add(view(h.getAsJsonObject())));
        return list;
    }

    /** A hall with its likes, scene and counts of comments and offerings. */
    private JsonObject view(JsonObject base) {
        String guid = base.get("guid").getAsString();
        JsonObject hall = base.deepCopy();
        hall.addProperty("likeNum", 0);
        halls.getOrDefault(guid, new JsonObject()).entrySet().forEach(e -> hall.add(e.getKey(), e.getValue()));
        hall.addProperty("commentNum", entries(guid, "comment").size());
        hall.addProperty("giftNum", entries(guid, "gift").size());
        return hall;
    }

    /** A famous person's hall, or (for a user) a dead member of one of the user's genealogies. */
    private JsonObject hall(JsonObject user, String guid) {
        JsonObject base = having(seed.getAsJsonArray("halls"), "guid", guid).size() > 0
                ? having(seed.getAsJsonArray("halls"), "guid", guid).get(0).getAsJsonObject() : member(user, guid);
        if (base == null) throw new BackendServer.ApiError(0, "纪念馆不存在");
        return view(base);
    }

    /** A family hall: the member's data under the names a hall has. */
    private JsonObject member(JsonObject user, String guid) {
        if (user == null) return null;
        for (JsonObject genealogy : server.genealogies.listOf(user)) {
            for (JsonElement e : server.genealogies.membersOf(genealogy.get("guid").getAsString())) {
                JsonObject m = e.getAsJsonObject();
                if (!guid.equals(Accounts.str(m, "guid")) || !"1".equals(Accounts.str(m, "isDead"))) continue;
                JsonObject hall = new JsonObject();
                hall.addProperty("guid", guid);
                hall.addProperty("name", (Accounts.str(m, "surname") == null ? "" : Accounts.str(m, "surname"))
                        + (Accounts.str(m, "name") == null ? "" : Accounts.str(m, "name")));
                hall.add("sex", m.get("sex"));
                String[][] fields = {{"image", "image"}, {"birthday", "dateOfBirth"}, {"deadday", "dateOfDeath"},
                        {"placeOfBirth", "placeOfBirth"}, {"burialPlace", "burialPlace"}, {"causeOfDeath", "causeOfDeath"},
                        {"introduction", "profile"}};
                for (String[] f : fields) hall.addProperty(f[1], Accounts.str(m, f[0]));
                return hall;
            }
        }
        return null;
    }

    /** Likes tapped in a hall, sent together. */
    private Object like(JsonObject user, JsonObject body) {
        JsonObject hall = hall(user, Accounts.str(body, "guid"));
        int likes = body.has("likeNum") && !body.get("likeNum").isJsonNull() ? body.get("likeNum").getAsInt() : 0;
        if (likes < 1) throw new BackendServer.ApiError(0, "点赞数不正确");
        synchronized (halls) {
            halls.computeIfAbsent(hall.get("guid").getAsString(), g -> new JsonObject())
                    .addProperty("likeNum", hall.get("likeNum").getAsInt() + likes);
        }
        return null;
    }

    private JsonArray entries(String hall, String kind) {
        return having(logs.getOrDefault(hall, new JsonArray()), "kind", kind);
    }

    private void log(JsonObject user, String hall, String kind, JsonObject entry) {
        entry.addProperty("kind", kind);
        entry.addProperty("guid", Genealogies.newGuid());
        entry.addProperty("memberGuid", hall);
        entry.addProperty("userGuid", Accounts.str(user, "guid"));
        entry.addProperty("name", Accounts.displayName(user));
        entry.addProperty("image", Accounts.str(user, "image"));
        entry.add("sex", user.get("sex"));
        entry.addProperty("createTime", Genealogies.now());
        synchronized (logs) {
            JsonArray list = new JsonArray();
            list.add(entry);
            list.addAll(logs.getOrDefault(hall, new JsonArray()));
            logs.put(hall, list);
        }
    }

    /** A comment (mourning words) left in a hall; state 2 is a private one. */
    private Object comment(JsonObject user, JsonObject body, String hallField) {
        String hall = hall(user, Accounts.str(body, hallField)).get("guid").getAsString();
        String content = Accounts.str(body, "content");
        if (content == null || content.isBlank()) throw new BackendServer.ApiError(0, "请输入悼念内容");
        JsonObject entry = new JsonObject();
        entry.addProperty("content", content);
        entry.addProperty("state", body.has("state") && !body.get("state").isJsonNull() ? body.get("state").getAsInt() : 1);
        log(user, hall, "comment", entry);
        return null;
    }

    /** Comment or offering lines of a hall as its popups list them (CommentInfo). */
    private JsonArray lines(String hall, String kind) {
        JsonArray list = new JsonArray();
        for (JsonElement e : entries(hall, kind)) {
            JsonObject entry = e.getAsJsonObject(), line = new JsonObject();
            line.add("avatar", entry.get("image"));
            line.add("avatarType", entry.get("sex"));
            line.add("createTime", entry.get("createTime"));
            line.addProperty("surname", "");
            line.add("givenName", entry.get("name"));
            line.add("content", entry.get("content"));
            list.add(line);
        }
        return list;
    }

    /** The offerings of a hall that still stand, newest first (GiftItem). */
    private JsonArray gifts(String hall) {
        JsonArray list = new JsonArray();
        for (JsonElement e : entries(hall, "gift")) {
            JsonObject entry = e.getAsJsonObject(), gift = new JsonObject();
            if (LocalDateTime.parse(entry.get("goodsExpiration").getAsString(), TIME).isBefore(LocalDateTime.now())) continue;
            gift.add("goodsImage", entry.get("goodsImage"));
            gift.add("goodsType", entry.get("goodsName"));
            gift.add("goodsCount", entry.get("count"));
            gift.add("goodsExpiration", entry.get("goodsExpiration"));
            gift.add("createTime", entry.get("createTime"));
            gift.add("senderName", entry.get("name"));
            gift.addProperty("senderTitle", "");
            gift.add("userAvatar", entry.get("image"));
            list.add(gift);
        }
        return list;
    }

    /** A member's legacy memorial page: its comments and offerings, a private comment only to its writer. */
    private JsonArray monumentLogs(JsonObject user, String member) {
        JsonArray list = new JsonArray();
        for (JsonElement e : logs.getOrDefault(member, new JsonArray())) {
            JsonObject entry = e.getAsJsonObject();
            if (entry.get("state").getAsInt() != 2 || user.get("guid").equals(entry.get("userGuid"))) list.add(entry);
        }
        return list;
    }

    private JsonObject goodsOf(String guid) {
        JsonArray found = having(seed.getAsJsonArray("goods"), "guid", guid == null ? "" : guid);
        if (found.size() == 0) throw new BackendServer.ApiError(0, "供品不存在");
        return found.get(0).getAsJsonObject();
    }

    /** The offering shop: goods types, the goods sold and the goods the user holds (count each). */
    private JsonObject goods(JsonObject user) {
        JsonObject monument = new JsonObject();
        monument.add("goodsTypeList", seed.get("goodsTypes"));
        monument.add("shopGoodsList", seed.get("goods"));
        JsonArray held = new JsonArray();
        stock.getOrDefault(Accounts.str(user, "guid"), Map.of()).forEach((guid, count) -> {
            if (count < 1) return;
            JsonObject goods = goodsOf(guid).deepCopy();
            goods.addProperty("goodsGuid", guid);
            goods.addProperty("count", count);
            held.add(goods);
        });
        monument.add("familyGoodsList", held);
        return monument;
    }

    private static int count(JsonObject body, String field) {
        int count = body.has(field) && !body.get(field).isJsonNull() ? body.get(field).getAsInt() : 0;
        if (count < 1) throw new BackendServer.ApiError(0, "数量必须大于1");
        return count;
    }

    /** Goods bought with points: offered in the hall named by hallField, or (none) put in the user's stock. */
    private synchronized Object buy(JsonObject user, JsonObject body, String hallField, String goodsField, String countField) {
        JsonObject goods = goodsOf(Accounts.str(body, goodsField));
        int count = count(body, countField);
        String hall = hallField == null ? null : hall(user, Accounts.str(body, hallField)).get("guid").getAsString();
        server.wallets.addIntegral(user, -(long) goods.get("money").getAsInt() * count);
        if (hall == null) {
            stock.computeIfAbsent(Accounts.str(user, "guid"), u -> new ConcurrentHashMap<>()).merge(goods.get("guid").getAsString(), count, Integer::sum);
        } else {
            offer(user, hall, goods, count);
        }
        return null;
    }

    /** Goods the user holds, offered in a hall; the stock goes down. */
    private synchronized Object give(JsonObject user, JsonObject body, String hallField, String goodsField, String countField) {
        JsonObject goods = goodsOf(Accounts.str(body, goodsField));
        int count = count(body, countField);
        String hall = hall(user, Accounts.str(body, hallField)).get("guid").getAsString();
        Map<String, Integer> held = stock.computeIfAbsent(Accounts.str(user, "guid"), u -> new ConcurrentHashMap<>());
        if (held.getOrDefault(goods.get("guid").getAsString(), 0) < count) throw new BackendServer.ApiError(0, "当前没有那么多礼品哦");
        held.merge(goods.get("guid").getAsString(), -count, Integer::sum);
        offer(user, hall, goods, count);
        return null;
    }

    /** An offering in a hall, standing for the goods' putTime in days. */
    private void offer(JsonObject user, String hall, JsonObject goods, int count) {
        JsonObject entry = new JsonObject();
        entry.add("goodsGuid", goods.get("guid"));
        entry.add("goodsTypeGuid", goods.get("goodsTypeGuid"));
        entry.add("goodsName", goods.get("name"));
        entry.add("goodsImage", goods.get("image"));
        entry.addProperty("count", count);
        entry.addProperty("state", 1);
        entry.addProperty("content", "敬献了" + count + "份" + goods.get("name").getAsString());
        entry.addProperty("goodsExpiration", LocalDateTime.now().plusDays(goods.get("putTime").getAsInt()).format(TIME));
        log(user, hall, "gift", entry);
    }

    /** A hall's new background or music (a scene with a price costs that many points). */
    private synchronized Object replaceScene(JsonObject user, JsonObject body) {
        String hall = hall(user, Accounts.str(body, "memberGuid")).get("guid").getAsString();
        JsonArray found = having(seed.getAsJsonArray("scenes"), "guid", String.valueOf(Accounts.str(body, "sceneGuid")));
        if (found.size() == 0) throw new BackendServer.ApiError(0, "场景不存在");
        JsonObject scene = found.get(0).getAsJsonObject();
        JsonObject type = having(seed.getAsJsonArray("sceneTypes"), "guid", scene.get("typeGuid").getAsString()).get(0).getAsJsonObject();
        server.wallets.addIntegral(user, -scene.get("price").getAsLong());
        halls.computeIfAbsent(hall, g -> new JsonObject())
                .addProperty(type.get("type").getAsInt() == 0 ? "backgroundImage" : "backgroundMusic", url(scene));
        return null;
    }
}
