/*
 * Part of the backend stand-in (see BackendServer): red packets of 孝心值 sent in IM chats. Sending
 * takes the amount from the sender's points (Wallets; refused when too few). A one-to-one packet
 * (type 0) goes whole to its receiver (acceptGuid); a team packet (type 1, acceptGuid the team) is
 * split at random among at most count members, each receiving once; a packet is finished (state 1)
 * when all its parts are taken. Each part is added to its receiver's points.
 */
package com.fentera.jpj.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.LocalImServer;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class RedPackets {
    private final BackendServer server;
    private final Random random = new Random();
    /** Packet guid -> packet (guid, userGuid, count, money, type, content, acceptGuid, createTime, state, receivers). */
    public final Map<String, JsonObject> packets = new ConcurrentHashMap<>();

    RedPackets(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.route("redpacket/getMineGold", r -> {
            JsonObject gold = new JsonObject();
            gold.add("gold", server.wallets.of(r.user()).get("integral"));
            return gold;
        });
        server.route("redpacket/sendRedPackage", r -> send(r.user(), r.bodyObject()));
        server.route("redpacket/getRedPackageDetail", r -> {
            String me = Accounts.str(r.user(), "guid");
            JsonObject packet = packet(r.required("guid"));
            JsonObject view = view(packet);
            boolean mine = "1".equals(Accounts.str(packet, "type")) || me.equals(Accounts.str(packet, "acceptGuid"));
            // 0: the caller may still open it; 1: taken by the caller, all gone, or not the caller's to open
            view.addProperty("state", mine && receiverOf(packet, me) == null && packet.get("state").getAsInt() == 0 ? 0 : 1);
            return view;
        });
        server.route("redpacket/receiveRedPackage", r -> receive(r.user(), Accounts.str(r.bodyObject(), "guid")));
        server.route("redpacket/getRedPackageLogDetail", r -> {
            JsonObject packet = packet(r.required("guid"));
            JsonObject view = view(packet);
            JsonArray list = new JsonArray();
            long taken = 0;
            for (JsonElement e : packet.getAsJsonArray("receivers")) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                taken += row.get("money").getAsLong();
                person(row, row.get("guid").getAsString());
                list.add(row);
            }
            view.addProperty("list_title", "已领取" + list.size() + "/" + packet.get("count").getAsInt() + "个，共"
                    + taken + "/" + packet.get("money").getAsLong() + "孝心值");
            view.add("list", list);
            return view;
        });
    }

    private JsonObject packet(String guid) {
        JsonObject packet = guid == null ? null : packets.get(guid);
        if (packet == null) throw new BackendServer.ApiError(0, "红包不存在");
        return packet;
    }

    private synchronized Object send(JsonObject user, JsonObject body) {
        long money = body.has("money") ? body.get("money").getAsLong() : 0;
        int type = body.has("type") ? body.get("type").getAsInt() : 0;
        int count = type == 1 && body.has("count") ? body.get("count").getAsInt() : 1;
        if (money <= 0 || count <= 0) throw new BackendServer.ApiError(0, "请输入孝心值");
        if (money < count) throw new BackendServer.ApiError(0, "孝心值数量不能少于红包个数");
        server.wallets.addIntegral(user, -money);
        JsonObject packet = new JsonObject();
        packet.addProperty("guid", Genealogies.newGuid());
        packet.addProperty("userGuid", Accounts.str(user, "guid"));
        packet.addProperty("count", count);
        packet.addProperty("money", money);
        packet.addProperty("type", type);
        packet.addProperty("content", Accounts.str(body, "content"));
        packet.addProperty("acceptGuid", Accounts.str(body, "acceptGuid"));
        packet.addProperty("createTime", Genealogies.now());
        packet.addProperty("state", 0);
        packet.add("receivers", new JsonArray());
        packets.put(packet.get("guid").getAsString(), packet);
        return view(packet);
    }

    private synchronized Object receive(JsonObject user, String guid) {
        String me = Accounts.str(user, "guid");
        JsonObject packet = packet(guid);
        boolean team = packet.get("type").getAsInt() == 1;
        String to = Accounts.str(packet, "acceptGuid");
        if (team ? !LocalImServer.get().teamMembers(to).contains(me) : !me.equals(to)) throw new BackendServer.ApiError(0, "该红包不是发给您的");
        if (receiverOf(packet, me) != null) throw new BackendServer.ApiError(0, "您已领取过该红包");
        if (packet.get("state").getAsInt() != 0) throw new BackendServer.ApiError(0, "红包已领完");
        JsonArray receivers = packet.getAsJsonArray("receivers");
        int left = packet.get("count").getAsInt() - receivers.size();
        long rest = packet.get("money").getAsLong();
        for (JsonElement e : receivers) rest -= e.getAsJsonObject().get("money").getAsLong();
        // each part at least 1; a part at most twice the mean of what is left, the last part the rest
        long share = left == 1 ? rest : 1 + (long) (random.nextDouble() * Math.min(rest - left, 2 * rest / left - 1));
        server.wallets.addIntegral(user, share);
        JsonObject row = new JsonObject();
        row.addProperty("guid", me);
        row.addProperty("money", share);
        row.addProperty("time", Genealogies.now());
        receivers.add(row);
        if (left == 1) packet.addProperty("state", 1);
        JsonObject view = view(packet);
        view.addProperty("money", share);
        return view;
    }

    private static JsonObject receiverOf(JsonObject packet, String userGuid) {
        for (JsonElement e : packet.getAsJsonArray("receivers")) {
            if (userGuid.equals(Accounts.str(e.getAsJsonObject(), "guid"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** The packet as the app reads it, with its sender's name and picture. */
    private JsonObject view(JsonObject packet) {
        JsonObject view = packet.deepCopy();
        view.remove("receivers");
        person(view, Accounts.str(packet, "userGuid"));
        return view;
    }

    private void person(JsonObject row, String userGuid) {
        JsonObject user = server.accounts.byGuid(userGuid);
        if (user == null) return;
        row.addProperty("name", Accounts.displayName(user));
        for (String field : new String[]{"image", "sex"}) {
            if (user.has(field) && !user.get(field).isJsonNull()) row.add(field, user.get(field));
        }
    }
}
