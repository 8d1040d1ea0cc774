package com.evrinix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The "me" tab and its screens: the child's profile, study and listening summaries, lesson,
 * class-hour and purchase records, feedback, account cancellation, the parent area, the operation
 * manual, invitations, the points mall and the clock-in calendar. Each user's own rows carry a
 * userId; dates are days in China's time, as the app reads "today" in GMT+8.
 */
final class MineRoutes {
    private static final ZoneId ZONE = ZoneId.of("GMT+8");

    private MineRoutes() {
    }

    interface UserHandler {
        JsonObject handle(StubServer.Request r, JsonObject user) throws Exception;
    }

    /** A route that answers only a logged-in user. */
    private static void userRoute(StubServer server, String path, UserHandler handler) {
        server.route(path, r -> {
            JsonObject user = server.user(r);
            return user == null ? AccountRoutes.notLoggedIn() : handler.handle(r, user);
        });
    }

    static void register(StubServer server) {
        userRoute(server, "mine/updateUserInfo.json", (r, user) -> {
            for (String key : new String[]{"name", "englishName", "imageUrl", "sex", "birthday", "des"}) {
                if (r.field(key) != null) user.add(key, r.body.getAsJsonObject().get(key));
            }
            return StubServer.ok(null);
        });
        userRoute(server, "mine/sendMsg.json", (r, user) -> {
            if (r.field("feedbackContent") == null || r.field("feedbackContent").trim().isEmpty()) {
                return StubServer.fail(0, "请输入反馈内容");
            }
            return record(server, "feedbacks", r, user);
        });
        userRoute(server, "mine/accountCancellation.json", (r, user) -> {
            JsonElement issued = server.map("smsCodes").get(user.get("phoneNum").getAsString());
            if (issued == null || !issued.getAsString().equals(r.field("checkCode"))) return StubServer.fail(0, "验证码错误");
            server.map("smsCodes").remove(user.get("phoneNum").getAsString());
            server.list("users").remove(user);
            server.map("tokens").remove(r.token());
            return StubServer.ok(null);
        });

        // study and listening
        userRoute(server, "mine/getStdStatInfo.json", (r, user) -> {
            JsonArray lessons = own(server, "studyLessons", user);
            JsonObject stat = new JsonObject();
            java.util.Set<LocalDate> days = new java.util.HashSet<>();
            int studyTime = 0;
            for (JsonElement e : lessons) {
                days.add(day(e.getAsJsonObject().get("startTime").getAsLong()));
                studyTime += Integer.parseInt(e.getAsJsonObject().get("learnTime").getAsString());
            }
            int listenTime = 0;
            int monthListenTime = 0;
            LocalDate today = LocalDate.now(ZONE);
            for (JsonElement e : own(server, "listenDays", user)) {
                LocalDate d = LocalDate.parse(e.getAsJsonObject().get("date").getAsString());
                int minutes = e.getAsJsonObject().get("listenTime").getAsInt();
                listenTime += minutes;
                if (d.getYear() == today.getYear() && d.getMonthValue() == today.getMonthValue()) monthListenTime += minutes;
            }
            stat.addProperty("studyDay", days.size());
            stat.addProperty("studyTime", studyTime);
            stat.addProperty("studyClass", lessons.size());
            stat.addProperty("listenTime", listenTime);
            stat.addProperty("monthListenTime", monthListenTime);
            return StubServer.ok(stat);
        });
        userRoute(server, "mine/getAccumulateStudy.json", (r, user) -> {
            JsonArray lessons = own(server, "studyLessons", user);
            Map<String, JsonObject> months = new LinkedHashMap<>();
            JsonObject latest = null;
            for (JsonElement e : lessons) {
                JsonObject lesson = e.getAsJsonObject();
                LocalDate d = day(lesson.get("startTime").getAsLong());
                JsonObject month = months.computeIfAbsent(d.getYear() + "-" + d.getMonthValue(), k -> monthInfo(d, "currentYearMonthInfo"));
                month.addProperty("studyClass", month.get("studyClass").getAsInt() + 1);
                month.addProperty("studyTime", month.get("studyTime").getAsInt() + Integer.parseInt(lesson.get("learnTime").getAsString()));
                if (latest == null || lesson.get("startTime").getAsLong() > latest.get("startTime").getAsLong()) latest = lesson;
            }
            JsonObject data = new JsonObject();
            data.add("currentCourseClass", latest == null ? null : currentCourse(latest));
            data.add("monthStudyInfoList", newestFirst(months));
            return StubServer.ok(MainRoutes.absolute(server, data));
        });
        userRoute(server, "mine/getStudyMonthDetail.json", (r, user) -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : own(server, "studyLessons", user)) {
                if (inMonth(day(e.getAsJsonObject().get("startTime").getAsLong()), r)) list.add(e);
            }
            return StubServer.ok(list);
        });
        userRoute(server, "mine/getAccumulateListen.json", (r, user) -> {
            Map<String, JsonObject> months = new LinkedHashMap<>();
            for (JsonElement e : own(server, "listenDays", user)) {
                LocalDate d = LocalDate.parse(e.getAsJsonObject().get("date").getAsString());
                JsonObject month = months.computeIfAbsent(d.getYear() + "-" + d.getMonthValue(), k -> monthInfo(d, "currentMonth"));
                month.addProperty("listenTime", month.get("listenTime").getAsInt() + e.getAsJsonObject().get("listenTime").getAsInt());
            }
            JsonObject data = new JsonObject();
            JsonArray lessons = own(server, "studyLessons", user);
            data.add("currentCourseClass", lessons.size() == 0 ? null : currentCourse(lessons.get(lessons.size() - 1).getAsJsonObject()));
            data.add("monthListenInfoList", newestFirst(months));
            return StubServer.ok(MainRoutes.absolute(server, data));
        });
        userRoute(server, "mine/getListenMonthDetail.json", (r, user) -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : own(server, "listenDays", user)) {
                LocalDate d = LocalDate.parse(e.getAsJsonObject().get("date").getAsString());
                if (!inMonth(d, r)) continue;
                JsonObject item = new JsonObject();
                item.addProperty("day", String.valueOf(d.getDayOfMonth()));
                item.add("listenTime", e.getAsJsonObject().get("listenTime"));
                list.add(item);
            }
            return StubServer.ok(list);
        });

        // records
        userRoute(server, "mine/studyRecord.json", (r, user) -> StubServer.ok(MainRoutes.absolute(server, MainRoutes.paged(between(own(server, "studyLessons", user), "startTime", r), r))));
        userRoute(server, "mine/hourRecord.json", (r, user) -> StubServer.ok(MainRoutes.absolute(server, MainRoutes.paged(between(own(server, "hourRecords", user), "createTime", r), r))));
        userRoute(server, "mine/getBuyRecord_v2.json", (r, user) -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : own(server, "buyRecords", user)) {
                if (e.getAsJsonObject().get("type").getAsString().equals(r.field("type"))) list.add(e);
            }
            return StubServer.ok(list);
        });

        // parent area, manual, invitation share
        server.route("mine/getParentGuideData.json", r -> StubServer.ok(server.list("parentGuides")));
        server.route("mine/getParentDetailData.json", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : server.list("parentGuideItems")) {
                if (e.getAsJsonObject().get("courseIntroId").getAsString().equals(r.field("courseIntroId"))) list.add(e);
            }
            return StubServer.ok(MainRoutes.absolute(server, list));
        });
        userRoute(server, "mine/postParentLearn.json", (r, user) -> record(server, "parentLearns", r, user));
        server.route("mine/getOptionList.json", r -> StubServer.ok(MainRoutes.absolute(server, server.list("manualOptions"))));
        userRoute(server, "mine/getInviteShare.json", (r, user) -> {
            JsonObject share = MainRoutes.absolute(server, server.map("inviteShare"));
            share.addProperty("address", share.get("address").getAsString() + "?inviter=" + user.get("id").getAsString());
            return StubServer.ok(share);
        });
        userRoute(server, "mine/inviteShareSuccess.json", (r, user) -> record(server, "inviteShares", r, user));

        // class function settings: lock mode and evaluation difficulty, 0 until the user changes them
        userRoute(server, "mine/getStdSettings.json", (r, user) -> {
            JsonObject settings = new JsonObject();
            settings.addProperty("lockedStatus", user.has("lockedStatus") ? user.get("lockedStatus").getAsInt() : 0);
            settings.addProperty("evaDegree", user.has("evaDegree") ? user.get("evaDegree").getAsInt() : 0);
            return StubServer.ok(settings);
        });
        userRoute(server, "mine/alterCourseLockMode.json", (r, user) -> {
            user.addProperty("lockedStatus", Integer.parseInt(r.field("status")));
            return StubServer.ok(null);
        });
        userRoute(server, "mine/alterEvaDifficulty.json", (r, user) -> {
            user.addProperty("evaDegree", Integer.parseInt(r.field("evaDegree")));
            return StubServer.ok(null);
        });

        // points mall
        server.route("mine/mallList.json", r -> {
            JsonArray goods = new JsonArray();
            String option = r.field("selectOption");
            for (JsonElement e : server.list("mallGoods")) {
                if (option == null || "all".equals(option) || option.equals(e.getAsJsonObject().get("selectOption").getAsString())) goods.add(e);
            }
            return StubServer.ok(MainRoutes.absolute(server, MainRoutes.paged(goods, r)));
        });
        userRoute(server, "mine/exchangeGoods.json", (r, user) -> {
            JsonObject goods = null;
            for (JsonElement e : server.list("mallGoods")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(r.field("id"))) goods = e.getAsJsonObject();
            }
            if (goods == null) return StubServer.fail(0, "商品不存在");
            int points = user.has("integralTotal") ? user.get("integralTotal").getAsInt() : 0;
            int price = goods.get("integralAmount").getAsInt();
            if (points < price) return StubServer.fail(0, "积分不足");
            user.addProperty("integralTotal", points - price);
            JsonObject owned = goods.deepCopy();
            owned.add("userId", user.get("id"));
            server.list("mallBag").add(owned);
            return StubServer.ok(null);
        });
        // the avatar frame of the "me" tab: the last one the user took from the mall (none: an empty object)
        userRoute(server, "product/stdProductInfo.json", (r, user) -> {
            JsonObject frames = new JsonObject();
            for (JsonElement e : own(server, "mallBag", user)) {
                if (!"head_image_border".equals(e.getAsJsonObject().get("selectOption").getAsString())) continue;
                frames.add("imageBorderPid", e.getAsJsonObject().get("id"));
                frames.add("imageBorder", e);
            }
            return StubServer.ok(MainRoutes.absolute(server, frames));
        });

        // clock-in
        userRoute(server, "mine/getClockMeals.json", (r, user) -> StubServer.ok(MainRoutes.absolute(server, server.list("clockMeals"))));
        userRoute(server, "mine/getAllPunchClockInfo.json", (r, user) -> {
            JsonObject meal = meal(server, r.field("courseModuleId"));
            if (meal == null) return StubServer.fail(0, "没有该打卡套餐");
            int year = Integer.parseInt(r.field("year"));
            int month = Integer.parseInt(r.field("month"));
            LocalDate today = LocalDate.now(ZONE);
            LocalDate open = day(meal.get("openClassTime").getAsLong());
            JsonArray days = new JsonArray();
            int cards = 0;
            for (LocalDate d = LocalDate.of(year, month, 1); d.getMonthValue() == month && !d.isAfter(today); d = d.plusDays(1)) {
                if (d.isBefore(open)) continue;
                JsonObject clockIn = clockIn(server, user, meal, d);
                JsonObject info = new JsonObject();
                info.addProperty("id", d.getDayOfMonth());
                info.addProperty("status", clockIn == null ? 1 : clockIn.get("status").getAsInt());
                info.addProperty("punchClockTime", d.atStartOfDay(ZONE).toInstant().toEpochMilli());
                info.add("courseLessonName", meal.get("name"));
                days.add(info);
            }
            for (JsonElement e : own(server, "clockIns", user)) {
                if (e.getAsJsonObject().get("courseModuleId").equals(meal.get("courseModuleId"))) cards++;
            }
            JsonObject data = new JsonObject();
            data.addProperty("cardTotal", cards);
            data.addProperty("fixupTotal", fixupsLeft(server, user, meal));
            data.addProperty("nowDayCanPunchClock", clockIn(server, user, meal, today) == null);
            data.addProperty("nowDayPunchClock", clockIn(server, user, meal, today) != null);
            data.add("punchClockDateInfos", days);
            return StubServer.ok(data);
        });
        userRoute(server, "mine/clockin.json", (r, user) -> {
            JsonObject meal = meal(server, r.field("courseModuleId"));
            if (meal == null) return StubServer.fail(0, "没有该打卡套餐");
            boolean fixUp = r.field("day") != null;
            LocalDate d = fixUp ? LocalDate.of(Integer.parseInt(r.field("year")), Integer.parseInt(r.field("month")), Integer.parseInt(r.field("day")))
                    : LocalDate.now(ZONE);
            if (clockIn(server, user, meal, d) != null) return StubServer.fail(0, "已打卡");
            if (fixUp && !d.isBefore(LocalDate.now(ZONE))) return StubServer.fail(0, "只能补过去的卡");
            if (fixUp && fixupsLeft(server, user, meal) <= 0) return StubServer.fail(0, "补卡次数已用完");
            JsonObject entry = new JsonObject();
            entry.add("userId", user.get("id"));
            entry.add("courseModuleId", meal.get("courseModuleId"));
            entry.addProperty("date", d.toString());
            entry.addProperty("status", fixUp ? 3 : 2);
            server.list("clockIns").add(entry);
            return StubServer.ok(null);
        });
        userRoute(server, "mine/getAllClockInShareInfo.json", (r, user) -> {
            java.util.Set<String> months = new java.util.HashSet<>();
            JsonArray clockIns = own(server, "clockIns", user);
            for (JsonElement e : clockIns) months.add(e.getAsJsonObject().get("date").getAsString().substring(0, 7));
            JsonObject data = new JsonObject();
            data.addProperty("cardTotal", clockIns.size());
            data.addProperty("practiceTotal", own(server, "studyLessons", user).size());
            data.addProperty("openMonthTotal", months.size());
            return StubServer.ok(data);
        });
    }

    static JsonObject record(StubServer server, String list, StubServer.Request r, JsonObject user) {
        JsonObject entry = r.body.isJsonObject() ? r.body.getAsJsonObject().deepCopy() : new JsonObject();
        entry.add("userId", user.get("id"));
        server.list(list).add(entry);
        return StubServer.ok(null);
    }

    /** The rows of a store list that belong to this user. */
    static JsonArray own(StubServer server, String list, JsonObject user) {
        JsonArray items = new JsonArray();
        for (JsonElement e : server.list(list)) {
            if (e.getAsJsonObject().has("userId") && e.getAsJsonObject().get("userId").equals(user.get("id"))) items.add(e);
        }
        return items;
    }

    private static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZONE).toLocalDate();
    }

    private static boolean inMonth(LocalDate d, StubServer.Request r) {
        return String.valueOf(d.getYear()).equals(r.field("year")) && String.valueOf(d.getMonthValue()).equals(r.field("month"));
    }

    /** The rows whose time lies between the request's startCreateTime and endCreateTime (when given). */
    private static JsonArray between(JsonArray items, String field, StubServer.Request r) {
        JsonArray found = new JsonArray();
        for (JsonElement e : items) {
            long t = e.getAsJsonObject().get(field).getAsLong();
            if ((r.field("startCreateTime") == null || t >= Long.parseLong(r.field("startCreateTime")))
                    && (r.field("endCreateTime") == null || t <= Long.parseLong(r.field("endCreateTime")))) {
                found.add(e);
            }
        }
        return found;
    }

    /** An empty month of a summary: study months carry currentYearMonthInfo, listening months currentMonth. */
    private static JsonObject monthInfo(LocalDate d, String key) {
        JsonObject yearMonth = new JsonObject();
        yearMonth.addProperty("year", d.getYear());
        yearMonth.addProperty("month", d.getMonthValue());
        JsonObject month = new JsonObject();
        month.add(key, yearMonth);
        if ("currentYearMonthInfo".equals(key)) {
            month.addProperty("currentMonth", d.getMonthValue() + "月");
            month.addProperty("studyClass", 0);
            month.addProperty("studyTime", 0);
        } else {
            month.addProperty("listenTime", 0);
        }
        return month;
    }

    private static JsonArray newestFirst(Map<String, JsonObject> months) {
        JsonArray list = new JsonArray();
        months.values().stream().sorted((a, b) -> key(b) - key(a)).forEach(list::add);
        return list;
    }

    private static int key(JsonObject month) {
        JsonObject ym = month.has("currentYearMonthInfo") ? month.getAsJsonObject("currentYearMonthInfo") : month.getAsJsonObject("currentMonth");
        return ym.get("year").getAsInt() * 100 + ym.get("month").getAsInt();
    }

    private static JsonObject currentCourse(JsonObject lesson) {
        JsonObject course = new JsonObject();
        course.add("courseLessonName", lesson.get("courseLessonName"));
        course.add("courseName", lesson.get("courseName"));
        course.add("coverUrl", lesson.get("coverImageUrl"));
        return course;
    }

    private static JsonObject meal(StubServer server, String courseModuleId) {
        for (JsonElement e : server.list("clockMeals")) {
            if (e.getAsJsonObject().get("courseModuleId").getAsString().equals(courseModuleId)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject clockIn(StubServer server, JsonObject user, JsonObject meal, LocalDate d) {
        for (JsonElement e : own(server, "clockIns", user)) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("courseModuleId").equals(meal.get("courseModuleId")) && c.get("date").getAsString().equals(d.toString())) return c;
        }
        return null;
    }

    /** The meal's fix-ups less those this user has made. */
    private static int fixupsLeft(StubServer server, JsonObject user, JsonObject meal) {
        int used = 0;
        for (JsonElement e : own(server, "clockIns", user)) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("courseModuleId").equals(meal.get("courseModuleId")) && c.get("status").getAsInt() == 3) used++;
        }
        return meal.get("fixupTotal").getAsInt() - used;
    }
}
