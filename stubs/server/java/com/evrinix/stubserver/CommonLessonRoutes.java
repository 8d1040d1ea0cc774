/*
 * Retell conversations live in aiConversations with id set to that list's size plus one at start;
 * batch ones in modelCourseBatches are matched by batchNum. Each answer stores any child turn,
 * then sends the script line whose index is the count of ai turns so far, repeating the last line
 * once the script runs out: with 3 lines and 4 ai turns it sends index 2 again. endRetellAi marks
 * the user's matching conversations ended, which then refuse turns.
 */
package com.evrinix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * AI reading and homework: a conversation on a lesson (a batch of a write barrier, which
 * model/course/enter.json starts, or a retelling of a listen lesson): each turn of the child is
 * stored and answered with the next line of that lesson's script in the store ("aiLessons"), and
 * the end is stored.
 */
final class CommonLessonRoutes {

    private CommonLessonRoutes() {
    }

    static void register(StubServer server) {
        server.route("fixedPrimaryClassController/startRetellAi.json", r -> {
            JsonObject lesson = lesson(server, "courseLessonId", r.field("courseLessonId"));
            if (server.user(r) == null) return AccountRoutes.notLoggedIn();
            if (lesson == null) return StubServer.fail(0, "没有这节课");
            JsonObject conversation = start(server, r, lesson, String.valueOf(server.list("aiConversations").size() + 1));
            JsonObject data = new JsonObject();
            data.addProperty("stdPrimaryInfoId", conversation.get("id").getAsInt());
            return StubServer.ok(data);
        });
        server.route("model/course/conversion.json", r -> answer(server, r, "modelCourseBatches", "batchNum"));
        server.route("model/course/homework-conversion.json", r -> answer(server, r, "modelCourseBatches", "batchNum"));
        server.route("fixedPrimaryClassController/conversion.json", r -> answer(server, r, "aiConversations", "stdPrimaryInfoId"));
        server.route("fixedPrimaryClassController/endRetellAi.json", r -> end(server, r, "courseLessonId", r.field("courseLessonId")));
    }

    private static JsonObject lesson(StubServer server, String field, String value) {
        for (JsonElement e : server.list("aiLessons")) {
            JsonObject lesson = e.getAsJsonObject();
            if (lesson.has(field) && lesson.get(field).getAsString().equals(value)) return lesson;
        }
        return null;
    }

    private static JsonObject start(StubServer server, StubServer.Request r, JsonObject lesson, String id) {
        JsonObject conversation = new JsonObject();
        conversation.addProperty("id", id);
        conversation.add("userId", server.user(r).get("id"));
        conversation.add("courseLessonId", lesson.get("courseLessonId"));
        conversation.add("barrierId", lesson.get("barrierId"));
        conversation.add("turns", new JsonArray());
        conversation.addProperty("ended", false);
        server.list("aiConversations").add(conversation);
        return conversation;
    }

    /** Stores the child's turn (with its pictures) and answers the script's next line. */
    private static JsonObject answer(StubServer server, StubServer.Request r, String list, String idField) {
        JsonObject user = server.user(r);
        if (user == null) return AccountRoutes.notLoggedIn();
        JsonObject conversation = null;
        for (JsonElement e : server.list(list)) {
            JsonObject c = e.getAsJsonObject();
            String id = c.has("batchNum") ? c.get("batchNum").getAsString() : c.get("id").getAsString();
            if (id.equals(r.field(idField)) && c.get("userId").equals(user.get("id"))) conversation = c;
        }
        if (conversation == null || conversation.get("ended").getAsBoolean()) return StubServer.fail(0, "对话不存在或已结束");
        if (!conversation.has("turns")) conversation.add("turns", new JsonArray());
        JsonArray turns = conversation.getAsJsonArray("turns");
        String content = r.field("content");
        JsonElement pictures = r.body.isJsonObject() ? r.body.getAsJsonObject().get("picUrlList") : null;
        boolean hasPictures = pictures != null && pictures.isJsonArray() && pictures.getAsJsonArray().size() > 0;
        if ((content != null && !content.isEmpty()) || hasPictures) {
            JsonObject turn = new JsonObject();
            turn.addProperty("role", "child");
            turn.addProperty("content", content == null ? "" : content);
            if (hasPictures) turn.add("picUrlList", pictures);
            turns.add(turn);
        }
        JsonObject lesson = conversation.has("barrierId") && !conversation.get("barrierId").isJsonNull()
                ? lesson(server, "barrierId", conversation.get("barrierId").getAsString())
                : lesson(server, "courseLessonId", conversation.get("courseLessonId").getAsString());
        JsonArray lines = lesson.getAsJsonArray("lines");
        int said = turns.size() - countChild(turns);
        JsonObject line = MainRoutes.absolute(server, lines.get(Math.min(said, lines.size() - 1)).getAsJsonObject().deepCopy());
        JsonObject turn = new JsonObject();
        turn.addProperty("role", "ai");
        turn.add("content", line.get("content"));
        turns.add(turn);
        return StubServer.ok(line);
    }

    private static int countChild(JsonArray turns) {
        int n = 0;
        for (JsonElement t : turns) n += "child".equals(t.getAsJsonObject().get("role").getAsString()) ? 1 : 0;
        return n;
    }

    private static JsonObject end(StubServer server, StubServer.Request r, String field, String value) {
        JsonObject user = server.user(r);
        if (user == null) return AccountRoutes.notLoggedIn();
        for (JsonElement e : server.list("aiConversations")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("userId").equals(user.get("id")) && c.has(field) && !c.get(field).isJsonNull()
                    && c.get(field).getAsString().equals(value)) {
                c.addProperty("ended", true);
            }
        }
        return StubServer.ok(null);
    }
}
