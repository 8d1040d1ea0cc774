/*
 * Parses server responses shaped as a JSON object with status, msg and data. parse rejects an
 * empty body with CODE_NO_RESPONSE, and a body that is not JSON or lacks an integer status with
 * CODE_PARSE_ERROR. A status of 1 hands the text to getData. Any other status is thrown as
 * ErrorThrowable(msg, status), so callers see server codes such as CODE_LOGIN_EXIRED (8) directly.
 * getData turns the data field into null, a raw string, or a Gson object of resultType.
 */
package com.evrinix.spokenstar.http.base;

import android.text.TextUtils;

import com.base.util.AppLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class JsonResponseParser<T> implements ResponseParser {
    private static final String TAG = JsonParamsBuilder.class.getSimpleName();
    private static final int STATUS_OK = 1;
    private static final String STATUS = "status";
    private static final String MSG = "msg";
    private static final String DATA = "data";

    /**
     * Shared Gson instance: lenient parsing, with dates read as "yyyy-MM-dd HH:mm:ss".
     */
    public static final Gson mGson = new GsonBuilder()
            .setLenient()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create();

    @Override
    public void checkResponse(UriRequest request) {

    }

    @Override
    public T parse(Type resultType, Class<?> resultClass, String result) throws ErrorThrowable {
        if (TextUtils.isEmpty(result)) {
            throw new ErrorThrowable(ErrorThrowable.CODE_NO_RESPONSE);
        }
        AppLog.d(TAG, "parse,result:" + result);
        int status;
        try {
            JSONObject dataJson = new JSONObject(result);
            status = dataJson.getInt(STATUS);
            AppLog.d(TAG, "parse,status:" + status);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ErrorThrowable(ErrorThrowable.CODE_PARSE_ERROR);
        }
        // For example, {"status":1,"data":{...}} goes to getData, while {"status":12,"msg":"m"}
        // throws ErrorThrowable("m", 12).
        if (status == STATUS_OK) {
            return getData(resultType, result);
        } else {
            String msg;
            try {
                // The body is parsed a second time here to read msg; a missing msg also becomes
                // CODE_PARSE_ERROR.
                JSONObject json = new JSONObject(result);
                msg = json.getString(MSG);
                AppLog.d(TAG, "parse,msg:" + msg);
            } catch (JSONException e) {
                e.printStackTrace();
                throw new ErrorThrowable(ErrorThrowable.CODE_PARSE_ERROR);
            }
            throw new ErrorThrowable(msg, status);
        }
    }

    /**
     * Returns null instead of throwing when the text is not JSON or has no msg.
     */
    public String getMsg(String result) {
        String msg = null;
        AppLog.d(TAG, "getMsg result;" + result);
        try {
            JSONObject json = new JSONObject(result);
            msg = json.getString(MSG);
            AppLog.d(TAG, "getMsg,msg:" + msg);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    public T getData(Type resultType, String result) throws ErrorThrowable {
        T data;
        String dataStr = "";
        // A plain substring test on the whole body; when data is absent, optString below returns
        // "", which also yields null.
        if (result.contains(DATA)) {
            try {
                JSONObject dataJson = new JSONObject(result);
                dataStr = dataJson.optString(DATA);
                AppLog.d(TAG, "getData,dataStr:" + dataStr);
            } catch (JSONException e) {
                e.printStackTrace();
                throw new ErrorThrowable(ErrorThrowable.CODE_PARSE_ERROR);
            }
            /**
             * null和"[]"代表同一个意思，防止解析异常
             */
            if (TextUtils.isEmpty(dataStr) || "[]".equals(dataStr)) {
                data = null;
            } else if (resultType == String.class) {
                // The raw JSON text of data is returned as is; an object value comes back as its
                // JSON string.
                data = (T) dataStr;
            } else {
                try {
                    AppLog.d(TAG, "getData,dataStr:" + dataStr);
                    data = mGson.fromJson(dataStr, resultType);
                } catch (Exception e) {
                    AppLog.d(TAG, "getData, Exception:" + dataStr);
                    e.printStackTrace();
                    throw new ErrorThrowable(ErrorThrowable.CODE_PARSE_ERROR);
                }
            }
        } else {
            /**
             * 服务器可能不会返回data
             */
            data = null;
        }
        return data;

    }
}
