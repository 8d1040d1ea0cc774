package com.evrinix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Picture books: the library's categories and recently read books, a category's books, a book's
 * detail, pages and reading report, the reading progress the app reports (downloaded, listened,
 * follow-read with its scores), the older landscape flow's books and share data, and the upload
 * of the follow-read recordings (the app's OSS client: a token from this server, then the upload
 * to it). Each user's progress is kept under "picbookStudy" in the user, by book id.
 */
final class PictureBookRoutes {

    private PictureBookRoutes() {
    }

    static void register(StubServer server) {
        server.route("picturebook/getHistoryPicBooks.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            JsonArray history = new JsonArray();
            JsonObject study = study(user);
            study.keySet().stream()
                    .sorted((a, b) -> Long.compare(study.getAsJsonObject(b).get("at").getAsLong(), study.getAsJsonObject(a).get("at").getAsLong()))
                    .forEach(id -> history.add(withStudy(server, user, book(server, Integer.parseInt(id)))));
            return StubServer.ok(MainRoutes.absolute(server, history));
        });
        server.route("picturebook/getCategoryPicBooks.json", r -> {
            JsonObject user = server.user(r);
            JsonArray categories = new JsonArray();
            for (JsonElement e : server.list("picbookCategories")) {
                JsonObject category = e.getAsJsonObject().deepCopy();
                JsonArray books = books(server, user, category.get("typeId").getAsInt());
                category.addProperty("bookCount", books.size());
                category.add("bookList", books);
                categories.add(category);
            }
            return StubServer.ok(page(server, categories, r));
        });
        server.route("picturebook/getPicBooksByCategory.json", r ->
                StubServer.ok(page(server, books(server, server.user(r), Integer.parseInt(r.field("typeId"))), r)));
        server.route("picturebook/getPicBookDetailByBookId.json", r -> {
            JsonObject book = book(server, Integer.parseInt(r.field("bookId")));
            return book == null ? StubServer.fail(0, "绘本不存在") : StubServer.ok(MainRoutes.absolute(server, withStudy(server, server.user(r), book)));
        });
        server.route("picturebook/getWowLessonPicBookDetail.json", r -> {
            for (JsonElement e : server.list("picbooks")) {
                JsonObject book = e.getAsJsonObject();
                if (book.has("courseLessonId") && book.get("courseLessonId").getAsString().equals(r.field("courseLessonId"))) {
                    return StubServer.ok(MainRoutes.absolute(server, withStudy(server, server.user(r), book)));
                }
            }
            return StubServer.fail(0, "绘本不存在");
        });
        server.route("picturebook/getPicBookPagesByBookId.json", r -> {
            JsonElement pages = server.map("picbookPages").get(r.field("bookId"));
            return pages == null ? StubServer.fail(0, "绘本没有内容") : StubServer.ok(MainRoutes.absolute(server, pages));
        });
        server.route("picturebook/notifyDownloadComplete.json", r -> progress(server, r, "DOWNLOADED", 0));
        server.route("picturebook/notifyPlayComplete.json", r -> progress(server, r, "PLAYED", 0));
        server.route("picturebook/postFollowRecording.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            JsonArray pages = r.body.getAsJsonArray();
            String bookId = null;
            int total = 0;
            int read = 0;
            for (JsonElement e : pages) {
                bookId = bookOfPage(server, e.getAsJsonObject().get("bookContentId").getAsInt());
                // a page the child has not read yet comes without a recording
                JsonElement audio = e.getAsJsonObject().get("speakingAudioKey");
                if (audio == null || audio.isJsonNull()) continue;
                total += e.getAsJsonObject().get("score").getAsInt();
                read++;
            }
            if (bookId == null) return StubServer.fail(0, "没有跟读内容");
            JsonObject recording = new JsonObject();
            recording.add("userId", user.get("id"));
            recording.addProperty("bookId", Integer.parseInt(bookId));
            recording.add("pages", pages);
            server.list("picbookFollowRecordings").add(recording);
            int average = read == 0 ? 0 : total / read;
            // the same stars as the app shows for a page: above 80 three, above 60 two, else one
            int star = average > 80 ? 3 : average > 60 ? 2 : 1;
            setStudy(server, user, bookId, "COMPLETED", star);
            return StubServer.ok(null);
        });
        server.route("picturebook/getReadShareInfo.json", r -> {
            JsonObject user = server.user(r);
            JsonObject book = withStudy(server, user, book(server, Integer.parseInt(r.field("bookId"))));
            int played = 0;
            if (user != null) {
                for (String id : study(user).keySet()) {
                    String status = study(user).getAsJsonObject(id).get("studyStatus").getAsString();
                    if ("PLAYED".equals(status) || "COMPLETED".equals(status)) played++;
                }
            }
            book.addProperty("playedBookCount", played);
            for (String key : server.map("picbookShare").keySet()) book.add(key, server.map("picbookShare").get(key));
            return StubServer.ok(MainRoutes.absolute(server, book));
        });

        // the older landscape flow
        server.route("picturebook/getPictureBook.json", r -> {
            JsonArray books = new JsonArray();
            for (JsonElement e : server.list("picbooks")) books.add(oldBook(server, server.user(r), e.getAsJsonObject()));
            return StubServer.ok(books);
        });
        server.route("picturebook/getPictureBookProgress.json", r ->
                StubServer.ok(oldBook(server, server.user(r), book(server, Integer.parseInt(r.field("pictureBookId"))))));
        server.route("picturebook/getCommandBooks.json", r -> {
            JsonObject current = book(server, Integer.parseInt(r.field("pictureBookId")));
            JsonArray books = new JsonArray();
            books.add(oldBook(server, server.user(r), current));
            for (JsonElement e : server.list("picbooks")) {
                if (e.getAsJsonObject().get("typeId").equals(current.get("typeId")) && !e.getAsJsonObject().equals(current)) {
                    books.add(oldBook(server, server.user(r), e.getAsJsonObject()));
                }
            }
            return StubServer.ok(books);
        });
        server.route("picturebook/getShareData.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            JsonObject share = new JsonObject();
            share.addProperty("pictureBookName", book(server, Integer.parseInt(r.field("pictureBookId"))).get("name").getAsString());
            int openings = 0;
            for (JsonElement e : server.list("picbookStatusReports")) {
                JsonObject report = e.getAsJsonObject();
                if (report.get("userId").equals(user.get("id")) && report.get("pictureBookId").getAsString().equals(r.field("pictureBookId"))) openings++;
            }
            share.addProperty("openingsNum", openings);
            share.addProperty("studyBooksNum", study(user).size());
            return StubServer.ok(share);
        });
        server.route("picturebook/sendPictureStatus.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            JsonObject report = r.body.getAsJsonObject().deepCopy();
            report.add("userId", user.get("id"));
            server.list("picbookStatusReports").add(report);
            String status = r.field("status");
            if ("1".equals(status) || "2".equals(status)) setStudy(server, user, r.field("pictureBookId"), "PLAYED", 0);
            if ("3".equals(status)) setStudy(server, user, r.field("pictureBookId"), "COMPLETED", 0);
            return StubServer.ok(new JsonObject());
        });

        // the recordings' upload: a token naming where to put the file, then the upload itself,
        // answered with the upload callback's body ({"status":1,"data":{…,"url":…}})
        server.route("upload/sts/aliyun.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            JsonObject token = server.map("ossSetting").deepCopy();
            String fileKey = "uploads/" + UUID.randomUUID() + "/" + r.field("fileName");
            token.addProperty("endpoint", server.url());
            token.addProperty("fileKey", fileKey);
            String bucket = token.get("bucket").getAsString();
            server.route(bucket + "/" + fileKey, put -> {
                JsonObject upload = new JsonObject();
                upload.add("userId", user.get("id"));
                upload.addProperty("fileKey", fileKey);
                upload.addProperty("size", put.headers.get("content-length"));
                server.list("uploads").add(upload);
                JsonObject stored = new JsonObject();
                stored.addProperty("fileKey", fileKey);
                stored.addProperty("bucket", bucket);
                stored.addProperty("category", "audio");
                stored.addProperty("url", server.url() + "/" + bucket + "/" + fileKey);
                return StubServer.ok(stored);
            });
            return StubServer.ok(token);
        });
    }

    private static JsonObject book(StubServer server, int bookId) {
        for (JsonElement e : server.list("picbooks")) {
            if (e.getAsJsonObject().get("bookId").getAsInt() == bookId) return e.getAsJsonObject();
        }
        return null;
    }

    /** The books of a category (all for -1), each with the user's progress. */
    private static JsonArray books(StubServer server, JsonObject user, int typeId) {
        JsonArray books = new JsonArray();
        for (JsonElement e : server.list("picbooks")) {
            JsonObject book = e.getAsJsonObject();
            if (typeId == -1 || book.has("typeId") && book.get("typeId").getAsInt() == typeId) books.add(withStudy(server, user, book));
        }
        return MainRoutes.absolute(server, books);
    }

    private static JsonObject page(StubServer server, JsonArray items, StubServer.Request r) {
        int size = r.field("size") == null ? 20 : Integer.parseInt(r.field("size"));
        int current = r.field("current") == null ? 1 : Integer.parseInt(r.field("current"));
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(items.size(), current * size); i++) records.add(items.get(i));
        JsonObject data = new JsonObject();
        data.add("records", records);
        data.addProperty("total", items.size());
        return data;
    }

    private static JsonObject study(JsonObject user) {
        if (!user.has("picbookStudy")) user.add("picbookStudy", new JsonObject());
        return user.getAsJsonObject("picbookStudy");
    }

    /** A copy of the book with the user's status, its text and stars. */
    private static JsonObject withStudy(StubServer server, JsonObject user, JsonObject book) {
        JsonObject copy = book.deepCopy();
        JsonObject entry = user == null ? null : study(user).getAsJsonObject(book.get("bookId").getAsString());
        if (entry != null) {
            String status = entry.get("studyStatus").getAsString();
            copy.addProperty("studyStatus", status);
            copy.add("studyStatusText", server.map("picbookStatusText").get(status));
            copy.add("star", entry.get("star"));
        }
        return copy;
    }

    /** Progress only moves forward: downloaded, then listened, then follow-read (with its best stars). */
    private static void setStudy(StubServer server, JsonObject user, String bookId, String status, int star) {
        JsonObject entry = study(user).getAsJsonObject(bookId);
        if (entry == null) {
            entry = new JsonObject();
            entry.addProperty("studyStatus", status);
            entry.addProperty("star", 0);
            study(user).add(bookId, entry);
        }
        String[] order = {"DOWNLOADED", "PLAYED", "COMPLETED"};
        if (java.util.Arrays.asList(order).indexOf(status) > java.util.Arrays.asList(order).indexOf(entry.get("studyStatus").getAsString())) {
            entry.addProperty("studyStatus", status);
        }
        entry.addProperty("star", Math.max(star, entry.get("star").getAsInt()));
        entry.addProperty("at", System.nanoTime());
    }

    private static JsonObject progress(StubServer server, StubServer.Request r, String status, int star) {
        JsonObject user = server.user(r);
        if (user == null) return AccountRoutes.notLoggedIn();
        if (book(server, Integer.parseInt(r.field("bookId"))) == null) return StubServer.fail(0, "绘本不存在");
        setStudy(server, user, r.field("bookId"), status, star);
        return StubServer.ok(null);
    }

    private static String bookOfPage(StubServer server, int bookContentId) {
        JsonObject pages = server.map("picbookPages");
        for (String bookId : pages.keySet()) {
            for (JsonElement page : pages.getAsJsonArray(bookId)) {
                if (page.getAsJsonObject().get("bookContentId").getAsInt() == bookContentId) return bookId;
            }
        }
        return null;
    }

    /** A book as the older flow reads it: id, imageFile.assembledUrl, what is open, the record's status. */
    private static JsonObject oldBook(StubServer server, JsonObject user, JsonObject book) {
        JsonObject old = new JsonObject();
        old.add("id", book.get("bookId"));
        old.add("name", book.get("name"));
        old.add("authorName", book.get("author"));
        JsonObject image = new JsonObject();
        image.add("assembledUrl", book.get("coverUrl"));
        old.add("imageFile", image);
        old.addProperty("isWatch", book.has("videoUrl") ? 1 : 0);
        old.addProperty("isListen", server.map("picbookPages").has(book.get("bookId").getAsString()) ? 1 : 0);
        old.addProperty("isFollowRead", old.get("isListen").getAsInt());
        JsonObject study = withStudy(server, user, book);
        String status = study.has("studyStatus") ? study.get("studyStatus").getAsString() : "";
        old.addProperty("recordStatus", "COMPLETED".equals(status) ? 3 : "PLAYED".equals(status) ? 2 : 1);
        old.add("statusDesc", study.get("studyStatusText"));
        return MainRoutes.absolute(server, old);
    }
}
