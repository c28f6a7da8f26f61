/*
 * Part of the backend stand-in (see BackendServer): wallets, one ledger per user: points (integral,
 * 孝心值), commission in cents, both 0 for a new user, whether the user checked in today (1, from Tasks), and
 * the VIP state (vipTypeGuid, vipExpire, also set on the user). The goods sold for money (coin packs
 * and VIP plans) come from the seed file wallets.json; an order paid through WeChat or Alipay waits
 * for the pay service, which here never pays, and is cancelled when the app reports the user left;
 * an order paid with commission is paid at once.
 */
package com.fentera.jpj.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Wallets {
    private static final String SVIP = "0a560f96a6e811e99e549c5c8e7b8156";
    private final BackendServer server;
    private final JsonObject seed = Catalogue.seed("wallets.json");
    /** User guid -> the user's wallet (integral, commission, checkedIn, vipTypeGuid, vipExpire). */
    private final Map<String, JsonObject> wallets = new ConcurrentHashMap<>();
    /** Orders as made (orderId, goodsGuid, userGuid, payType), with their state: 0 waiting, 1 paid, 2 cancelled. */
    public final List<JsonObject> orders = new CopyOnWriteArrayList<>();

    Wallets(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.route("wallet/getWallet", r -> {
            // Checked in today, as the check-ins (Tasks) hold it.
            of(r.user()).addProperty("checkedIn", server.tasks.checkedInToday(r.user()) ? 1 : 0);
            return of(r.user());
        });
        server.route("wallet/getGoodsList", r -> seed.get("coinGoods"));
        server.route("wallet/getCommissionSum", r -> {
            // The app hands count to its pay dialog as the commission that can pay: both are the balance.
            JsonObject sum = new JsonObject();
            sum.add("sum", of(r.user()).get("commission"));
            sum.add("count", of(r.user()).get("commission"));
            return sum;
        });
        server.route("wallet/createPayOrder", r -> order(r.user(), r.bodyObject()));
        server.route("wallet/payByCommission", r -> payByCommission(r.user(), r.bodyObject()));
        server.route("wallet/cancelOrder", r -> {
            JsonObject order = orders.stream().filter(o -> r.required("orderId").equals(Accounts.str(o, "orderId"))
                    && r.user().get("guid").equals(o.get("userGuid"))).findFirst()
                    .orElseThrow(() -> new BackendServer.ApiError(0, "订单不存在"));
            if (order.get("state").getAsInt() == 0) order.addProperty("state", 2);
            return null;
        });
    }

    /** The user's wallet as stored. */
    JsonObject of(JsonObject user) {
        return wallets.computeIfAbsent(Accounts.str(user, "guid"), guid -> {
            JsonObject wallet = new JsonObject();
            wallet.addProperty("integral", 0);
            wallet.addProperty("commission", 0);
            wallet.addProperty("checkedIn", 0);
            return wallet;
        });
    }

    /** Adds (or, negative, takes) points; refused with the app's message when the user holds too few. */
    public synchronized void addIntegral(JsonObject user, long points) {
        add(user, "integral", points, "您当前孝心值不足！");
    }

    /** Adds (or, negative, takes) commission in cents; refused when the user holds too little. */
    public synchronized void addCommission(JsonObject user, long cents) {
        add(user, "commission", cents, "您当前佣金不足！");
    }

    private void add(JsonObject user, String field, long amount, String tooLow) {
        JsonObject wallet = of(user);
        long balance = wallet.get(field).getAsLong() + amount;
        if (balance < 0) throw new BackendServer.ApiError(0, tooLow);
        wallet.addProperty(field, balance);
    }

    private JsonObject goods(String guid) {
        for (JsonElement g : seed.getAsJsonArray("coinGoods")) {
            if (g.getAsJsonObject().get("guid").getAsString().equals(guid)) return g.getAsJsonObject();
        }
        throw new BackendServer.ApiError(0, "商品不存在");
    }

    /** An order for goods, waiting to be paid; its payment string is what the pay service is handed. */
    private JsonObject order(JsonObject user, JsonObject body) {
        JsonObject goods = goods(Accounts.str(body, "goodsGuid"));
        JsonObject order = new JsonObject();
        order.addProperty("orderId", UUID.randomUUID().toString().replace("-", ""));
        order.addProperty("goodsGuid", goods.get("guid").getAsString());
        order.addProperty("userGuid", Accounts.str(user, "guid"));
        order.addProperty("payType", body.has("payType") ? body.get("payType").getAsInt() : 0);
        order.addProperty("price", goods.get("price").getAsLong());
        order.addProperty("state", 0);
        orders.add(order);
        JsonObject answer = new JsonObject();
        answer.addProperty("data", "orderId=" + order.get("orderId").getAsString() + "&total=" + goods.get("price").getAsLong());
        answer.addProperty("orderId", order.get("orderId").getAsString());
        return answer;
    }

    /** Pays goods with commission: the price leaves the commission, the points (or the VIP plan) arrive. */
    private synchronized Object payByCommission(JsonObject user, JsonObject body) {
        JsonObject order = order(user, body).deepCopy();
        JsonObject stored = orders.stream().filter(o -> o.get("orderId").equals(order.get("orderId"))).findFirst().get();
        JsonObject goods = goods(stored.get("goodsGuid").getAsString());
        try {
            addCommission(user, -goods.get("price").getAsLong());
        } catch (BackendServer.ApiError e) {
            orders.remove(stored);
            throw e;
        }
        stored.addProperty("state", 1);
        addIntegral(user, goods.get("coinAmount").getAsLong() + goods.get("giftCoins").getAsLong());
        if (goods.has("vipType")) {
            String type = goods.get("vipType").getAsString();
            String expire = LocalDateTime.now().plusDays(SVIP.equals(type) ? 365 : 30)
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            for (JsonObject o : new JsonObject[]{of(user), user}) {
                o.addProperty("vipTypeGuid", type);
                o.addProperty("vipExpire", expire);
            }
        }
        return null;
    }
}
