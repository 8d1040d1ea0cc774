package com.evrinix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * The main page's four tabs: banners, course meals and their free claim, the students' shows,
 * popups, message hints and the messages, the user's courses and settings, the extension contents, click
 * statistics.
 */
final class MainRoutes {

    private MainRoutes() {
    }

    static void register(StubServer server) {
        server.route("main/getShows.json", r -> StubServer.ok(page(server, filter(server, "shows", "type", r.field("type")))));
        server.route("main/getBannerList.json", r -> StubServer.ok(filter(server, "banners", "positionType", r.field("positionType"))));
        server.route("main/getMainAlert.json", r -> StubServer.ok(first(filter(server, "alerts", "position", "1"))));
        server.route("main/getMainAlert_v2.json", r -> StubServer.ok(first(filter(server, "alerts", "position", r.field("position")))));
        server.route("main/getCourseMealsList.json", r -> StubServer.ok(absolute(server, server.list("courseMeals"))));
        server.route("main/getExtentionIndexPicBooks.json", r -> {
            JsonObject data = new JsonObject();
            data.add("records", absolute(server, server.list("picbooks")));
            return StubServer.ok(data);
        });
        server.route("extension/series/page.json", r -> {
            JsonArray series = filter(server, "videoSeries", "seriesModuleCode", r.field("seriesModuleCode"));
            int size = r.field("size") == null ? 10 : Integer.parseInt(r.field("size"));
            int current = r.field("current") == null ? 1 : Integer.parseInt(r.field("current"));
            JsonArray records = new JsonArray();
            for (int i = (current - 1) * size; i < Math.min(series.size(), current * size); i++) {
                JsonObject one = series.get(i).getAsJsonObject();
                one.add("seasonList", filter(server, "videoSeasons", "seriesId", one.get("seriesId").getAsString()));
                records.add(one);
            }
            JsonObject data = new JsonObject();
            data.add("records", records);
            data.addProperty("total", series.size());
            return StubServer.ok(data);
        });
        server.route("message/messageList.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            JsonArray mine = new JsonArray();
            for (JsonElement e : filter(server, "messages", "type", r.field("type"))) {
                JsonObject m = e.getAsJsonObject();
                if (!m.has("userId") || m.get("userId").equals(user.get("id"))) mine.add(m);
            }
            return StubServer.ok(paged(mine, r));
        });
        server.route("message/read.json", r -> {
            if (server.user(r) == null) return AccountRoutes.notLoggedIn();
            for (JsonElement e : server.list("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("id").getAsString().equals(r.field("id"))) m.addProperty("read", true);
            }
            return StubServer.ok(null);
        });
        server.route("activity/statClick.json", r -> record(server, "statistics", r));
        server.route("main/getMessageHint.json", r -> {
            JsonObject user = server.user(r);
            JsonObject hint = new JsonObject();
            boolean any = false;
            for (String type : new String[]{"activity", "sys", "person"}) {
                boolean unread = false;
                for (JsonElement e : server.list("messages")) {
                    JsonObject m = e.getAsJsonObject();
                    unread |= type.equals(m.get("type").getAsString()) && !m.get("read").getAsBoolean()
                            && (!m.has("userId") || user != null && m.get("userId").equals(user.get("id")));
                }
                hint.addProperty(type, unread);
                any |= unread;
            }
            hint.addProperty("all", any);
            return StubServer.ok(hint);
        });
        server.route("fixedPrimaryClassController/userSetting.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            JsonObject setting = server.map("userSettingDefault").deepCopy();
            boolean enlighten = false; // the clock-in for a user holding an initiation course (one with its levels' lessons)
            for (JsonElement e : server.list("enlightenLessons")) {
                enlighten |= user.has("courses") && user.getAsJsonArray("courses").contains(e.getAsJsonObject().get("courseModuleId"));
            }
            setting.addProperty("showEnlightenPunchClock", enlighten);
            if (user.has("setting")) {
                for (String key : user.getAsJsonObject("setting").keySet()) setting.add(key, user.getAsJsonObject("setting").get(key));
            }
            return StubServer.ok(setting);
        });
        server.route("main/getCourseList.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            JsonArray courses = new JsonArray();
            for (JsonElement e : server.list("courses")) {
                JsonObject c = e.getAsJsonObject();
                boolean owned = user.has("courses") && user.getAsJsonArray("courses").contains(c.get("courseModuleId"));
                if (owned && (r.field("type") == null || "myCourse".equals(r.field("type"))
                        || r.field("type").equals(c.get("type").getAsString()))) {
                    courses.add(c);
                }
            }
            return StubServer.ok(absolute(server, courses));
        });
        server.route("main/changeModule.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            user.addProperty("nowModuleId", r.field("courseModuleId"));
            return StubServer.ok(null);
        });
        server.route("main/permission.json", r -> {
            JsonObject user = server.user(r);
            JsonObject permission = new JsonObject();
            long expire = user != null && user.has("extensionExpireDate") ? user.get("extensionExpireDate").getAsLong() : 0;
            permission.addProperty("isHavePermission", expire > System.currentTimeMillis());
            permission.addProperty("expireDate", expire);
            permission.add("courseMealId", server.map("sysSetting").get("extensionCourseMealId"));
            return StubServer.ok(permission);
        });
        server.route("api/v2/home/getFreeCourse.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            JsonObject free = CourseRoutes.meal(server, user, r.field("courseMealId"));
            if (free == null || free.get("chargeType").getAsInt() != 0) return StubServer.fail(0, "套餐不存在");
            if (!user.has("claimedCourseMeals")) user.add("claimedCourseMeals", new JsonArray());
            JsonPrimitive meal = new JsonPrimitive(Long.parseLong(r.field("courseMealId")));
            if (user.getAsJsonArray("claimedCourseMeals").contains(meal)) return StubServer.fail(0, "已领取过该课程");
            user.getAsJsonArray("claimedCourseMeals").add(meal);
            CourseRoutes.grant(server, user, r.field("courseMealId"));
            return StubServer.ok(null);
        });
    }

    /** The items of a store list whose field matches the value (all when the value is absent). */
    static JsonArray filter(StubServer server, String list, String field, String value) {
        JsonArray items = new JsonArray();
        for (JsonElement e : server.list(list)) {
            JsonObject item = e.getAsJsonObject();
            if (value == null || item.has(field) && value.equals(item.get(field).getAsString())) items.add(item);
        }
        return absolute(server, items);
    }

    /** One page of the items, by the request's pageSize and currentPage: {"data":[…],"totalCount":n}. */
    static JsonObject paged(JsonArray items, StubServer.Request r) {
        int size = Integer.parseInt(r.field("pageSize"));
        int current = Integer.parseInt(r.field("currentPage"));
        JsonArray page = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(items.size(), current * size); i++) page.add(items.get(i));
        JsonObject data = new JsonObject();
        data.add("data", page);
        data.addProperty("totalCount", items.size());
        return data;
    }

    private static JsonObject page(StubServer server, JsonArray items) {
        JsonObject page = new JsonObject();
        page.add("data", items);
        page.addProperty("totalCount", items.size());
        return page;
    }

    private static JsonElement first(JsonArray items) {
        return items.size() == 0 ? null : items.get(0);
    }

    private static JsonObject record(StubServer server, String list, StubServer.Request r) {
        JsonObject entry = r.body.isJsonObject() ? r.body.getAsJsonObject().deepCopy() : new JsonObject();
        JsonObject user = server.user(r);
        if (user != null) entry.add("userId", user.get("id"));
        server.list(list).add(entry);
        return StubServer.ok(null);
    }

    /** A copy whose paths on this server ("/media/…", "/pages/…") are full URLs, as the app expects them. */
    @SuppressWarnings("unchecked")
    static <T extends JsonElement> T absolute(StubServer server, T items) {
        T copy = (T) items.deepCopy();
        rewrite(server, copy);
        return copy;
    }

    private static void rewrite(StubServer server, JsonElement element) {
        if (!element.isJsonObject()) {
            if (element.isJsonArray()) for (JsonElement e : element.getAsJsonArray()) rewrite(server, e);
            return;
        }
        JsonObject o = element.getAsJsonObject();
        for (String key : o.keySet()) {
            JsonElement v = o.get(key);
            if (v.isJsonPrimitive() && (v.getAsString().startsWith("/media/") || v.getAsString().startsWith("/pages/"))) {
                o.addProperty(key, server.url() + v.getAsString());
            } else {
                rewrite(server, v);
            }
        }
    }
}
