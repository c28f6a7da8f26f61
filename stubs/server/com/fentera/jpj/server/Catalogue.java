/*
 * Part of the backend stand-in (see BackendServer): the catalogue the app only reads, from the seed
 * file catalogue.json beside this class: the find tab's channels, banners (and the pages they open),
 * applet switches and articles (an article's reading count grows as it is opened), and the surnames
 * with their origin pages.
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

    Catalogue(BackendServer server) {
        this.server = server;
        seed = seed("catalogue.json");
        seed.getAsJsonObject("pages").entrySet().forEach(p -> server.files.put(p.getKey(), p.getValue().getAsString().getBytes(StandardCharsets.UTF_8)));
    }

    void register() {
        server.route("find/loadTabs", r -> seed.get("findTabs"));
        server.route("find/loadTopicBanners", r -> {
            JsonArray banners = seed.getAsJsonArray("banners").deepCopy();
            // A web banner opens its page, served here; a topic's banner (type 3) opens the topic by its guid.
            banners.forEach(b -> {
                if (b.getAsJsonObject().has("page")) b.getAsJsonObject().addProperty("url", server.fileUrl(Accounts.str(b.getAsJsonObject(), "page")));
            });
            return banners;
        });
        server.route("find/loadAppletConfig", r -> seed.get("applets"));
        server.route("find/requestFindArticleListByGuidChanll", r -> {
            JsonArray articles = having(seed.getAsJsonArray("articles"), "channel", r.required("guid")).deepCopy();
            // A video article's file name becomes the URL its player is given.
            articles.forEach(a -> {
                JsonObject article = a.getAsJsonObject();
                if (article.has("videoUrl")) article.addProperty("videoUrl", server.fileUrl(Accounts.str(article, "videoUrl")));
            });
            return BackendServer.page(articles, r);
        });
        server.route("find/findDetail", r -> {
            JsonArray found = having(seed.getAsJsonArray("articles"), "guid", r.required("guid"));
            if (found.size() == 0) throw new BackendServer.ApiError(0, "文章不存在");
            JsonObject article = found.get(0).getAsJsonObject();
            synchronized (article) {
                article.addProperty("reading", article.get("reading").getAsInt() + 1);
                return article.deepCopy();
            }
        });
        server.route("surname/getSurnameList", r -> surnames(""));
        server.route("surname/searchSurname", r -> {
            String keyword = r.param("keyword");
            return keyword == null || keyword.isBlank() ? new JsonArray() : surnames(keyword.trim());
        });
    }

    /** The surnames holding the keyword, each with the URL of its origin page. */
    private JsonArray surnames(String keyword) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("surnames")) {
            JsonObject surname = e.getAsJsonObject().deepCopy();
            if (!Accounts.str(surname, "name").contains(keyword)) continue;
            surname.addProperty("url", server.fileUrl(Accounts.str(surname, "page")));
            list.add(surname);
        }
        return list;
    }

    /** A seed file beside these classes. */
    static JsonObject seed(String file) {
        try (Reader in = new InputStreamReader(Catalogue.class.getResourceAsStream(file), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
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
