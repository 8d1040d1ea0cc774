package com.evrinix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The main page: the students' show videos, a page of them by type.
 */
final class MainRoutes {

    private MainRoutes() {
    }

    static void register(StubServer server) {
        server.route("main/getShows.json", r -> {
            String type = r.field("type");
            JsonArray shows = new JsonArray();
            for (JsonElement e : server.list("shows")) {
                JsonObject show = e.getAsJsonObject().deepCopy();
                if (type != null && !type.equals(show.get("type").getAsString())) continue;
                show.addProperty("videoUrl", server.url() + show.get("videoUrl").getAsString());
                show.addProperty("imageFileUrl", server.url() + show.get("imageFileUrl").getAsString());
                shows.add(show);
            }
            JsonObject page = new JsonObject();
            page.add("data", shows);
            page.addProperty("totalCount", shows.size());
            return StubServer.ok(page);
        });
    }
}
