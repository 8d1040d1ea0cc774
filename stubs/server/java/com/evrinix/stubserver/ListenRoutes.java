package com.evrinix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The listening lessons: a lesson's progress page, its steps (song, class, scene video, retell,
 * read-along, works), the after-class quiz with its stored answers, the report link and its page,
 * the punch-clock. What a step posts is kept per user under "listenDone" and opens the next step of
 * the lesson in later answers of transitionPage.
 */
final class ListenRoutes {
    /** Steps of the front and the back half, in order; the flag of each is the bean's field. */
    private static final String[] FRONT = {"guide", "preview", "inClass", "practice"};
    private static final String[] BACK = {"review", "nineGrid", "teacherFollow", "works"};

    private ListenRoutes() {
    }

    static void register(StubServer server) {
        server.route("fixedPrimaryClassController/transitionPage.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            JsonObject lesson = lesson(server, r.field("courseLessonId"));
            if (lesson == null) return StubServer.fail(0, "课程不存在");
            return StubServer.ok(progress(server, user, lesson));
        });
        server.route("fixedPrimaryClassController/startClassV2.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            JsonObject lesson = lesson(server, r.field("courseLessonId"));
            if (lesson == null) return StubServer.fail(0, "课程不存在");
            JsonObject detail = lesson.getAsJsonObject("detail").deepCopy();
            detail.add("courseLessonId", lesson.get("courseLessonId"));
            detail.add("courseLessonName", lesson.get("courseLessonName"));
            detail.add("word", lesson.get("word"));
            detail.addProperty("serverTime", System.currentTimeMillis());
            return StubServer.ok(MainRoutes.absolute(server, detail));
        });
        step(server, "fixedPrimaryClassController/startPreview.json", "preview");
        step(server, "fixedPrimaryClassController/finishClass.json", "inClass");
        step(server, "fixedPrimaryClassController/startReview.json", "review");
        step(server, "fixedPrimaryClassController/startNineGrid.json", "nineGrid");
        step(server, "fixedPrimaryClassController/exitClass.json", null);
        step(server, "course/enterClass.json", null);
        step(server, "integral/addClassIngIntegral.json", null);
        step(server, "fixedPrimaryClassController/shareWorks.json", "works");
        server.route("fixedPrimaryClassController/startTeacherFollow.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            JsonObject lesson = lesson(server, r.field("courseLessonId"));
            if (lesson == null) return StubServer.fail(0, "课程不存在");
            record(server, user, r, "listenRecords");
            String video = r.field("followVideoUrl");
            if (video != null && !video.isEmpty()) done(user, lesson, "teacherFollow");
            return StubServer.ok(works(server, lesson));
        });
        // study time that StudyTimeRecordUtil posts for a lesson or a step: kept per user
        server.route("api/v2/sync/aiLearnRecord.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            record(server, user, r, "studyTime");
            return StubServer.ok(null);
        });
        server.route("fixedPrimaryClassController/showMyWorks.json", r -> {
            JsonObject lesson = lesson(server, r.field("courseLessonId"));
            return lesson == null ? StubServer.fail(0, "课程不存在") : StubServer.ok(works(server, lesson));
        });
        // a lesson's questions: the listening quiz's, and the initiation exams' of the asked type
        server.route("afterAssess/assessList.json", r -> {
            JsonArray questions = new JsonArray();
            for (String list : new String[]{"listenQuestions", "enlightenExams"}) {
                for (JsonElement e : server.list(list)) {
                    JsonObject q = e.getAsJsonObject();
                    if (q.get("courseLessonId").getAsString().equals(r.field("courseLessonId"))
                            && (!q.has("assessType") || q.get("assessType").getAsString().equals(r.field("type")))) {
                        questions.add(q);
                    }
                }
            }
            return StubServer.ok(MainRoutes.absolute(server, questions));
        });
        server.route("afterAssess/addPracticeRecord.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            JsonObject lesson = lesson(server, r.field("courseLessonId"));
            if (lesson == null) return StubServer.fail(0, "课程不存在");
            JsonObject practice = record(server, user, r, "listenPracticeRecords");
            done(user, lesson, "practice");
            practice(practice, count(r.field("trueAssess")), count(r.field("falseAssess")));
            JsonObject result = new JsonObject();
            result.add("courseLessonName", lesson.get("courseLessonName"));
            result.add("word", lesson.get("word"));
            result.addProperty("score", practice.get("score").getAsString());
            return StubServer.ok(result);
        });
        server.route("api/v2/report/study/report/link.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            JsonObject report = report(server, user, r.field("courseLessonId"));
            if (report == null) return StubServer.fail(0, "课程不存在");
            JsonObject link = new JsonObject();
            link.addProperty("openUrl", server.url() + "/pages/listen-report.html?courseLessonId=" + r.field("courseLessonId")
                    + "&stdId=" + user.get("id").getAsString());
            link.addProperty("title", report.get("name").getAsString() + " 学习报告");
            link.addProperty("content", "快来看看宝贝的学习报告");
            link.addProperty("shareInfoUrl", link.get("openUrl").getAsString());
            link.addProperty("imageUrl", "");
            return StubServer.ok(link);
        });
        // the page that the report link opens: the steps of the lesson done, the last quiz handed in
        server.route("pages/listen-report.html", r -> {
            JsonObject user = OlderRoutes.byField(server.list("users"), "id", r.field("stdId"));
            JsonObject report = user == null ? null : report(server, user, r.field("courseLessonId"));
            if (report == null) return StubServer.fail(0, "报告不存在");
            String quiz = !report.has("score") ? "课后练习尚未完成"
                    : "答对 " + report.get("right") + " 题，答错 " + report.get("wrong") + " 题，得分 " + report.get("score").getAsString();
            return StubServer.ok("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>学习报告</title></head><body><h1>"
                    + report.get("name").getAsString() + " 学习报告</h1><p>完成环节：" + report.get("status")
                    + "</p><p>" + quiz + "</p></body></html>");
        });
        server.route("fixedPrimaryClassController/PunchClock.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            record(server, user, r, "listenClockIns");
            return StubServer.ok(null);
        });
        server.route("fixedPrimaryClassController/alertPunchClockAfterPractice.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            // the alert stands once a practice was handed in and no clock-in followed it
            int practices = 0;
            int clockIns = 0;
            for (JsonElement e : server.list("listenPracticeRecords")) practices += user.get("id").equals(e.getAsJsonObject().get("userId")) ? 1 : 0;
            for (JsonElement e : server.list("listenClockIns")) clockIns += user.get("id").equals(e.getAsJsonObject().get("userId")) ? 1 : 0;
            JsonObject alert = new JsonObject();
            alert.addProperty("alert", practices > clockIns);
            return StubServer.ok(alert);
        });
        server.route("course/getFileUrl.json", r -> {
            JsonObject info = new JsonObject();
            info.addProperty("url", r.field("completeUrl"));
            return StubServer.ok(info);
        });
    }

    /** A step endpoint: stores the post and marks the step done (none for null). */
    private static void step(StubServer server, String path, String step) {
        server.route(path, r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            JsonObject lesson = lesson(server, r.field("courseLessonId"));
            record(server, user, r, "listenRecords");
            if (lesson != null && step != null) done(user, lesson, step);
            return StubServer.ok(null);
        });
    }

    /**
     * The report of a lesson of any kind (listening, reading-writing, dynamic course, initiation):
     * its name, the steps done and the last practice handed in (right, wrong, score); null if none has the id.
     */
    private static JsonObject report(StubServer server, JsonObject user, String id) {
        JsonObject lesson = lesson(server, id);
        if (lesson == null) {
            JsonObject write = WriteRoutes.report(server, user, id);
            return write != null ? write : InitiationRoutes.report(server, user, id);
        }
        JsonObject report = report(lesson.get("courseLessonName"), progress(server, user, lesson).get("status").getAsInt());
        for (JsonElement e : MineRoutes.own(server, "listenPracticeRecords", user)) {
            JsonObject p = e.getAsJsonObject();
            if (p.has("score") && lesson(server, p.get("courseLessonId").getAsString()) == lesson) practice(report, p.get("right").getAsInt(), p.get("wrong").getAsInt());
        }
        return report;
    }

    /** A report as the page shows it: the lesson's name and how many of its steps are done. */
    static JsonObject report(JsonElement name, int steps) {
        JsonObject report = new JsonObject();
        report.add("name", name);
        report.addProperty("status", steps);
        return report;
    }

    /** A practice handed in (on a report, the last one given stays): its right and wrong answers and their score. */
    static void practice(JsonObject practice, int right, int wrong) {
        practice.addProperty("right", right);
        practice.addProperty("wrong", wrong);
        practice.addProperty("score", right + wrong == 0 ? 0 : 100 * right / (right + wrong));
    }

    private static JsonObject lesson(StubServer server, String id) {
        if (id == null) return null;
        for (JsonElement e : server.list("listenLessons")) {
            JsonObject lesson = e.getAsJsonObject();
            if (lesson.get("courseLessonId").getAsString().equals(id.replaceAll("\\.0$", ""))) return lesson;
        }
        return null;
    }

    /** The lesson as the user stands in it: named steps done count in status, each one opens the next. */
    private static JsonObject progress(StubServer server, JsonObject user, JsonObject lesson) {
        JsonObject copy = MainRoutes.absolute(server, lesson);
        copy.remove("detail");
        JsonArray done = doneSteps(user, lesson);
        String[] steps = lesson.get("transitionType").getAsInt() == 1 ? FRONT : BACK;
        int status = 0;
        for (int i = 0; i < steps.length; i++) {
            if (done.contains(new com.google.gson.JsonPrimitive(steps[i]))) {
                if (!"guide".equals(steps[i])) status++; // the guide has no name on the page: it counts for nothing
                if (i + 1 < steps.length) copy.addProperty(steps[i + 1], 1);
                if (i + 1 == steps.length) copy.addProperty("report", 1);
            }
        }
        copy.addProperty("status", Math.max(status, lesson.get("status").getAsInt()));
        return copy;
    }

    private static JsonArray doneSteps(JsonObject user, JsonObject lesson) {
        if (!user.has("listenDone")) user.add("listenDone", new JsonObject());
        JsonObject all = user.getAsJsonObject("listenDone");
        String key = lesson.get("courseLessonId").getAsString();
        if (!all.has(key)) all.add(key, new JsonArray());
        return all.getAsJsonArray(key);
    }

    private static void done(JsonObject user, JsonObject lesson, String... steps) {
        JsonArray done = doneSteps(user, lesson);
        for (String step : steps) {
            com.google.gson.JsonPrimitive s = new com.google.gson.JsonPrimitive(step);
            if (!done.contains(s)) done.add(s);
        }
    }

    private static JsonObject record(StubServer server, JsonObject user, StubServer.Request r, String list) {
        JsonObject entry = r.body.isJsonObject() ? r.body.getAsJsonObject().deepCopy() : new JsonObject();
        entry.addProperty("path", r.path);
        entry.add("userId", user.get("id"));
        server.list(list).add(entry);
        return entry;
    }

    private static JsonObject works(StubServer server, JsonObject lesson) {
        JsonObject works = new JsonObject();
        works.addProperty("courseLessonId", lesson.get("courseLessonId").getAsString());
        works.addProperty("title", lesson.get("courseLessonName").getAsString() + " 我的作品");
        works.addProperty("content", "宝贝的外教带读作品");
        works.addProperty("openUrl", server.url() + "/pages/listen-works.html?courseLessonId=" + lesson.get("courseLessonId").getAsString());
        works.addProperty("shareInfoUrl", works.get("openUrl").getAsString());
        works.addProperty("imageUrl", "");
        return works;
    }

    /** Ids in the app's form "12,15," counted. */
    private static int count(String ids) {
        int n = 0;
        if (ids != null) for (String id : ids.split(",")) n += id.trim().isEmpty() ? 0 : 1;
        return n;
    }
}
