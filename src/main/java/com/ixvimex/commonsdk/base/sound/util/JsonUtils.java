package com.ixvimex.commonsdk.base.sound.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Getters on org.json objects that never throw: a null object, a missing key or a value of
 * another type gives 0, "", null (object) or an empty array.
 */
public class JsonUtils {

    public static int getInt(JSONObject json, String key) {
        return json == null ? 0 : json.optInt(key, 0);
    }

    public static double getDouble(JSONObject json, String key) {
        return json == null ? 0 : json.optDouble(key, 0);
    }

    /**
     * A present non-string value is given as its text, e.g. 12 as "12".
     */
    public static String getString(JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    /**
     * Null when the key is missing or not an object.
     */
    public static JSONObject getJsonObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        JSONArray array = json == null ? null : json.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }
}
