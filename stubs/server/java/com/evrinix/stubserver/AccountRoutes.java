package com.evrinix.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * Accounts: SMS codes (printed, there being no SMS), logins that issue tokens, the user's own
 * record, the start-up settings.
 */
final class AccountRoutes {
    private static final SecureRandom random = new SecureRandom();

    private AccountRoutes() {
    }

    static void register(StubServer server) {
        server.route("auth/sysSetting.json", r -> StubServer.ok(server.map("sysSetting")));
        server.route("serve/sendcode.json", r -> {
            String phone = r.field("phoneNum");
            if (phone == null || phone.isEmpty()) return StubServer.fail(0, "请输入手机号");
            String code = String.format("%06d", random.nextInt(1_000_000));
            server.map("smsCodes").addProperty(phone, code);
            System.out.println("stub server: SMS code for " + phone + " is " + code);
            return StubServer.ok(null);
        });
        server.route("auth/login.json", r -> {
            String phone = r.field("account");
            JsonElement issued = phone == null ? null : server.map("smsCodes").get(phone);
            String code = r.field("checkCode");
            if (code == null || issued == null || !issued.getAsString().equals(code)) {
                return StubServer.fail(0, "验证码错误");
            }
            server.map("smsCodes").remove(phone);
            JsonObject user = userByPhone(server, phone);
            String token = UUID.randomUUID().toString();
            server.map("tokens").addProperty(token, user.get("id").getAsLong());
            JsonObject data = new JsonObject();
            data.add("uid", user.get("id"));
            data.addProperty("token", token);
            return StubServer.ok(data);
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

    static JsonObject notLoggedIn() {
        return StubServer.fail(8, "请先登录");
    }

    /** The user with this phone number; a first login creates one. */
    private static JsonObject userByPhone(StubServer server, String phone) {
        long maxId = 0;
        for (JsonElement e : server.list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (phone.equals(u.get("phoneNum").getAsString())) return u;
            maxId = Math.max(maxId, u.get("id").getAsLong());
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", maxId + 1);
        user.addProperty("phoneNum", phone);
        user.addProperty("name", "");
        server.list("users").add(user);
        return user;
    }
}
