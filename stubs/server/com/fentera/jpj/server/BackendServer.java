/*
 * Stand-in for the app's backend (no host or API of it can be had): a small HTTP server on the JDK's
 * com.sun.net.httpserver with Gson and in-memory state. It answers the app's envelope
 * {code, message, data} (code 1 = success) at <base>/<area>/<method>, the paths of
 * com.fentera.jpj.repository.remote.Net, and does the work from its inputs: accounts, tokens, codes...
 * Start it alone with `mvn -B -q test-compile exec:java -Dexec.mainClass=com.fentera.jpj.server.BackendServer
 * -Dexec.classpathScope=test [-Djpj.port=8080] [-Djpj.versionCode=39]` (the app version it offers);
 * tests start it in-process on a free loopback port.
 */
package com.fentera.jpj.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    /** Path prefix the app's base URL ends with. */
    public static final String BASE = "/gateway/";

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** What an endpoint gets: its parameters, its JSON body and the caller's token. */
    public static final class Request {
        public final Map<String, String> params;
        public final JsonElement body;
        /** The files of a multipart request by part name (its file name is the parameter of that name). */
        public final Map<String, byte[]> uploads;
        final String token;
        final BackendServer server;

        Request(Map<String, String> params, JsonElement body, Map<String, byte[]> uploads, String token, BackendServer server) {
            this.params = params;
            this.body = body;
            this.uploads = uploads;
            this.token = token;
            this.server = server;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? null : value;
        }

        public String required(String name) {
            String value = param(name);
            if (value == null) throw new ApiError(0, "缺少参数 " + name);
            return value;
        }

        public JsonObject bodyObject() {
            return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }

        /** The logged-in user this call carries a token of; without one the call ends in HTTP 401. */
        public JsonObject user() {
            JsonObject user = token == null ? null : server.accounts.userOfToken(token);
            if (user == null) throw new Unauthorized();
            return user;
        }

        /** The logged-in user, or null for a guest (a call without a token); a stale token still ends in HTTP 401. */
        public JsonObject userOrGuest() {
            return token == null ? null : user();
        }
    }

    /** An answer with an error code in the envelope. */
    public static class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Unauthorized extends RuntimeException {
    }

    /** Data answered with a message of its own in the envelope (the app reads some totals from it). */
    public static final class Answer {
        final String message;
        final Object data;

        public Answer(String message, Object data) {
            this.message = message;
            this.data = data;
        }
    }

    public interface Endpoint {
        Object handle(Request request);
    }

    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    /** Files the stand-in serves as they are, at <base>files/<name> (update packages...). */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Requests received and not answered yet. */
    public final AtomicInteger inFlight = new AtomicInteger();
    private HttpServer http;
    public final Accounts accounts = new Accounts(this);
    public final Genealogies genealogies = new Genealogies(this);
    public final Friends friends = new Friends(this);
    public final Catalogue catalogue = new Catalogue(this);
    public final Wallets wallets = new Wallets(this);
    public final Memorials memorials = new Memorials(this);
    public final RedPackets redPackets = new RedPackets(this);
    public final Teams teams = new Teams(this);
    public final Community community = new Community(this);
    public final Tasks tasks = new Tasks(this);
    public final Profiles profiles = new Profiles(this);
    public final Invoices invoices = new Invoices(this);

    public BackendServer() {
        accounts.register();
        genealogies.register();
        friends.register();
        catalogue.register();
        wallets.register();
        memorials.register();
        redPackets.register();
        teams.register();
        community.register();
        tasks.register();
        profiles.register();
        invoices.register();
        route("file/uploadImage", this::upload);
        route("file/uploadVideo", this::upload);
    }

    /** One page of a list as the app's PageModel reads it: "page" from 1, "pageSize" 10 unless sent. */
    public static JsonObject page(JsonArray all, Request r) {
        int page = Integer.parseInt(r.params.getOrDefault("page", "1"));
        int size = Integer.parseInt(r.params.getOrDefault("pageSize", "10"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) list.add(all.get(i));
        JsonObject result = new JsonObject();
        result.add("list", list);
        result.addProperty("hasMore", page * size < all.size());
        result.addProperty("total", all.size());
        return result;
    }

    /** Stores an uploaded picture among the files served and answers where it is. */
    private Object upload(Request r) {
        r.user();
        byte[] data = r.uploads.get("file");
        if (data == null) throw new ApiError(0, "没有收到文件");
        String original = r.params.getOrDefault("file", "");
        String name = Genealogies.newGuid() + original.substring(Math.max(0, original.lastIndexOf('.')));
        files.put(name, data);
        // The app stores one field or another (url for a member, path for a new genealogy, imageName
        // for the user) and shows it as an address, so each is the file's URL.
        JsonObject result = new JsonObject();
        for (String field : new String[]{"url", "path", "imageName", "imagePath"}) {
            result.addProperty(field, fileUrl(name));
        }
        return result;
    }

    public void route(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** Starts on this loopback port (0: a free one). */
    public BackendServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(BASE, this::serve);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The base URL the app is pointed at (system property jpj.api). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + BASE;
    }

    /** Where a file of {@link #files} is served. */
    String fileUrl(String name) {
        return url() + "files/" + name;
    }

    static void log(String message) {
        System.out.println("[backend stand-in] " + message);
    }

    private void serve(HttpExchange exchange) throws IOException {
        inFlight.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            inFlight.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(BASE.length());
        byte[] file = path.startsWith("files/") ? files.get(path.substring(6)) : null;
        if (file != null) {
            log(exchange.getRequestMethod() + " " + path + " -> 200 (" + file.length + " bytes)");
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream");
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(file);
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        JsonElement body = null;
        Map<String, byte[]> uploads = new HashMap<>();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] raw = readAll(exchange.getRequestBody());
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(raw, StandardCharsets.UTF_8), params);
        } else if (contentType != null && contentType.startsWith("application/json") && raw.length > 0) {
            body = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
        } else if (contentType != null && contentType.startsWith("multipart/form-data")) {
            parseMultipart(raw, contentType.substring(contentType.indexOf("boundary=") + 9), params, uploads);
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
        Endpoint endpoint = endpoints.get(path);
        int status = 200;
        JsonObject envelope = new JsonObject();
        if (endpoint == null) {
            status = 404;
        } else {
            try {
                Object data = endpoint.handle(new Request(params, body, uploads, token, this));
                envelope.addProperty("code", 1);
                envelope.addProperty("message", data instanceof Answer ? ((Answer) data).message : "成功");
                envelope.add("data", GSON.toJsonTree(data instanceof Answer ? ((Answer) data).data : data));
            } catch (Unauthorized e) {
                status = 401;
            } catch (ApiError e) {
                envelope.addProperty("code", e.code);
                envelope.addProperty("message", e.getMessage());
            }
        }
        log(exchange.getRequestMethod() + " " + path + " -> " + status + (envelope.has("code") ? " code " + envelope.get("code") : ""));
        byte[] out = status == 200 ? GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(key, value);
        }
    }

    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** The fields and files of a multipart/form-data body. */
    private static void parseMultipart(byte[] raw, String boundary, Map<String, String> params, Map<String, byte[]> uploads) {
        // ISO-8859-1 keeps every byte as one char, so the files come back byte for byte.
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(split < 0 ? "" : part.substring(0, split));
            if (!name.find()) continue;
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Matcher file = FILE_NAME.matcher(part.substring(0, split));
            if (file.find()) {
                uploads.put(name.group(1), content);
                params.put(name.group(1), file.group(1));
            } else {
                params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer().start(Integer.getInteger("jpj.port", 8080));
        server.accounts.offerVersion(Integer.getInteger("jpj.versionCode", 38));
        log("listening at " + server.url());
    }
}
