/*
 * Part of the backend stand-in (see BackendServer): the catalogue the app only reads, from the seed
 * file catalogue.json beside this class: memorial hall categories and their celebrity halls, the find
 * tab's channels, banners (and the pages they open), applet switches and articles, and the memorial
 * gift switch.
 */
package com.fentera.jpj.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public class Catalogue {
    private final BackendServer server;
    private final JsonObject seed;
    /** Family halls opened to the public; the recommended feed pages over them. */
    final JsonArray publicHalls = new JsonArray();

    Catalogue(BackendServer server) {
        this.server = server;
        try (Reader in = new InputStreamReader(Catalogue.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        seed.getAsJsonObject("pages").entrySet().forEach(p -> server.files.put(p.getKey(), p.getValue().getAsString().getBytes(StandardCharsets.UTF_8)));
    }

    void register() {
        server.route("memorial/getMemorialHallList", r -> seed.get("hallCategories"));
        server.route("memorial/getRecommendSwitch", r -> seed.get("recommendSwitch"));
        server.route("memorial/getRecommendList", r -> BackendServer.page(publicHalls, r));
        server.route("memorial/getCelebrityList", r -> BackendServer.page(having(seed.getAsJsonArray("celebrityHalls"), "typeGuid", r.required("guid")), r));
        server.route("find/loadTabs", r -> seed.get("findTabs"));
        server.route("find/loadTopicBanners", r -> {
            JsonArray banners = seed.getAsJsonArray("banners").deepCopy();
            // A banner opens its page, served here.
            banners.forEach(b -> b.getAsJsonObject().addProperty("url", server.url() + "files/" + Accounts.str(b.getAsJsonObject(), "page")));
            return banners;
        });
        server.route("find/loadAppletConfig", r -> seed.get("applets"));
        server.route("find/requestFindArticleListByGuidChanll", r -> BackendServer.page(having(seed.getAsJsonArray("articles"), "channel", r.required("guid")), r));
    }

    /** The entries whose field has this value. */
    static JsonArray having(JsonArray all, String field, String value) {
        JsonArray list = new JsonArray();
        for (JsonElement e : all) {
            if (value.equals(Accounts.str(e.getAsJsonObject(), field))) list.add(e);
        }
        return list;
    }
}
