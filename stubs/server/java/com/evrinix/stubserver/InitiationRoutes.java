/*
 * Serves the initiation lessons, stages, clock-ins and reports from the server's in-memory lists,
 * matched on the logged-in user's id. The finished method counts a user's stages by walking
 * enlightenFinishes for status 1, 2 and 3 in turn. That count drives the transition page's flags,
 * the unit selected in the lesson list and the report. The start and finish routes store the
 * request body as it was sent. Clock-in state comes from clockInfo, which reads the user's
 * enlightenMembers entry and enlightenClockIns in the system time zone, and punchClock checks that
 * state before it adds a clock-in.
 */
package com.evrinix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

/**
 * The initiation ("enlighten") courses: the lessons of a course by unit, a lesson's stages that
 * the user's finished stages unlock (1 video, 2 reading, 3 play exam, 4 report), the exams'
 * questions, the stages started and finished, the clock-in calendar and clocking in, the report.
 */
final class InitiationRoutes {

    private static final long DAY = 24L * 3600 * 1000;

    private InitiationRoutes() {
    }

    static void register(StubServer server) {
        server.route("enlighten/enlightenLessonList.json", r -> units(server, r, r.field("courseId")));
        server.route("wow/enlightenLessonList.json", r -> units(server, r, r.field("courseModuleId")));
        server.route("enlighten/enlightenTransitionPage.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            JsonObject lesson = lesson(server, r.field("courseLessonId"));
            if (lesson == null) return StubServer.fail(0, "没有这节课");
            int done = finished(server, user, r.field("courseLessonId"));
            JsonObject page = new JsonObject();
            page.addProperty("isLook", 1);
            page.addProperty("isRead", done >= 1 ? 1 : 0);
            page.addProperty("isPlay", done >= 2 ? 1 : 0);
            page.addProperty("isReport", done >= 3 ? 1 : 0);
            page.addProperty("status", Math.min(done + 1, 5));
            page.add("courseLessonName", lesson.get("name"));
            page.add("courseModuleId", lesson.get("courseModuleId"));
            page.add("coursewareFile", lesson.get("coursewareFile"));
            page.add("previewFile", lesson.get("previewFile"));
            return StubServer.ok(MainRoutes.absolute(server, page));
        });
        server.route("enlighten/start.json", r -> stage(server, r, "enlightenStarts"));
        server.route("enlighten/finish.json", r -> stage(server, r, "enlightenFinishes"));
        server.route("enlighten/punchClockInfo.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            return StubServer.ok(clockInfo(server, user));
        });
        server.route("enlighten/punchClock.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            JsonObject info = clockInfo(server, user);
            if (!info.get("nowCanPunchClock").getAsBoolean()) return StubServer.fail(0, "当前不能打卡");
            if (info.get("toDayPunchClock").getAsBoolean()) return StubServer.fail(0, "今日已打卡");
            JsonObject clock = new JsonObject();
            clock.add("userId", user.get("id"));
            clock.addProperty("punchClockTime", System.currentTimeMillis());
            server.list("enlightenClockIns").add(clock);
            return StubServer.ok("打卡成功");
        });
        server.route("enlighten/report.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            JsonObject lesson = lesson(server, r.field("courseLessonId"));
            if (lesson == null) return StubServer.fail(0, "没有这节课");
            JsonObject info = clockInfo(server, user);
            JsonObject report = new JsonObject();
            report.add("courseLessonName", lesson.get("name"));
            report.add("cardTotal", info.get("punchClockTotal"));
            report.add("readTotal", info.get("readTotal"));
            report.add("practiceTotal", info.get("practiceTotal"));
            report.add("stdImageUrl", user.get("imageUrl"));
            return StubServer.ok(report);
        });
    }

    /** The course's lessons by unit; the unit of the first lesson the user has not finished is selected. */
    private static JsonObject units(StubServer server, StubServer.Request r, String courseId) {
        JsonObject user = server.user(r);
        if (user == null) return AccountRoutes.notLoggedIn();
        JsonArray units = new JsonArray();
        JsonObject current = null;
        for (JsonElement e : server.list("enlightenLessons")) {
            JsonObject lesson = e.getAsJsonObject();
            if (!lesson.get("courseModuleId").getAsString().equals(courseId)) continue;
            String unitName = lesson.get("unitName").getAsString();
            if (current == null || !current.getAsJsonObject("unit").get("unitName").getAsString().equals(unitName)) {
                current = new JsonObject();
                JsonObject unit = new JsonObject();
                unit.addProperty("unitName", unitName);
                unit.addProperty("isSelect", false);
                current.add("unit", unit);
                current.add("enlightenLesson", new JsonArray());
                units.add(current);
            }
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "name", "coverFile", "locked"}) item.add(key, lesson.get(key));
            current.getAsJsonArray("enlightenLesson").add(item);
        }
        JsonObject selected = units.size() == 0 ? null : units.get(units.size() - 1).getAsJsonObject();
        search:
        for (JsonElement u : units) {
            for (JsonElement l : u.getAsJsonObject().getAsJsonArray("enlightenLesson")) {
                if (finished(server, user, l.getAsJsonObject().get("id").getAsString()) < 3) {
                    selected = u.getAsJsonObject();
                    break search;
                }
            }
        }
        if (selected != null) selected.getAsJsonObject("unit").addProperty("isSelect", true);
        return StubServer.ok(MainRoutes.absolute(server, units));
    }

    /** A lesson's report: its stages finished, the answers of its last play exam; null if no lesson has the id. */
    static JsonObject report(StubServer server, JsonObject user, String id) {
        JsonObject lesson = lesson(server, id);
        if (lesson == null) return null;
        JsonObject report = ListenRoutes.report(lesson.get("name"), finished(server, user, id));
        for (JsonElement e : MineRoutes.own(server, "enlightenFinishes", user)) {
            JsonObject f = e.getAsJsonObject();
            if (id.equals(f.get("courseLessonId").getAsString()) && "3".equals(f.get("status").getAsString()) && f.has("trueList")) {
                ListenRoutes.practice(report, f.getAsJsonArray("trueList").size(), f.getAsJsonArray("falseList").size());
            }
        }
        return report;
    }

    private static JsonObject lesson(StubServer server, String id) {
        for (JsonElement e : server.list("enlightenLessons")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The last stage in a row that the user has finished in a lesson (0: none). */
    private static int finished(StubServer server, JsonObject user, String lessonId) {
        int done = 0;
        for (boolean more = true; more; ) {
            more = false;
            for (JsonElement e : server.list("enlightenFinishes")) {
                JsonObject f = e.getAsJsonObject();
                if (f.get("userId").equals(user.get("id")) && lessonId.equals(f.get("courseLessonId").getAsString())
                        && String.valueOf(done + 1).equals(f.get("status").getAsString())) {
                    done++;
                    more = true;
                }
            }
        }
        return done;
    }

    /** A stage started or finished: stored with the user, as the app sent it. */
    private static JsonObject stage(StubServer server, StubServer.Request r, String list) {
        JsonObject user = server.user(r);
        if (user == null) return AccountRoutes.notLoggedIn();
        if (lesson(server, r.field("courseLessonId")) == null) return StubServer.fail(0, "没有这节课");
        JsonObject entry = r.body.getAsJsonObject().deepCopy();
        entry.add("userId", user.get("id"));
        server.list(list).add(entry);
        return StubServer.ok(null);
    }

    /** The user's clock-in calendar: the last seven days of the membership, the totals, whether one may clock in today. */
    private static JsonObject clockInfo(StubServer server, JsonObject user) {
        JsonObject member = null;
        for (JsonElement e : server.list("enlightenMembers")) {
            if (e.getAsJsonObject().get("userId").equals(user.get("id"))) member = e.getAsJsonObject();
        }
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = LocalDate.now(zone);
        JsonObject info = new JsonObject();
        JsonArray days = new JsonArray();
        int total = 0;
        boolean clockedToday = false;
        JsonArray clocks = new JsonArray();
        for (JsonElement e : server.list("enlightenClockIns")) {
            if (e.getAsJsonObject().get("userId").equals(user.get("id"))) {
                clocks.add(e);
                total++;
                clockedToday |= day(e.getAsJsonObject().get("punchClockTime").getAsLong(), zone).equals(today);
            }
        }
        long now = System.currentTimeMillis();
        boolean valid = member != null && member.get("activationDay").getAsLong() <= now && now < member.get("expireDay").getAsLong();
        if (member != null) {
            LocalDate start = day(member.get("activationDay").getAsLong(), zone);
            for (LocalDate d = today.minusDays(6).isBefore(start) ? start : today.minusDays(6); !d.isAfter(today); d = d.plusDays(1)) {
                JsonObject item = new JsonObject();
                item.addProperty("day", String.valueOf(ChronoUnit.DAYS.between(start, d) + 1));
                item.addProperty("status", d.equals(today) ? 0 : 1);
                for (JsonElement c : clocks) {
                    long time = c.getAsJsonObject().get("punchClockTime").getAsLong();
                    if (day(time, zone).equals(d)) {
                        item.addProperty("status", 2);
                        item.addProperty("punchClockTime", time);
                    }
                }
                days.add(item);
            }
            info.add("activationDay", member.get("activationDay"));
            info.add("expireDay", member.get("expireDay"));
        }
        int read = 0;
        int practice = 0;
        for (JsonElement e : server.list("enlightenFinishes")) {
            JsonObject f = e.getAsJsonObject();
            if (!f.get("userId").equals(user.get("id"))) continue;
            if ("2".equals(f.get("status").getAsString())) read++;
            if ("3".equals(f.get("status").getAsString())) practice++;
        }
        info.addProperty("ownEnlighten", member != null);
        info.addProperty("nowCanPunchClock", valid);
        info.addProperty("toDayPunchClock", clockedToday);
        info.addProperty("punchClockTotal", total);
        info.add("punchClockList", days);
        info.addProperty("readTotal", read);
        info.addProperty("practiceTotal", practice);
        return info;
    }

    private static LocalDate day(long millis, ZoneId zone) {
        return Instant.ofEpochMilli(millis).atZone(zone).toLocalDate();
    }
}
