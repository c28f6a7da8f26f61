/*
 * Part of the backend stand-in (see BackendServer): what the settings send besides the profile
 * fields (those are in Accounts): QQ or WeChat accounts bound to the user (type 1 QQ, else WeChat;
 * flag 0 binds the platform's token, 1 unbinds) and the feedback users send, stored.
 */
package com.fentera.jpj.server;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Profiles {
    private final BackendServer server;
    /** Feedback as sent (userGuid, email, content, createTime). */
    public final List<JsonObject> feedback = new CopyOnWriteArrayList<>();

    Profiles(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.route("user/bindThirdAccount", r -> {
            JsonObject user = r.user();
            String field = "1".equals(r.param("type")) ? "qq" : "weixin";
            if ("1".equals(r.param("flag"))) {
                user.remove(field);
                return null;
            }
            String token = r.required("thirdToken");
            if (server.accounts.all().stream().anyMatch(u -> u != user && token.equals(Accounts.str(u, field)))) {
                throw new BackendServer.ApiError(0, "该账号已绑定其他用户");
            }
            user.addProperty(field, token);
            return null;
        });
        server.route("user/sendFeedback", r -> {
            JsonObject body = r.bodyObject();
            String content = Accounts.str(body, "content");
            if (content == null || content.isBlank()) throw new BackendServer.ApiError(0, "请输入反馈内容");
            JsonObject stored = new JsonObject();
            stored.addProperty("userGuid", Accounts.str(r.user(), "guid"));
            stored.addProperty("email", Accounts.str(body, "email"));
            stored.addProperty("content", content);
            stored.addProperty("createTime", Genealogies.now());
            feedback.add(stored);
            return null;
        });
    }
}
