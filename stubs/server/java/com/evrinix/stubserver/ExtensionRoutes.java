package com.evrinix.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The extension contents outside the main page: the students' shows, the children's songs by
 * level, the cartoon albums by level and their episodes, and the plays that the players report.
 */
final class ExtensionRoutes {

    private ExtensionRoutes() {
    }

    static void register(StubServer server) {
        server.route("association/getShows.json", r -> StubServer.ok(MainRoutes.paged(MainRoutes.filter(server, "shows", "type", r.field("type")), r)));
        server.route("childrenSong/ChildrenSongLevelList.json", r -> {
            JsonObject data = new JsonObject();
            data.add("data", server.list("songLevels"));
            return StubServer.ok(data);
        });
        server.route("childrenSong/ChildrenSongDetailList.json", r -> StubServer.ok(MainRoutes.paged(MainRoutes.filter(server, "songs", "levelId", r.field("levelId")), r)));
        server.route("childrenSong/statePlay.json", r -> played(server, "songs", r.field("id")));
        server.route("api/v2/extend/cartoonList.json", r -> StubServer.ok(MainRoutes.absolute(server, server.list("cartoonLevels"))));
        server.route("cartoon/cartoonDetailList.json", r -> StubServer.ok(MainRoutes.paged(MainRoutes.filter(server, "cartoons", "cartoonId", r.field("cartoonId")), r)));
        server.route("cartoon/statePlay.json", r -> played(server, "cartoons", r.field("id")));
    }

    /** Counts one play of the item with that id (of this list; other ids are only acknowledged). */
    private static JsonObject played(StubServer server, String list, String id) {
        for (JsonElement e : server.list(list)) {
            JsonObject item = e.getAsJsonObject();
            if (item.get("id").getAsString().equals(id)) {
                item.addProperty("playTotal", item.has("playTotal") ? item.get("playTotal").getAsInt() + 1 : 1);
            }
        }
        return StubServer.ok(null);
    }
}
