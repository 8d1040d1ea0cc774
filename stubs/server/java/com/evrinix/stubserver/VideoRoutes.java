package com.evrinix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The extension videos and listening audio: a series' seasons, a season's episodes, an episode's
 * play URL, recommendations, the plays a user reports (his watch history) and his favourites.
 * The series themselves are the main page's store "videoSeries".
 */
final class VideoRoutes {

    private VideoRoutes() {
    }

    static void register(StubServer server) {
        server.route("extension/series/banner-list.json", r -> StubServer.ok(MainRoutes.filter(server, "videoSeries", "seriesModuleCode", r.field("seriesModuleCode"))));
        server.route("extension/series/recommend-list.json", r -> {
            JsonArray others = new JsonArray();
            int size = r.field("size") == null ? 4 : Integer.parseInt(r.field("size"));
            for (JsonElement e : MainRoutes.filter(server, "videoSeries", "seriesModuleCode", r.field("seriesModuleCode"))) {
                if (others.size() < size && !e.getAsJsonObject().get("seriesId").getAsString().equals(r.field("seriesId"))) others.add(e);
            }
            return StubServer.ok(others);
        });
        server.route("extension/season/list-by-series.json", r -> StubServer.ok(MainRoutes.filter(server, "videoSeasons", "seriesId", r.field("seriesId"))));
        server.route("extension/list-by-season.json", r -> {
            JsonArray episodes = MainRoutes.filter(server, "videoEpisodes", "seasonId", r.field("seasonId"));
            JsonArray collected = collected(server, server.user(r));
            for (JsonElement e : episodes) {
                e.getAsJsonObject().addProperty("collectStatus", collected.contains(e.getAsJsonObject().get("episodeId")) ? 1 : 0);
            }
            return StubServer.ok(episodes);
        });
        server.route("extension/get.json", r -> {
            JsonArray found = MainRoutes.filter(server, "videoEpisodes", "episodeId", r.field("episodeId"));
            return found.size() == 0 ? StubServer.fail(0, "无此视频") : StubServer.ok(found.get(0));
        });
        server.route("extension/play.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            JsonArray found = MainRoutes.filter(server, "videoEpisodes", "episodeId", r.field("episodeId"));
            if (found.size() == 0) return StubServer.fail(0, "无此视频");
            JsonObject play = found.get(0).getAsJsonObject();
            play.add("userId", user.get("id"));
            play.addProperty("seriesModuleCode", r.field("seriesModuleCode"));
            server.list("videoPlays").add(play);
            return StubServer.ok(null);
        });
        server.route("extension/episode/history-list.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            JsonArray history = new JsonArray(); // each episode once, the latest play first
            JsonArray seen = new JsonArray();
            JsonArray plays = MainRoutes.filter(server, "videoPlays", "seriesModuleCode", r.field("seriesModuleCode"));
            for (int i = plays.size() - 1; i >= 0; i--) {
                JsonObject play = plays.get(i).getAsJsonObject();
                if (play.get("userId").equals(user.get("id")) && !seen.contains(play.get("episodeId"))) {
                    seen.add(play.get("episodeId"));
                    history.add(play);
                }
            }
            return StubServer.ok(history);
        });
        server.route("extension/collect/list.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            JsonArray collected = collected(server, user);
            JsonArray episodes = new JsonArray();
            for (JsonElement e : MainRoutes.filter(server, "videoEpisodes", "episodeId", null)) {
                if (collected.contains(e.getAsJsonObject().get("episodeId"))) {
                    e.getAsJsonObject().addProperty("collectStatus", 1);
                    episodes.add(e);
                }
            }
            return StubServer.ok(MainRoutes.paged(episodes, r));
        });
        server.route("extension/collect.json", r -> collect(server, r, true));
        server.route("extension/collect/cancel.json", r -> collect(server, r, false));
    }

    /** The episode ids the user has collected (stored with the user). */
    private static JsonArray collected(StubServer server, JsonObject user) {
        if (user == null) return new JsonArray();
        if (!user.has("collectedEpisodes")) user.add("collectedEpisodes", new JsonArray());
        return user.getAsJsonArray("collectedEpisodes");
    }

    private static JsonObject collect(StubServer server, StubServer.Request r, boolean add) {
        JsonObject user = server.user(r);
        if (user == null) return AccountRoutes.notLoggedIn();
        JsonArray collected = collected(server, user);
        for (JsonElement id : r.body.getAsJsonObject().getAsJsonArray("episodeIdList")) {
            collected.remove(id);
            if (add) collected.add(id);
        }
        return StubServer.ok(null);
    }
}
