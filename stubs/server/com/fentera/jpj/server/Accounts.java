/*
 * Part of the backend stand-in (see BackendServer): accounts. Registration by phone or e-mail with a
 * code, login by password, by SMS code and by token, password reset, the user's profile, the app
 * version offered (with its update package). Codes are printed to the log and checked; every login
 * issues a new token and registers the user's IM account (its guid) with the IM server.
 */
package com.fentera.jpj.server;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.LocalImServer;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Accounts {
    private final BackendServer server;
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private int nextNumber = 100001;
    private volatile int versionCode = 38;

    Accounts(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.route("account/registerSmsCode", r -> {
            String mobile = r.required("mobile");
            if (byMobile(mobile) != null) throw new BackendServer.ApiError(2000, "该手机号已注册");
            return issueCode(mobile);
        });
        server.route("account/sendSmsCode", r -> issueCode(r.required("mobile")));
        server.route("account/sendEmailCode", r -> {
            String email = r.required("email");
            if (byEmail(email) != null) throw new BackendServer.ApiError(2000, "该邮箱已注册");
            return issueCode(email);
        });
        server.route("account/register", r -> {
            String mobile = r.param("mobile"), email = r.param("email");
            String target = mobile != null ? mobile : email;
            if (target == null) throw new BackendServer.ApiError(0, "请输入手机号或邮箱");
            if ((mobile != null ? byMobile(mobile) : byEmail(email)) != null) throw new BackendServer.ApiError(2000, "账号已注册");
            checkCode(target, r.required("code"));
            JsonObject user = newUser(mobile, email, r.param("areaCode"));
            user.addProperty("password", r.required("password"));
            user.addProperty("isPassword", 0);
            // The invite page registers with the inviter's code (superCode).
            all().stream().filter(u -> u.has("inviteCode") && str(u, "inviteCode").equals(r.param("superCode"))).findFirst().ifPresent(inviter -> {
                user.addProperty("superGuid", str(inviter, "guid"));
                user.addProperty("invitedTime", Genealogies.now());
            });
            return login(user);
        });
        server.route("account/login", r -> {
            String mobile = r.param("mobile");
            JsonObject user = mobile != null ? byMobile(mobile) : byEmail(r.required("email"));
            if (user == null || !r.required("password").equals(str(user, "password"))) {
                throw new BackendServer.ApiError(0, "账号或密码错误");
            }
            return login(user);
        });
        server.route("account/loginByCode", r -> {
            String mobile = r.required("mobile");
            checkCode(mobile, r.required("code"));
            JsonObject user = byMobile(mobile);
            if (user == null) {
                // A first login by code opens the account; it has no password yet.
                user = newUser(mobile, null, r.param("areaCode"));
                user.addProperty("isPassword", 1);
            }
            return login(user);
        });
        server.route("account/loginByToken", r -> login(r.user()));
        server.route("account/thirdPartyLogin", r -> {
            throw new BackendServer.ApiError(2005, "该第三方账号未注册");
        });
        server.route("account/resetPassword", r -> {
            String mobile = r.required("mobile");
            JsonObject user = byMobile(mobile);
            if (user == null) throw new BackendServer.ApiError(0, "该手机号未注册");
            checkCode(mobile, r.required("code"));
            user.addProperty("password", r.required("password"));
            user.addProperty("isPassword", 0);
            return null;
        });
        server.route("user/getUserInfo", r -> view(r.user()));
        server.route("user/updateUser", r -> view(update(r.user(), r.bodyObject())));
        server.route("user/updateUserInfo", r -> view(update(secure(r.user(), r.bodyObject()), r.bodyObject())));
        server.route("user/getAppVersion", r -> {
            int code = versionCode;
            String name = "1." + code / 10 + "." + code % 10;
            byte[] apk = ("jpj " + name + " update package, served by the backend stand-in").getBytes(StandardCharsets.UTF_8);
            server.files.put("jpj-" + name + ".apk", apk);
            JsonObject version = new JsonObject();
            version.addProperty("versionCode", code);
            version.addProperty("versionName", name);
            version.addProperty("downloadUrl", server.url() + "files/jpj-" + name + ".apk");
            version.addProperty("fileSize", apk.length + "B");
            version.addProperty("updateContent", "版本 " + name + " 已发布");
            version.addProperty("forceUpdate", 0);
            return version;
        });
    }

    /** The app version the stand-in offers from now on; 38 is the app's own (1.3.8). */
    public void offerVersion(int code) {
        versionCode = code;
    }

    /** The user's invite code (made on first use) as an invite shows it. */
    synchronized JsonObject invite(JsonObject user) {
        if (str(user, "inviteCode") == null) {
            user.addProperty("inviteCode", Integer.toString(100000 + random.nextInt(900000), 36).toUpperCase());
        }
        JsonObject invite = new JsonObject();
        invite.addProperty("code", str(user, "inviteCode"));
        invite.addProperty("userGuid", str(user, "guid"));
        invite.addProperty("number", Integer.parseInt(str(user, "number")));
        return invite;
    }

    /** How a user is named to others: the full name, else the nickname, else the phone or e-mail. */
    static String displayName(JsonObject user) {
        String surname = str(user, "surname"), name = str(user, "name");
        if (surname != null || name != null) return (surname == null ? "" : surname) + (name == null ? "" : name);
        return str(user, "nick") != null ? str(user, "nick") : str(user, "mobile") != null ? str(user, "mobile") : str(user, "email");
    }

    /** The code last sent to this phone number or e-mail address. */
    public String lastCode(String target) {
        return codes.get(target);
    }

    /** The stored user with this phone number, as the server holds it. */
    public JsonObject byMobile(String mobile) {
        return users.values().stream().filter(u -> mobile.equals(str(u, "mobile"))).findFirst().orElse(null);
    }

    /** Every registered user. */
    java.util.Collection<JsonObject> all() {
        return users.values();
    }

    /** The stored user with this guid. */
    JsonObject byGuid(String guid) {
        return guid == null ? null : users.get(guid);
    }

    /** A member whose membership (vipTypeGuid, vipExpire) has not expired. */
    boolean isVip(JsonObject user) {
        String expire = str(user, "vipExpire");
        return str(user, "vipTypeGuid") != null && expire != null && expire.compareTo(Genealogies.now()) > 0;
    }

    JsonObject byEmail(String email) {
        return users.values().stream().filter(u -> email.equals(str(u, "email"))).findFirst().orElse(null);
    }

    JsonObject userOfToken(String token) {
        String guid = tokens.get(token);
        return guid == null ? null : users.get(guid);
    }

    private String issueCode(String target) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(target, code);
        BackendServer.log("code for " + target + ": " + code);
        return null;
    }

    private void checkCode(String target, String code) {
        if (!code.equals(codes.get(target))) throw new BackendServer.ApiError(0, "验证码错误");
        codes.remove(target);
    }

    private synchronized JsonObject newUser(String mobile, String email, String areaCode) {
        JsonObject user = new JsonObject();
        String guid = UUID.randomUUID().toString().replace("-", "");
        user.addProperty("guid", guid);
        user.addProperty("number", String.valueOf(nextNumber++));
        user.addProperty("mobile", mobile);
        user.addProperty("email", email);
        if (areaCode != null) user.addProperty("areaCode", Integer.parseInt(areaCode));
        users.put(guid, user);
        return user;
    }

    /** A new token for the user; earlier tokens of the user stop working. */
    private JsonObject login(JsonObject user) {
        String guid = str(user, "guid");
        tokens.values().removeIf(guid::equals);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, guid);
        JsonObject info = new JsonObject();
        info.addProperty("imToken", "im-" + guid);
        // the IM account is the user's guid; the IM server learns its token, the name others see and the ID number
        LocalImServer.get().registerAccount(guid, "im-" + guid, displayName(user), str(user, "number"));
        JsonObject result = new JsonObject();
        result.add("user", view(user));
        result.addProperty("authenticate", token);
        result.add("userInfo", info);
        return result;
    }

    /**
     * A new phone number or e-mail address only with the code sent to it (refused when another
     * account has it), a new password only with the code sent to the account's phone (else e-mail).
     */
    private JsonObject secure(JsonObject user, JsonObject changes) {
        String code = str(changes, "code") == null ? "" : str(changes, "code");
        for (String field : new String[]{"mobile", "email"}) {
            String value = str(changes, field);
            if (value == null || value.equals(str(user, field))) continue;
            if ((field.equals("mobile") ? byMobile(value) : byEmail(value)) != null) throw new BackendServer.ApiError(2000, "该账号已被注册");
            checkCode(value, code);
            user.addProperty(field, value);
            if (field.equals("mobile") && changes.has("areaCode")) user.add("areaCode", changes.get("areaCode"));
        }
        if (str(changes, "password") != null) checkCode(str(user, "mobile") != null ? str(user, "mobile") : str(user, "email"), code);
        return user;
    }

    private static JsonObject update(JsonObject user, JsonObject changes) {
        for (String key : new String[]{"surname", "name", "sex", "nick", "image", "secondName"}) {
            if (changes.has(key) && !changes.get(key).isJsonNull()) {
                user.add(key, changes.get(key));
            }
        }
        String password = str(changes, "password");
        if (password != null) {
            user.addProperty("password", decrypt(password, PASSWORD_KEY));
            user.addProperty("isPassword", 0);
        }
        return user;
    }

    /** The key the app encrypts a password it sets with (EncryptUtils.encrypt). */
    static final String PASSWORD_KEY = "YOUR_ENCRYPT_KEY";

    /** EncryptUtils' scheme: Base64 of a 16-byte IV and AES/CBC/PKCS5 text, keyed by SHA-256 of the key. */
    static String decrypt(String text, String key) {
        try {
            byte[] data = Base64.getDecoder().decode(text);
            byte[] secret = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret, "AES"), new IvParameterSpec(Arrays.copyOf(data, 16)));
            return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new BackendServer.ApiError(0, "密码格式不正确");
        }
    }

    /** The user as answers show it: without the password. */
    static JsonObject view(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
