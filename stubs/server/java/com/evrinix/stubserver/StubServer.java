package com.evrinix.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's own server, which can't be had here (see README). It listens on a
 * loopback port, keeps its store in memory (started from a data file) and answers each path that
 * the app calls with the envelope that AbsData reads: {"status":1,"msg":"…","data":…}; 1 is
 * success, 8, 9 and 12 mean "not logged in". The paths are registered by {@link #route}, part by
 * part; files under files/ beside the data file (pages, media) are served as they are, and a route
 * of a page (a path ending in .html) answers with the page that its data holds; a path it doesn't
 * know gets status 0 and HTTP 404.
 */
public final class StubServer {

    /** One request: its path (without the leading slash), query, headers and JSON body. */
    public static final class Request {
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        /** The body as JSON: an object, the string "" the app sometimes sends, or JsonNull. */
        public final JsonElement body;

        Request(String path, Map<String, String> query, Map<String, String> headers, JsonElement body) {
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /** A field of the body object, or of the query, as a string; null when absent. */
        public String field(String name) {
            if (body != null && body.isJsonObject() && body.getAsJsonObject().has(name)
                    && !body.getAsJsonObject().get(name).isJsonNull()) {
                JsonElement e = body.getAsJsonObject().get(name);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return query.get(name);
        }

        /** The token the app sends in its Auth-Token (or token) header. */
        public String token() {
            String t = headers.get("auth-token");
            return t != null && !t.isEmpty() ? t : headers.get("token");
        }
    }

    /** Answers one path: returns the whole envelope ({@link #ok} or {@link #fail}). */
    public interface Handler {
        JsonObject handle(Request request) throws Exception;
    }

    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final JsonObject store;
    private final File files;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();

    private StubServer(JsonObject store, File files, int port) throws IOException {
        this.store = store;
        this.files = files;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        AccountRoutes.register(this);
        MainRoutes.register(this);
        ExtensionRoutes.register(this);
        CommonLessonRoutes.register(this);
        WriteRoutes.register(this);
        ListenRoutes.register(this);
        CourseRoutes.register(this);
        InitiationRoutes.register(this);
        MineRoutes.register(this);
        PictureBookRoutes.register(this);
        VideoRoutes.register(this);
        OlderRoutes.register(this);
        http.start();
    }

    /** Starts a server on a loopback port (0: a free one) with the store read from {@code dataFile}. */
    public static StubServer start(File dataFile, int port) throws IOException {
        try (Reader in = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            return new StubServer(JsonParser.parseReader(in).getAsJsonObject(), new File(dataFile.getParentFile(), "files"), port);
        }
    }

    /** The base URL that BuildConfig.SERVER_URL is set to. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The store: what the data file gave and what the app has posted since. */
    public JsonObject store() {
        return store;
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public void stop() {
        http.stop(0);
    }

    /** A list of the store, created empty when the data file has none. */
    public com.google.gson.JsonArray list(String name) {
        if (!store.has(name)) store.add(name, new com.google.gson.JsonArray());
        return store.getAsJsonArray(name);
    }

    /** An object of the store, created empty when the data file has none. */
    public JsonObject map(String name) {
        if (!store.has(name)) store.add(name, new JsonObject());
        return store.getAsJsonObject(name);
    }

    /** The user whose token the request carries, or null when it carries none that was issued. */
    public JsonObject user(Request request) {
        String token = request.token();
        JsonElement uid = token == null ? null : map("tokens").get(token);
        if (uid == null) return null;
        for (JsonElement u : list("users")) {
            if (u.getAsJsonObject().get("id").getAsLong() == uid.getAsLong()) return u.getAsJsonObject();
        }
        return null;
    }

    public static JsonObject ok(Object data) {
        return envelope(1, "success", data);
    }

    public static JsonObject fail(int status, String msg) {
        return envelope(status, msg, null);
    }

    private static JsonObject envelope(int status, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        Map<String, String> headers = new HashMap<>();
        exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
        String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
        // an upload (a recording, a picture) is no JSON: its handler gets no body
        JsonElement body = text.isEmpty() || "[{\"".indexOf(text.charAt(0)) < 0 ? JsonNull.INSTANCE : JsonParser.parseString(text);
        Request request = new Request(path, query(exchange.getRequestURI().getRawQuery()), headers, body);
        Handler handler = routes.get(path);
        File file = new File(files, path);
        if (handler == null && !path.isEmpty() && file.isFile()) {
            byte[] page = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream");
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(page);
            }
            return;
        }
        int code = 200;
        JsonObject answer;
        if (handler == null) {
            code = 404;
            answer = fail(0, "no such path: " + path);
        } else {
            try {
                synchronized (store) {
                    answer = handler.handle(request);
                }
            } catch (Exception e) {
                code = 500;
                answer = fail(0, String.valueOf(e));
            }
        }
        boolean page = path.endsWith(".html") && answer.get("data").isJsonPrimitive();
        byte[] out = (page ? answer.get("data").getAsString() : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", page ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
