/*
 * Serves a JSON string as an OkHttp request body with a UTF-8 JSON content type. writeTo streams
 * the string into the sink, and contentLength encodes it into a scratch buffer to count the UTF-8
 * bytes. The nested Builder collects properties in a Gson JsonObject, can merge another builder's
 * properties, and serializes them into a new JsonBody.
 */
package com.ixvimex.commonsdk.base.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;

public class JsonBody extends RequestBody {

    public static final MediaType CONTENT_TYPE = MediaType.parse("application/json; charset=utf-8");

    private String json;

    public JsonBody(String json) {
        this.json = json;
    }

    @Override
    public MediaType contentType() {
        return CONTENT_TYPE;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        writeOrCountBytes(sink, false);
    }

    public String getJson() {
        return json;
    }

    @Override
    public long contentLength() throws IOException {
        return writeOrCountBytes(null, true);
    }

    /**
     * In count mode the string is written to a fresh Buffer whose size is returned and which is
     * then cleared. In write mode the string goes into the sink's own buffer and 0 is returned.
     * For example, {"a":"é"} has 9 chars but 10 UTF-8 bytes.
     */
    private long writeOrCountBytes(
            BufferedSink sink, boolean countBytes) {
        long byteCount = 0L;

        Buffer buffer;
        if (countBytes) {
            buffer = new Buffer();
        } else {
            buffer = sink.buffer();
        }

        buffer.writeUtf8(json);

        if (countBytes) {
            byteCount = buffer.size();
            buffer.clear();
        }

        return byteCount;
    }

    public static class Builder {

        private JsonObject jsonObject = new JsonObject();

        public Builder add(String name, String value) {
            jsonObject.addProperty(name, value);
            return this;
        }

        public Builder add(String name, Number value) {
            jsonObject.addProperty(name, value);
            return this;
        }

        public Builder add(String name, boolean value) {
            jsonObject.addProperty(name, value);
            return this;
        }

        /**
         * Copies each entry of the other builder; a key that is already present takes the other
         * builder's value.
         */
        public Builder add(Builder builder) {
            Set<Map.Entry<String, JsonElement>> entrySet = builder.jsonObject.entrySet();
            for (Map.Entry<String, JsonElement> entry : entrySet) {
                jsonObject.add(entry.getKey(), entry.getValue());
            }
            return this;
        }

        public JsonBody build() {
            return new JsonBody(jsonObject.toString());
        }

        /**
         * Merges the given builder first and then serializes, so the merged keys stay in this
         * builder for later calls.
         */
        public JsonBody build(Builder builder) {
            Set<Map.Entry<String, JsonElement>> entrySet = builder.jsonObject.entrySet();
            for (Map.Entry<String, JsonElement> entry : entrySet) {
                jsonObject.add(entry.getKey(), entry.getValue());
            }
            return new JsonBody(jsonObject.toString());
        }

    }
}
