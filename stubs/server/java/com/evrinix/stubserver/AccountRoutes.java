/*
 * Registers the account routes on the StubServer; each lambda reads request fields and answers
 * through StubServer.ok or fail. All state lives in the server's named maps and lists: smsCodes
 * keyed by phone, tokens mapping a random UUID to a user id, and users. A first code login adds a
 * user with the next id above the largest. A code is removed once a code login or password reset
 * uses it, has no expiry, and stays valid for verifyCode.
 */
package com.evrinix.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * Accounts: SMS codes (printed, there being no SMS), logins by code or by password (which the app
 * encrypts with the public half of the store's RSA key) or by WeChat (the accounts that the older
 * program's routes keep), password resets, tokens, the user's own record, the start-up settings.
 */
final class AccountRoutes {
    private static final SecureRandom random = new SecureRandom();

    private AccountRoutes() {
    }

    static void register(StubServer server) {
        server.route("auth/sysSetting.json", r -> StubServer.ok(MainRoutes.absolute(server, server.map("sysSetting"))));
        server.route("serve/sendcode.json", r -> sendCode(server, r));
        server.route("auth/login.json", r -> {
            String phone = r.field("account");
            JsonObject user;
            if (r.field("password") != null) {
                user = phone == null ? null : findUser(server, phone);
                if (user == null || !user.has("password")
                        || !user.get("password").getAsString().equals(decrypt(server, r.field("password")))) {
                    return StubServer.fail(0, "账号或密码错误");
                }
            } else {
                if (!codeMatches(server, phone, r.field("checkCode"))) return StubServer.fail(0, "验证码错误");
                server.map("smsCodes").remove(phone);
                user = userByPhone(server, phone);
            }
            OlderRoutes.bindNamed(server, r, user);
            return StubServer.ok(login(server, user));
        });
        server.route("wechatLogin/wechatLogin.json", r -> OlderRoutes.wechatLogin(server, r, user -> login(server, user)));
        server.route("auth/verifyCode.json", r -> {
            if (!codeMatches(server, r.field("accountNum"), r.field("checkCode"))) return StubServer.fail(0, "验证码错误");
            JsonObject data = new JsonObject();
            data.addProperty("result", true);
            return StubServer.ok(data);
        });
        server.route("auth/changeLoginInfo.json", r -> {
            String phone = r.field("accountNum");
            if (!codeMatches(server, phone, r.field("checkCode"))) return StubServer.fail(0, "验证码错误");
            JsonObject user = findUser(server, phone);
            if (user == null) return StubServer.fail(0, "账号不存在");
            server.map("smsCodes").remove(phone);
            user.addProperty("password", decrypt(server, r.field("password")));
            return StubServer.ok(null);
        });
        server.route("serve/logout.json", r -> {
            if (r.token() != null) server.map("tokens").remove(r.token());
            return StubServer.ok(null);
        });
        server.route("std/stdInfo.json", r -> {
            JsonObject user = server.user(r);
            return user == null ? notLoggedIn() : StubServer.ok(user);
        });
        server.route("std/modifyStd.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return notLoggedIn();
            user.addProperty("registrationid", r.field("registrationid"));
            return StubServer.ok(null);
        });
        server.route("assess/showAssess.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return notLoggedIn();
            JsonObject data = new JsonObject();
            data.addProperty("isDisplay", user.has("showAssess") && user.get("showAssess").getAsInt() == 1);
            return StubServer.ok(data);
        });
    }

    /** Issues the user a token: a login's answer. */
    private static JsonObject login(StubServer server, JsonObject user) {
        String token = UUID.randomUUID().toString();
        server.map("tokens").addProperty(token, user.get("id").getAsLong());
        JsonObject data = new JsonObject();
        data.add("uid", user.get("id"));
        data.addProperty("token", token);
        return data;
    }

    /** Issues a 6-digit code for the request's phoneNum and prints it, there being no SMS. */
    static JsonObject sendCode(StubServer server, StubServer.Request r) {
        String phone = r.field("phoneNum");
        if (phone == null || phone.isEmpty()) return StubServer.fail(0, "请输入手机号");
        String code = String.format("%06d", random.nextInt(1_000_000));
        server.map("smsCodes").addProperty(phone, code);
        System.out.println("stub server: SMS code for " + phone + " is " + code);
        return StubServer.ok(null);
    }

    static JsonObject notLoggedIn() {
        return StubServer.fail(8, "请先登录");
    }

    static boolean codeMatches(StubServer server, String phone, String code) {
        JsonElement issued = phone == null ? null : server.map("smsCodes").get(phone);
        return code != null && issued != null && issued.getAsString().equals(code);
    }

    /** A password the app encrypted with RsaUtil.pub, decrypted with the store's private key. */
    private static String decrypt(StubServer server, String base64) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(
                Base64.getDecoder().decode(server.store().get("rsaPrivateKey").getAsString())));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private static JsonObject findUser(StubServer server, String phone) {
        for (JsonElement e : server.list("users")) {
            if (phone.equals(e.getAsJsonObject().get("phoneNum").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** The user with this phone number; a first login creates one. */
    static JsonObject userByPhone(StubServer server, String phone) {
        JsonObject found = findUser(server, phone);
        if (found != null) return found;
        long maxId = 0;
        for (JsonElement e : server.list("users")) maxId = Math.max(maxId, e.getAsJsonObject().get("id").getAsLong());
        JsonObject user = new JsonObject();
        user.addProperty("id", maxId + 1);
        user.addProperty("phoneNum", phone);
        user.addProperty("name", "");
        server.list("users").add(user);
        return user;
    }
}
