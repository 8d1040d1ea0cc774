/*
 * Logs HTTP traffic passing through an OkHttp chain. intercept logs describeRequest's text before
 * proceeding and times the call. It then logs either the failure or describeResponse's text. Every
 * message goes through log(), which splits long text into 3000-character pieces at the configured
 * priority. isText and charsetOf decide whether and how a body is printed, and readText and
 * peekBody cap the printed part at MAX_BODY_BYTES.
 */
package io.keyss.library.common.network.interceptor;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * OkHttp interceptor that writes each request and/or response to android.util.Log. Built with
 * {@link Builder}; with loggable(false) the calls pass straight through and nothing is logged.
 * Text bodies (JSON, XML, forms, text/*) are logged up to {@link #MAX_BODY_BYTES}; other bodies
 * only by type and size. Reading a response body for the log does not consume it.
 */
public class LoggingInterceptor implements Interceptor {

    /** Android's log priorities. */
    public enum LogLevel {
        VERBOSE(Log.VERBOSE),
        DEBUG(Log.DEBUG),
        INFO(Log.INFO),
        WARN(Log.WARN),
        ERROR(Log.ERROR);

        /**
         * Passed unchanged to Log.println as its priority argument.
         */
        private final int priority;

        LogLevel(int priority) {
            this.priority = priority;
        }

        public int getPriority() {
            return priority;
        }
    }

    /** Longest body part written to the log, in bytes. */
    static final long MAX_BODY_BYTES = 64 * 1024;

    /** logcat cuts lines at about 4000 characters, so longer messages are split. */
    private static final int MAX_LOG_CHUNK = 3000;

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final boolean loggable;
    private final boolean logRequest;
    private final boolean logResponse;
    private final String requestTag;
    private final String responseTag;
    private final LogLevel logLevel;

    private LoggingInterceptor(Builder builder) {
        this.loggable = builder.loggable;
        this.logRequest = builder.logRequest;
        this.logResponse = builder.logResponse;
        this.requestTag = builder.requestTag;
        this.responseTag = builder.responseTag;
        this.logLevel = builder.logLevel;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // With logging off, or with neither side chosen, the call passes through untouched, so no
        // body is buffered.
        if (!loggable || (!logRequest && !logResponse)) {
            return chain.proceed(request);
        }
        if (logRequest) {
            log(requestTag, describeRequest(request));
        }
        // The timer starts after the request text is built, so the reported time covers the rest
        // of the chain only.
        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            if (logResponse) {
                log(responseTag, "<-- HTTP FAILED " + request.method() + " " + request.url() + ": " + e);
            }
            throw e;
        }
        if (logResponse) {
            long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
            log(responseTag, describeResponse(response, tookMs));
        }
        return response;
    }

    private String describeRequest(Request request) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("--> ").append(request.method()).append(' ').append(request.url()).append('\n');
        RequestBody body = request.body();
        // The type is printed from the RequestBody, which need not appear among request.headers().
        if (body != null && body.contentType() != null) {
            sb.append("Content-Type: ").append(body.contentType()).append('\n');
        }
        appendHeaders(sb, request.headers());
        if (body == null) {
            sb.append("--> END ").append(request.method());
        } else if (body.isDuplex() || body.isOneShot()) {
            sb.append("(body not logged: it can only be read once)");
        } else if (!isText(body.contentType())) {
            // contentLength() is -1 when the size is unknown, so such bodies show as "-1 bytes".
            sb.append("(").append(body.contentType()).append(" body, ")
                    .append(body.contentLength()).append(" bytes)");
        } else {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            // size is the full length even when readText cuts the text. A 100 KB JSON body prints
            // its first 65536 bytes, and END reports 102400 bytes.
            long size = buffer.size();
            sb.append(readText(buffer, charsetOf(body.contentType()), size));
            sb.append("\n--> END ").append(request.method()).append(" (").append(size).append(" bytes)");
        }
        return sb.toString();
    }

    private String describeResponse(Response response, long tookMs) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("<-- ").append(response.code());
        // HTTP/2 responses carry no reason phrase, so an empty message is left out.
        if (!response.message().isEmpty()) {
            sb.append(' ').append(response.message());
        }
        sb.append(' ').append(response.request().url()).append(" (").append(tookMs).append("ms)\n");
        appendHeaders(sb, response.headers());
        ResponseBody body = response.body();
        if (body == null) {
            sb.append("<-- END HTTP");
        } else if (!isText(body.contentType())) {
            sb.append("(").append(body.contentType()).append(" body, ")
                    .append(body.contentLength()).append(" bytes)");
        } else {
            // peekBody copies at most MAX_BODY_BYTES; the caller still reads the whole body.
            ResponseBody peeked = response.peekBody(MAX_BODY_BYTES);
            // This is the number of bytes actually copied, at most MAX_BODY_BYTES. fullBytes is -1
            // when the server gave no length.
            long peekedBytes = peeked.contentLength();
            long fullBytes = body.contentLength();
            sb.append(peeked.string());
            // With a full length of 200000 against 65536 peeked, the cut note is added. With an
            // unknown length, a peek that filled 65536 bytes is taken as cut.
            if (fullBytes > peekedBytes || (fullBytes < 0 && peekedBytes >= MAX_BODY_BYTES)) {
                sb.append("\n... (body cut at ").append(MAX_BODY_BYTES).append(" bytes)");
            }
            sb.append("\n<-- END HTTP");
        }
        return sb.toString();
    }

    private static void appendHeaders(StringBuilder sb, Headers headers) {
        for (int i = 0, count = headers.size(); i < count; i++) {
            sb.append(headers.name(i)).append(": ").append(headers.value(i)).append('\n');
        }
    }

    private static String readText(Buffer buffer, Charset charset, long size) {
        if (size > MAX_BODY_BYTES) {
            Buffer head = new Buffer();
            buffer.copyTo(head, 0, MAX_BODY_BYTES);
            // Only the first MAX_BODY_BYTES are copied into a new buffer and decoded, and the note
            // marks where the text stops.
            return head.readString(charset) + "\n... (body cut at " + MAX_BODY_BYTES + " bytes)";
        }
        return buffer.readString(charset);
    }

    private static boolean isText(MediaType contentType) {
        if (contentType == null) {
            // A body with no type counts as binary, so only its size is logged.
            return false;
        }
        String type = contentType.type();
        // The subtype is lowercased so that "JSON" or "Xml" match too. application/problem+json
        // counts as text, while image/png and multipart/form-data do not.
        String subtype = contentType.subtype().toLowerCase();
        return "text".equalsIgnoreCase(type)
                || subtype.contains("json")
                || subtype.contains("xml")
                || subtype.contains("x-www-form-urlencoded")
                || subtype.contains("javascript");
    }

    private static Charset charsetOf(MediaType contentType) {
        // Uses the type's charset parameter and falls back to UTF-8 when the parameter is absent.
        return contentType == null ? UTF_8 : contentType.charset(UTF_8);
    }

    private void log(String tag, String message) {
        int priority = logLevel.getPriority();
        if (message.length() <= MAX_LOG_CHUNK) {
            Log.println(priority, tag, message);
            return;
        }
        // A 7000-character message is written as three lines: 0–3000, 3000–6000 and 6000–7000. A
        // split can fall in the middle of a header.
        for (int start = 0; start < message.length(); start += MAX_LOG_CHUNK) {
            int end = Math.min(message.length(), start + MAX_LOG_CHUNK);
            Log.println(priority, tag, message.substring(start, end));
        }
    }

    /**
     * Nothing is logged unless loggable(true) and at least one of request() and response() is
     * called. Tags default to "Request" and "Response", the level to DEBUG.
     */
    public static class Builder {
        /**
         * The default is false, so a Builder built without loggable(true) yields an interceptor
         * that logs nothing.
         */
        private boolean loggable;
        private boolean logRequest;
        private boolean logResponse;
        private String requestTag = "Request";
        private String responseTag = "Response";
        private LogLevel logLevel = LogLevel.DEBUG;

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        /** Logs each request: method, URL, headers and body. */
        public Builder request() {
            this.logRequest = true;
            return this;
        }

        public Builder requestTag(String tag) {
            this.requestTag = tag;
            return this;
        }

        /** Logs each response: code, URL, time taken, headers and body. */
        public Builder response() {
            this.logResponse = true;
            return this;
        }

        public Builder responseTag(String tag) {
            this.responseTag = tag;
            return this;
        }

        public Builder logLevel(LogLevel level) {
            this.logLevel = level;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
