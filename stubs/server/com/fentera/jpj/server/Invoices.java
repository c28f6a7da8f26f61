/*
 * Part of the backend stand-in (see BackendServer): invoices. Each user keeps invoice titles (抬头:
 * personal or company, tax number, bank, address, phone, e-mail), one of them the default, and
 * applies for an invoice of paid orders (Wallets.orders, state 1) not invoiced yet; an application
 * copies the title it names, waits to be issued (state 1) and lists its orders.
 */
package com.fentera.jpj.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class Invoices {
    private static final String[] TITLE_FIELDS = {"title", "type", "dutyParagraph", "email", "mobile", "address", "openingBank", "name"};
    private final BackendServer server;
    /** Invoice titles of every user (guid, userGuid, isDefault and the title fields). */
    private final List<JsonObject> titles = new CopyOnWriteArrayList<>();
    /** Applications, newest first (guid, userGuid, orderIds, money, state, createTime, the title's fields). */
    private final List<JsonObject> applications = new CopyOnWriteArrayList<>();

    Invoices(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.route("invoice/orderList", r -> {
            JsonArray all = new JsonArray();
            uninvoiced(r.user()).forEach(o -> all.add(orderBean(o)));
            return BackendServer.page(all, r);
        });
        server.route("invoice/invoiceInfo", r -> {
            List<JsonObject> orders = uninvoiced(r.user());
            JsonObject info = new JsonObject();
            info.addProperty("orderIds", orders.stream().map(o -> Accounts.str(o, "orderId")).collect(Collectors.joining(",")));
            info.addProperty("money", orders.stream().mapToLong(o -> o.get("price").getAsLong()).sum());
            return info;
        });
        server.route("invoice/getInvoiceList", r -> titlesOf(r.user()));
        server.route("invoice/getInvoiceInfo", r -> titlesOf(r.user()).stream()
                .filter(t -> t.get("isDefault").getAsInt() == 1).findFirst().orElse(null));
        server.route("invoice/addInvoice", r -> {
            JsonObject title = new JsonObject();
            title.addProperty("guid", Genealogies.newGuid());
            title.addProperty("userGuid", Accounts.str(r.user(), "guid"));
            title.addProperty("isDefault", 0);
            copy(r.bodyObject(), title);
            // A user's first title is the default one.
            boolean first = titlesOf(r.user()).isEmpty();
            titles.add(title);
            if (first || Integer.valueOf(1).equals(intOf(r.bodyObject(), "isDefault"))) makeDefault(r.user(), title);
            return null;
        });
        server.route("invoice/editInvoice", r -> {
            copy(r.bodyObject(), title(r.user(), Accounts.str(r.bodyObject(), "guid")));
            return null;
        });
        server.route("invoice/setDefaultInvoice", r -> {
            makeDefault(r.user(), title(r.user(), Accounts.str(r.bodyObject(), "guid")));
            return null;
        });
        server.route("invoice/deleteInvoice", r -> {
            titles.remove(title(r.user(), r.required("guid")));
            return null;
        });
        server.route("invoice/getInvoiceDetail", r -> {
            String guid = r.required("guid");
            return applications.stream().filter(a -> mine(r.user(), a) && guid.equals(Accounts.str(a, "guid"))).findFirst()
                    .orElseGet(() -> title(r.user(), guid));
        });
        server.route("invoice/applyInvoice", r -> apply(r.user(), r.bodyObject()));
        server.route("invoice/getInvoiceHistory", r -> {
            JsonArray all = new JsonArray();
            applications.stream().filter(a -> mine(r.user(), a)).forEach(all::add);
            return BackendServer.page(all, r);
        });
        server.route("invoice/getInvoiceOrders", r -> {
            String guid = r.required("guid");
            return server.wallets.orders.stream().filter(o -> mine(r.user(), o) && guid.equals(Accounts.str(o, "invoiceGuid")))
                    .map(this::orderBean).collect(Collectors.toList());
        });
    }

    /** An invoice of the orders named, under the title named: the orders are invoiced once. */
    private synchronized Object apply(JsonObject user, JsonObject body) {
        JsonObject title = title(user, Accounts.str(body, "userInvoiceGuid"));
        List<String> ids = Arrays.asList(String.valueOf(Accounts.str(body, "orderIds")).split(","));
        List<JsonObject> orders = uninvoiced(user).stream().filter(o -> ids.contains(Accounts.str(o, "orderId"))).collect(Collectors.toList());
        if (orders.isEmpty() || orders.size() != ids.size()) throw new BackendServer.ApiError(0, "订单不可开票");
        JsonObject application = new JsonObject();
        application.addProperty("guid", Genealogies.newGuid());
        application.addProperty("userGuid", Accounts.str(user, "guid"));
        application.addProperty("userInvoiceGuid", Accounts.str(title, "guid"));
        copy(title, application);
        application.addProperty("orderIds", String.join(",", ids));
        application.addProperty("money", orders.stream().mapToLong(o -> o.get("price").getAsLong()).sum());
        application.addProperty("state", 1);
        application.addProperty("createTime", Genealogies.now());
        orders.forEach(o -> o.addProperty("invoiceGuid", application.get("guid").getAsString()));
        applications.add(0, application);
        return null;
    }

    /** The user's paid orders that no invoice holds yet, newest first. */
    private List<JsonObject> uninvoiced(JsonObject user) {
        List<JsonObject> orders = server.wallets.orders.stream()
                .filter(o -> mine(user, o) && o.get("state").getAsInt() == 1 && !o.has("invoiceGuid")).collect(Collectors.toList());
        Collections.reverse(orders);
        return orders;
    }

    private JsonObject orderBean(JsonObject order) {
        JsonObject bean = new JsonObject();
        bean.add("orderNumber", order.get("orderId"));
        bean.add("money", order.get("price"));
        return bean;
    }

    private List<JsonObject> titlesOf(JsonObject user) {
        return titles.stream().filter(t -> mine(user, t)).collect(Collectors.toList());
    }

    private JsonObject title(JsonObject user, String guid) {
        return titlesOf(user).stream().filter(t -> t.get("guid").getAsString().equals(guid)).findFirst()
                .orElseThrow(() -> new BackendServer.ApiError(0, "发票信息不存在"));
    }

    private void makeDefault(JsonObject user, JsonObject title) {
        titlesOf(user).forEach(t -> t.addProperty("isDefault", t == title ? 1 : 0));
    }

    /** The title fields the body holds (a field it leaves out stays as it was). */
    private static void copy(JsonObject from, JsonObject to) {
        for (String field : TITLE_FIELDS) {
            JsonElement value = from.get(field);
            if (value != null && !value.isJsonNull()) to.add(field, value);
        }
    }

    private static Integer intOf(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : null;
    }

    private static boolean mine(JsonObject user, JsonObject item) {
        return Accounts.str(user, "guid").equals(Accounts.str(item, "userGuid"));
    }
}
