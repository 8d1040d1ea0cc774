/*
 * xUtils request builder that turns annotated request params into a JSON call. buildUri maps the
 * annotation's host name through one of two server tables, chosen by x.isDebug(), and appends the
 * path. buildParams serializes the params to JSON and clears them. It then sends the JSON as the
 * "data" query parameter for GET or as the body for other methods. It also adds the auth token
 * when one is stored, plus the client version, content type, connect timeout and cache age. The
 * application enables xUtils debug, which selects DEBUG_SERVER_MAP.
 */
package com.evrinix.spokenstar.http.base;

import android.text.TextUtils;

import com.base.util.AppLog;
import com.ixvimex.commonsdk.base.utils.AppUtils;
import com.evrinix.spokenstar.Prefs;
import com.evrinix.spokenstar.SpokenStarApplication;

import java.util.HashMap;

import javax.net.ssl.SSLSocketFactory;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.app.ParamsBuilder;
import org.xutils.x;

public class JsonParamsBuilder implements ParamsBuilder {

    private String TAG = JsonParamsBuilder.class.getSimpleName();

    /**
     * Cache max age in milliseconds: 5 s.
     */
    private static long CACHE_EXPIRY = 1000 * 5;

    public static final String KEY_AUTH_TOKEN = "Auth-Token";
    public static final String KEY_APP_VERSION = "Client-Version";

    /* 服务器 */
    public static final String SEVER_QUQU_ABC = "ququABC";
    public static final String SEVER_WEB = "web";

    public static final String SERVER_UPYUN = "upYun";

    /**
     * Connect timeout in milliseconds: 15 s.
     */
    private static final int CONNECT_TIME_OUT = 15 * 1000;

    private static final HashMap<String, String> SERVER_MAP = new HashMap<>();
    private static final HashMap<String, String> DEBUG_SERVER_MAP = new HashMap<>();

    static {
        // The system property, when set, overrides the default base URL in both tables.
        SERVER_MAP.put(SEVER_QUQU_ABC, System.getProperty("spokenstar.ququabc_url", "http://api.server.example"));
        DEBUG_SERVER_MAP.put(SEVER_QUQU_ABC, System.getProperty("spokenstar.ququabc_url", "http://api.server.example"));

        SERVER_MAP.put(SEVER_WEB, "http://api.server.example");
        DEBUG_SERVER_MAP.put(SEVER_WEB, "http://api.server.example");

        SERVER_MAP.put(SERVER_UPYUN, "http://v0.api.upyun.com");
        DEBUG_SERVER_MAP.put(SERVER_UPYUN, "http://v0.api.upyun.com");
    }

    @Override
    public String buildUri(RequestParams params, HttpRequest httpRequest) {
        StringBuilder builder = new StringBuilder();
        String host = getHost(httpRequest.host());
        builder.append(host).append("/").append(httpRequest.path());
        return builder.toString();
    }

    @Override
    public void buildParams(RequestParams params) {
        // Captured before clearParams, which would otherwise remove the values being serialized.
        String json = params.toJSONString();
        AppLog.d(TAG, "buildParams,json:" + json);

        params.clearParams();
        if (params.getMethod() == HttpMethod.GET) {
            params.addQueryStringParameter("data", json);
        } else {
            params.setBodyContent(json);
        }
        // Skipped when the token is null or empty, for example after clearLoginInfo sets it to "".
        if (!TextUtils.isEmpty(Prefs.getInstance().userPrefs.getAccessToken())) {
            AppLog.d(TAG, "buildParams,token set");
            params.addHeader(KEY_AUTH_TOKEN, Prefs.getInstance().userPrefs.getAccessToken());
        }

        params.addHeader(KEY_APP_VERSION, "" + AppUtils.getVersionCode(SpokenStarApplication.getInstance()));
        params.addHeader("Content-Type", "application/json");
        params.setConnectTimeout(CONNECT_TIME_OUT);
        params.setCacheMaxAge(CACHE_EXPIRY);
    }

    @Override
    public String buildCacheKey(RequestParams params, String[] valueKeys) {
        return null;
    }

    @Override
    public void buildSign(RequestParams params, String[] valueKeys) {

    }

    @Override
    public SSLSocketFactory getSSLSocketFactory() {
        return null;
    }

    /**
     * Names missing from the selected table are returned unchanged, so a host annotation can hold
     * a full base URL instead of a server name.
     */
    public static String getHost(String serverName) {
        String host;
        if (x.isDebug()) {
            host = DEBUG_SERVER_MAP.get(serverName);
        } else {
            host = SERVER_MAP.get(serverName);
        }
        return !TextUtils.isEmpty(host) ? host : serverName;
    }

}
