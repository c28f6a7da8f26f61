/*
 * Part of the backend stand-in (see BackendServer): wallets, one ledger per user: points (integral,
 * 孝心值), commission in cents, both 0 for a new user, whether the user checked in today (1, from Tasks), and
 * the VIP state (vipTypeGuid, vipExpire, also set on the user). The goods sold for money (coin packs
 * and VIP plans) come from the seed file wallets.json; an order paid through WeChat or Alipay waits
 * for the pay service, which here never pays, and is cancelled when the app reports the user left;
 * an order paid with commission is paid at once, and the buyer's inviter earns a share of its price
 * as commission (the inviter's performance). Each credit and debit of points or commission is logged
 * as it happens, and the wallet answers with their sums; points move between users by transfer,
 * checked against the sender's password.
 * Dividend rights (分红权) are granted by the operator (grantEquity) and listed to their holder.
 */
package com.fentera.jpj.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class Wallets {
    private static final String SVIP = "0a560f96a6e811e99e549c5c8e7b8156";
    private final BackendServer server;
    private final JsonObject seed = Catalogue.seed("wallets.json");
    /** User guid -> the user's wallet (integral, commission, vipTypeGuid, vipExpire). */
    private final Map<String, JsonObject> wallets = new ConcurrentHashMap<>();
    /** Orders as made (orderId, goodsGuid, userGuid, payType), with their state: 0 waiting, 1 paid, 2 cancelled. */
    public final List<JsonObject> orders = new CopyOnWriteArrayList<>();
    /** "<user guid> <integral|commission|performance|equity>" -> the user's records, newest first. */
    private final Map<String, List<JsonObject>> logs = new ConcurrentHashMap<>();

    Wallets(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.route("wallet/getWallet", r -> {
            JsonObject wallet = of(r.user()).deepCopy();
            // Checked in today, as the check-ins (Tasks) hold it, and the friends who registered with
            // the user's invite code.
            wallet.addProperty("checkedIn", server.tasks.checkedInToday(r.user()) ? 1 : 0);
            wallet.addProperty("invitedCount", invited(r.user()).size());
            // What the ledger ever credited and debited, the days checked in, the dividend rights' value.
            for (String kind : new String[]{"integral", "commission"}) {
                wallet.addProperty(kind + "Income", total(r.user(), kind, 1));
                wallet.addProperty(kind + "Expense", total(r.user(), kind, 2));
            }
            wallet.addProperty("checkInDays", server.tasks.checkInDays(r.user()));
            wallet.addProperty("equityValue", shares(r.user()) * seed.getAsJsonObject("equity").get("unitPrice").getAsLong());
            return wallet;
        });
        server.route("wallet/getGoodsList", r -> seed.get("coinGoods"));
        server.route("wallet/getCommissionSum", r -> {
            // The recharge page shows sum as 我的孝心值 (the points); the app hands count to its pay
            // dialog as the commission that can pay.
            JsonObject sum = new JsonObject();
            sum.add("sum", of(r.user()).get("integral"));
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
        server.route("wallet/getPurchaseItem", r -> {
            JsonObject svip = goods(seed.get("svipGoods").getAsString()).deepCopy();
            svip.addProperty("rechargedNum", wallets.values().stream().filter(w -> SVIP.equals(Accounts.str(w, "vipTypeGuid"))).count());
            return svip;
        });
        server.route("wallet/integralLog", r -> BackendServer.page(log(r.user(), "integral"), r));
        server.route("wallet/getCommissionLog", r -> BackendServer.page(log(r.user(), "commission"), r));
        server.route("wallet/getPerformanceStatistics", r -> {
            JsonArray all = log(r.user(), "performance");
            long total = 0;
            for (JsonElement e : all) total += e.getAsJsonObject().get("amountCents").getAsLong();
            // The app shows the total from the envelope's message.
            return new BackendServer.Answer(String.valueOf(total), BackendServer.page(all, r));
        });
        server.route("wallet/getInviteInfo", r -> {
            JsonObject invite = server.accounts.invite(r.user());
            invite.addProperty("number", invited(r.user()).size());
            invite.addProperty("url", "https://ss.invite.example/register?superCode=" + invite.get("code").getAsString());
            return invite;
        });
        server.route("wallet/getInvitedLog", r -> {
            JsonArray all = new JsonArray();
            for (JsonObject u : invited(r.user())) {
                JsonObject item = new JsonObject();
                item.addProperty("title", "邀请注册");
                item.add("countryCode", u.get("areaCode"));
                item.add("phone", u.get("mobile"));
                item.add("createTime", u.get("invitedTime"));
                all.add(item);
            }
            return BackendServer.page(all, r);
        });
        server.route("user/getUserByNumber", r -> server.accounts.all().stream()
                .filter(u -> r.required("number").equals(Accounts.str(u, "number"))).findFirst().map(Accounts::view)
                .orElseThrow(() -> new BackendServer.ApiError(0, "该用户不存在")));
        server.route("wallet/transferIntegral", r -> transfer(r.user(), r.bodyObject()));
        server.route("wallet/requestTotalAmount", r -> {
            JsonObject total = new JsonObject();
            total.add("totalAmount", of(r.user()).get("commission"));
            return total;
        });
        server.route("wallet/requestEquityInfo", r -> seed.get("equity"));
        server.route("wallet/requestEquityList", r -> log(r.user(), "equity"));
        server.route("wallet/requestEquityDetail", r -> {
            JsonObject detail = new JsonObject();
            detail.addProperty("amount", shares(r.user()));
            return detail;
        });
    }

    /** The dividend rights' shares the user holds. */
    private long shares(JsonObject user) {
        long shares = 0;
        for (JsonElement e : log(user, "equity")) shares += e.getAsJsonObject().get("amount").getAsLong();
        return shares;
    }

    /** The user's credits (direction 1) or debits (2) of points or commission cents, summed. */
    private long total(JsonObject user, String kind, int direction) {
        long sum = 0;
        for (JsonElement e : log(user, kind)) {
            JsonObject item = e.getAsJsonObject();
            if (item.get("direction").getAsInt() != direction) continue;
            sum += item.has("amountCents") ? item.get("amountCents").getAsLong() : Long.parseLong(item.get("amountText").getAsString());
        }
        return sum;
    }

    /** The users who registered with this user's invite code, first first. */
    private List<JsonObject> invited(JsonObject user) {
        return server.accounts.all().stream().filter(u -> Accounts.str(user, "guid").equals(Accounts.str(u, "superGuid")))
                .sorted(Comparator.comparing(u -> Accounts.str(u, "invitedTime"))).collect(Collectors.toList());
    }

    /** The user's records of one kind, newest first. */
    private JsonArray log(JsonObject user, String kind) {
        JsonArray all = new JsonArray();
        logs.getOrDefault(Accounts.str(user, "guid") + " " + kind, List.of()).forEach(all::add);
        return all;
    }

    private void record(JsonObject user, String kind, JsonObject item) {
        item.addProperty("createTime", Genealogies.now());
        logs.computeIfAbsent(Accounts.str(user, "guid") + " " + kind, k -> new CopyOnWriteArrayList<>()).add(0, item);
    }

    /** A credit (direction 1) or debit (2) of points (shown as they are) or commission (in cents). */
    private void record(JsonObject user, String field, long amount, String remark) {
        JsonObject item = new JsonObject();
        if ("integral".equals(field)) item.addProperty("amountText", String.valueOf(Math.abs(amount)));
        else item.addProperty("amountCents", Math.abs(amount));
        item.addProperty("direction", amount < 0 ? 2 : 1);
        item.addProperty("remark", remark);
        record(user, field, item);
    }

    /** Dividend rights given to the user: this many shares under this title. */
    public void grantEquity(JsonObject user, String title, long shares) {
        JsonObject item = new JsonObject();
        item.addProperty("title", title);
        item.addProperty("amount", shares);
        record(user, "equity", item);
        item.add("date", item.remove("createTime"));
    }

    /** Moves points to another user once the sender's password (as EncryptUtils sends it) is right. */
    private synchronized Object transfer(JsonObject user, JsonObject body) {
        if (!Accounts.str(user, "password").equals(Accounts.decrypt(Accounts.str(body, "password"), "YOUR_KEY"))) {
            throw new BackendServer.ApiError(0, "密码错误");
        }
        JsonObject to = server.accounts.byGuid(Accounts.str(body, "toUserGuid"));
        if (to == null) throw new BackendServer.ApiError(0, "该用户不存在");
        long score = body.get("score").getAsLong();
        if (score <= 0) throw new BackendServer.ApiError(0, "请输入正确的孝心值");
        addIntegral(user, -score, "转给" + to.get("number").getAsString());
        addIntegral(to, score, "来自" + user.get("number").getAsString() + "的转账");
        return null;
    }

    /** The user's wallet as stored. */
    JsonObject of(JsonObject user) {
        return wallets.computeIfAbsent(Accounts.str(user, "guid"), guid -> {
            JsonObject wallet = new JsonObject();
            wallet.addProperty("integral", 0);
            wallet.addProperty("commission", 0);
            return wallet;
        });
    }

    /** Adds (or, negative, takes) points; refused with the app's message when the user holds too few. */
    public synchronized void addIntegral(JsonObject user, long points) {
        addIntegral(user, points, points < 0 ? "孝心值消费" : "孝心值获得");
    }

    /** As addIntegral, logged with this remark. */
    public synchronized void addIntegral(JsonObject user, long points, String remark) {
        add(user, "integral", points, "您当前孝心值不足！");
        record(user, "integral", points, remark);
    }

    /** Adds (or, negative, takes) commission in cents; refused when the user holds too little. */
    public synchronized void addCommission(JsonObject user, long cents) {
        addCommission(user, cents, cents < 0 ? "佣金支出" : "佣金收入");
    }

    /** As addCommission, logged with this remark. */
    public synchronized void addCommission(JsonObject user, long cents, String remark) {
        add(user, "commission", cents, "您当前佣金不足！");
        record(user, "commission", cents, remark);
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
        order.addProperty("orderId", Genealogies.newGuid());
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
            addCommission(user, -goods.get("price").getAsLong(), "购买" + goods.get("name").getAsString());
        } catch (BackendServer.ApiError e) {
            orders.remove(stored);
            throw e;
        }
        stored.addProperty("state", 1);
        addIntegral(user, goods.get("coinAmount").getAsLong() + goods.get("giftCoins").getAsLong(), "充值" + goods.get("name").getAsString());
        reward(user, goods.get("price").getAsLong());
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

    /** The inviter of a buyer earns the seed's share (percent) of the price as commission. */
    private void reward(JsonObject buyer, long price) {
        JsonObject inviter = server.accounts.byGuid(Accounts.str(buyer, "superGuid"));
        if (inviter == null) return;
        addCommission(inviter, price * seed.get("commissionRate").getAsLong() / 100, "好友" + buyer.get("number").getAsString() + "充值佣金");
        JsonObject item = new JsonObject();
        item.addProperty("amountCents", price);
        item.addProperty("direction", 1);
        item.addProperty("remark", "好友" + buyer.get("number").getAsString() + "充值");
        record(inviter, "performance", item);
    }
}
