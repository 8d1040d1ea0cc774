package com.evrinix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Read-write lessons: the day pages' progress (each step unlocks when the one before it is done),
 * the steps' contents (class, practice, chant, free follow-read, core words, game), the works the
 * child records and their share cards; and the dynamically assembled courses (model/course/...):
 * their steps, batches and results.
 */
final class WriteRoutes {

    private WriteRoutes() {
    }

    static void register(StubServer server) {
        server.route("readWrite/transition.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            JsonObject lesson = lesson(server, r.field("readWriteId"));
            return lesson == null ? StubServer.fail(0, "课程不存在") : StubServer.ok(progress(server, user, lesson));
        });
        step(server, "readWrite/spellingChildrenSong.json", "spelling");
        step(server, "readWrite/pictureUseTodayPictureBook.json", "todayPictureBook");
        step(server, "readWrite/courseExtVideo.json", "videoExt");
        step(server, "readWrite/courseExtReviewVideo.json", "reviewVideo");
        step(server, "readWrite/exitClass.json", null);
        step(server, "readWrite/endClass.json", "teacherClass", "pictureBookClass");
        step(server, "readWrite/endPractice.json", "passThroughPractice", "comprehensivePractice", "summaryTest");
        step(server, "readWrite/pictureUseEndCoreWord.json", "coreWord");
        step(server, "readWrite/courseExtEndGameChallenge.json", "gameChallenge");
        content(server, "readWrite/startClassV2.json", "classroom");
        content(server, "readWrite/startPractice.json", "exams");
        content(server, "readWrite/pictureUseStartCoreWord.json", "words");
        content(server, "readWrite/courseExtStartGameChallenge.json", "game");
        server.route("readWrite/startRhythmTimeOrFollowRead.json", r -> {
            if (server.user(r) == null) return AccountRoutes.notLoggedIn();
            JsonObject lesson = lesson(server, r.field("readWriteId"));
            if (lesson == null) return StubServer.fail(0, "课程不存在");
            return StubServer.ok(MainRoutes.absolute(server, lesson.getAsJsonArray("1".equals(r.field("readWritesType")) ? "chant" : "follow")));
        });
        server.route("readWrite/endRhythmTimeOrFollowRead.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            JsonObject lesson = lesson(server, r.field("readWriteId"));
            if (lesson == null) return StubServer.fail(0, "课程不存在");
            JsonObject work = r.body.getAsJsonObject().deepCopy();
            work.add("userId", user.get("id"));
            work.addProperty("batchNum", "W" + (server.list("writeWorks").size() + 1));
            server.list("writeWorks").add(work);
            done(server, user, r.field("readWriteId"), "1".equals(r.field("readWritesType")) ? "rhythmTime" : "freedomFollowRead");
            JsonObject result = progress(server, user, lesson);
            result.add("batchNum", work.get("batchNum"));
            return StubServer.ok(result);
        });
        server.route("readWrite/rhythm/shareInfo.json", r -> {
            JsonObject work = work(server, r.field("batchNum"));
            if (work == null) return StubServer.fail(0, "作品不存在");
            JsonObject lesson = lesson(server, work.get("readWriteId").getAsString());
            boolean chant = "1".equals(work.get("readWritesType").getAsString());
            JsonObject media = work.has("followReadMediaResult") ? work.getAsJsonObject("followReadMediaResult") : new JsonObject();
            JsonArray results = new JsonArray();
            for (JsonElement e : lesson.getAsJsonArray(chant ? "chant" : "follow")) {
                JsonObject item = e.getAsJsonObject();
                JsonObject picture = item.getAsJsonArray("subjectContent").get(0).getAsJsonObject();
                JsonElement recorded = media.get(picture.get("fileId").getAsString());
                if (recorded == null) continue;
                JsonObject slide = new JsonObject();
                slide.add("pictureUrl", picture.get("url"));
                slide.add("mediaUrl", recorded);
                slide.addProperty("type", chant ? 1 : 2);
                slide.add("readWriteId", work.get("readWriteId"));
                results.add(slide);
            }
            JsonObject data = new JsonObject();
            data.add("results", results);
            return StubServer.ok(MainRoutes.absolute(server, data));
        });
        server.route("readWrite/shareLinkInfo.json", r -> {
            JsonObject work = work(server, r.field("batchNum"));
            if (work == null) return StubServer.fail(0, "作品不存在");
            JsonObject lesson = lesson(server, work.get("readWriteId").getAsString());
            JsonObject share = new JsonObject();
            share.add("title", lesson.get("readWriteName"));
            share.addProperty("content", "我的作品");
            share.addProperty("shareInfoUrl", server.url() + "/pages/write-work.html?batchNum=" + work.get("batchNum").getAsString());
            share.add("imageUrl", lesson.get("tchImageUrl"));
            return StubServer.ok(MainRoutes.absolute(server, share));
        });
        server.route("readWrite/personShowAllWorks.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            // the works of the days of the asked lesson's course: day 1 (its first step the song) and days 2-3
            // (day 3 the one that follows a lesson of the same kind in the course)
            JsonObject asked = lesson(server, r.field("readWriteId"));
            if (asked == null) return StubServer.fail(0, "课程不存在");
            JsonObject all = new JsonObject();
            for (JsonElement e : server.list("writeWorks")) {
                JsonObject w = e.getAsJsonObject();
                JsonObject of = lesson(server, w.get("readWriteId").getAsString());
                if (!w.get("userId").equals(user.get("id")) || of == null || !of.get("courseModuleId").equals(asked.get("courseModuleId"))) continue;
                boolean chant = "1".equals(w.get("readWritesType").getAsString());
                JsonElement kind = of.getAsJsonArray("steps").get(0);
                JsonElement before = null;
                for (JsonElement l : server.list("writeLessons")) {
                    if (l == of) break;
                    if (l.getAsJsonObject().get("courseModuleId").equals(of.get("courseModuleId"))) before = l.getAsJsonObject().getAsJsonArray("steps").get(0);
                }
                boolean dayOne = "spelling".equals(kind.getAsString());
                all.add((dayOne ? "dayOne" : kind.equals(before) ? "dayThree" : "dayTwo") + (chant && !dayOne ? "Rhythm" : "") + "Num", w.get("batchNum"));
            }
            return StubServer.ok(all);
        });

        server.route("model/course/transition.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            JsonObject course = curriculum(server, r.field("curriculumId"));
            if (course == null) return StubServer.fail(0, "课程不存在");
            JsonObject copy = MainRoutes.absolute(server, course);
            boolean previousDone = true;
            boolean allDone = true;
            for (JsonElement e : copy.getAsJsonArray("barrierVOList")) {
                JsonObject barrier = e.getAsJsonObject();
                boolean finished = ended(server, user, course, barrier.get("barrierId").getAsString());
                barrier.addProperty("status", finished ? 1 : 0);
                if ("middle".equals(barrier.get("positionType").getAsString())) {
                    barrier.addProperty("locked", !previousDone);
                    previousDone = finished;
                } else {
                    barrier.addProperty("locked", !allDone); // a top-row step (the report) waits for all the steps before it
                }
                allDone &= finished;
                for (String resource : new String[]{"url", "exams", "ai", "book", "text", "preGuide"}) barrier.remove(resource);
            }
            return StubServer.ok(copy);
        });
        server.route("model/course/enter.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            JsonObject batch = new JsonObject();
            batch.addProperty("batchNum", "M" + (server.list("modelCourseBatches").size() + 1));
            batch.addProperty("curriculumId", r.field("curriculumId"));
            batch.addProperty("barrierId", r.field("barrierId"));
            batch.add("userId", user.get("id"));
            batch.addProperty("ended", false);
            server.list("modelCourseBatches").add(batch);
            JsonObject data = new JsonObject();
            data.add("batchNum", batch.get("batchNum"));
            data.add("params", new JsonObject());
            return StubServer.ok(data);
        });
        server.route("model/course/end.json", r -> {
            for (JsonElement e : server.list("modelCourseBatches")) {
                if (e.getAsJsonObject().get("batchNum").getAsString().equals(r.field("batchNum"))) {
                    e.getAsJsonObject().addProperty("ended", true);
                    return StubServer.ok(null);
                }
            }
            return StubServer.fail(0, "批次不存在");
        });
        resource(server, "model/course/video/resource.json", "url");
        resource(server, "model/course/practice/resource.json", "exams");
        resource(server, "model/course/ai/resource.json", "ai");
        resource(server, "model/course/book/resource.json", "book");
        resource(server, "model/course/retell/guide/resource.json", "text");
        resource(server, "model/course/previous/guide/resource.json", "preGuide");
        for (String path : new String[]{"save/practice", "save/interaction", "sync"}) {
            server.route("model/course/" + path + ".json", r -> {
                JsonObject user = server.user(r);
                if (user == null) return AccountRoutes.notLoggedIn();
                JsonObject entry = r.body.getAsJsonObject().deepCopy();
                entry.add("userId", user.get("id"));
                entry.addProperty("path", path);
                server.list("modelCourseResults").add(entry);
                return StubServer.ok(null);
            });
        }
    }

    /** A step's end: stores what the app posts and marks the first of the lesson's steps named. */
    private static void step(StubServer server, String path, String... steps) {
        server.route(path, r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            JsonObject entry = r.body.getAsJsonObject().deepCopy();
            entry.add("userId", user.get("id"));
            entry.addProperty("path", path);
            server.list("writeRecords").add(entry);
            JsonObject lesson = lesson(server, r.field("readWriteId"));
            if (lesson != null && steps != null) {
                for (String step : steps) {
                    if (step != null && contains(lesson.getAsJsonArray("steps"), step)) {
                        done(server, user, r.field("readWriteId"), step);
                        break;
                    }
                }
            }
            return StubServer.ok(null);
        });
    }

    private static void content(StubServer server, String path, String key) {
        server.route(path, r -> {
            if (server.user(r) == null) return AccountRoutes.notLoggedIn();
            JsonObject lesson = lesson(server, r.field("readWriteId"));
            if (lesson == null || !lesson.has(key)) return StubServer.fail(0, "课程不存在");
            return StubServer.ok(MainRoutes.absolute(server, lesson.get(key)));
        });
    }

    private static void resource(StubServer server, String path, String key) {
        server.route(path, r -> {
            if (server.user(r) == null) return AccountRoutes.notLoggedIn();
            JsonObject course = curriculum(server, r.field("curriculumId"));
            if (course == null) return StubServer.fail(0, "课程不存在");
            for (JsonElement e : course.getAsJsonArray("barrierVOList")) {
                JsonObject barrier = e.getAsJsonObject();
                if (barrier.get("barrierId").getAsString().equals(r.field("barrierId")) && barrier.has(key)) {
                    JsonElement value = barrier.get(key);
                    if (value.isJsonPrimitive()) {
                        JsonObject wrapped = new JsonObject();
                        wrapped.add(key, value);
                        value = wrapped;
                    }
                    return StubServer.ok(MainRoutes.absolute(server, value));
                }
            }
            return StubServer.fail(0, "环节不存在");
        });
    }

    /** The lesson with the user's progress: a step opens when the one before it is done. */
    private static JsonObject progress(StubServer server, JsonObject user, JsonObject lesson) {
        JsonObject bean = MainRoutes.absolute(server, lesson);
        for (String key : new String[]{"steps", "classroom", "exams", "words", "game", "chant", "follow"}) bean.remove(key);
        JsonArray steps = lesson.getAsJsonArray("steps");
        String id = lesson.get("readWriteId").getAsString();
        int leading = 0;
        boolean previousDone = true;
        for (int i = 0; i < steps.size(); i++) {
            boolean finished = isDone(server, user, id, steps.get(i).getAsString());
            bean.addProperty(steps.get(i).getAsString(), previousDone || finished ? 1 : 0);
            if (finished && leading == i) leading++;
            previousDone = finished;
        }
        bean.addProperty("recordStatus", leading);
        JsonObject work = work(server, user, id);
        bean.addProperty("haveWorks", work != null);
        if (work != null) bean.add("batchNum", work.get("batchNum"));
        return bean;
    }

    /**
     * The report of a day lesson (its steps done, its last practice or game handed in) or of a
     * dynamic course (its steps ended, its last practice); null if neither has the id.
     */
    static JsonObject report(StubServer server, JsonObject user, String id) {
        JsonObject lesson = lesson(server, id);
        JsonObject course = curriculum(server, id);
        if (lesson == null && course == null) return null;
        int done = 0;
        if (lesson != null) {
            for (JsonElement step : lesson.getAsJsonArray("steps")) done += isDone(server, user, id, step.getAsString()) ? 1 : 0;
        } else {
            for (JsonElement b : course.getAsJsonArray("barrierVOList")) done += ended(server, user, course, b.getAsJsonObject().get("barrierId").getAsString()) ? 1 : 0;
        }
        JsonObject report = ListenRoutes.report(lesson != null ? lesson.get("readWriteName") : course.get("curriculumName"), done);
        String key = lesson != null ? "readWriteId" : "curriculumId";
        for (JsonElement e : MineRoutes.own(server, lesson != null ? "writeRecords" : "modelCourseResults", user)) {
            JsonObject p = e.getAsJsonObject(); // a practice or game handed in carries its answers' ids
            if (p.has("trueAssess") && p.has(key) && id.equals(p.get(key).getAsString())) {
                ListenRoutes.practice(report, p.getAsJsonArray("trueAssess").size(), p.getAsJsonArray("falseAssess").size());
            }
        }
        return report;
    }

    private static JsonObject lesson(StubServer server, String readWriteId) {
        for (JsonElement e : server.list("writeLessons")) {
            if (e.getAsJsonObject().get("readWriteId").getAsString().equals(readWriteId)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject curriculum(StubServer server, String curriculumId) {
        for (JsonElement e : server.list("modelCourses")) {
            if (e.getAsJsonObject().get("curriculumId").getAsString().equals(curriculumId)) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean ended(StubServer server, JsonObject user, JsonObject course, String barrierId) {
        for (JsonElement e : server.list("modelCourseBatches")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("userId").equals(user.get("id")) && b.get("ended").getAsBoolean()
                    && b.get("curriculumId").getAsString().equals(course.get("curriculumId").getAsString())
                    && b.get("barrierId").getAsString().equals(barrierId)) return true;
        }
        return false;
    }

    private static JsonObject work(StubServer server, String batchNum) {
        for (JsonElement e : server.list("writeWorks")) {
            if (e.getAsJsonObject().get("batchNum").getAsString().equals(batchNum)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The user's latest work of the lesson. */
    private static JsonObject work(StubServer server, JsonObject user, String readWriteId) {
        JsonObject latest = null;
        for (JsonElement e : server.list("writeWorks")) {
            JsonObject w = e.getAsJsonObject();
            if (w.get("userId").equals(user.get("id")) && w.get("readWriteId").getAsString().equals(readWriteId)) latest = w;
        }
        return latest;
    }

    private static void done(StubServer server, JsonObject user, String readWriteId, String step) {
        if (isDone(server, user, readWriteId, step)) return;
        JsonObject entry = new JsonObject();
        entry.add("userId", user.get("id"));
        entry.addProperty("readWriteId", readWriteId);
        entry.addProperty("step", step);
        server.list("writeSteps").add(entry);
    }

    private static boolean isDone(StubServer server, JsonObject user, String readWriteId, String step) {
        for (JsonElement e : server.list("writeSteps")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("userId").equals(user.get("id")) && s.get("readWriteId").getAsString().equals(readWriteId)
                    && s.get("step").getAsString().equals(step)) return true;
        }
        return false;
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) if (e.getAsString().equals(value)) return true;
        return false;
    }
}
