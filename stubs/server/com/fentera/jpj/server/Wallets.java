/*
 * Part of the backend stand-in (see BackendServer): wallets. Each user's points (integral) and
 * commission in cents, both 0 for a new user, and whether the user checked in today (1).
 */
package com.fentera.jpj.server;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Wallets {
    private final BackendServer server;
    /** User guid -> the user's wallet (integral, commission, checkedIn). */
    private final Map<String, JsonObject> wallets = new ConcurrentHashMap<>();

    Wallets(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.route("wallet/getWallet", r -> of(r.user()));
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
}
