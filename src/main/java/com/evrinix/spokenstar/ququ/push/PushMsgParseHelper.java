/*
 * Reads one long field from a push's JSON extra string, returning 0 when the text does not parse
 * or the key is missing or not numeric.
 */
package com.evrinix.spokenstar.ququ.push;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgParseHelper {

    public static final String KEY_TIME = "time";

    public static long parseLongFromExtra(String extraStr,String key) {
        try {
            return new JSONObject(extraStr).getLong(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
