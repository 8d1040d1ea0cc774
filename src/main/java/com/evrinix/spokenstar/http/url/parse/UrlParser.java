/*
 * Parses a URL on a new background thread and reports the outcome to an IUrlParseCallback by
 * posting to the application's Handler. HeadParser splits the URL into protocol, host and action.
 * A URL is accepted when its protocol is empty or equals HEAD_PROTOCOL. On failure the callback
 * gets an error code and the raw URL.
 */
package com.evrinix.spokenstar.http.url.parse;

import android.text.TextUtils;

import com.evrinix.spokenstar.SpokenStarApplication;
import com.evrinix.spokenstar.http.url.UrlRes;
import com.evrinix.spokenstar.http.url.head.HeadParser;
import com.evrinix.spokenstar.http.url.head.UrlHeadData;

/**
 * Url转义 处理类
 */
public class UrlParser {
    private static final String TAG = "UrlParser";
    public static final String HEAD_PROTOCOL = "ququabc";
    public static String ACTION_PLAY_VIDEO = "playVideo";
    public static String ACTION_GOTO_COURSE_DETAIL_ACVTIVITY = "goto_CourseDetailActivity";

    /**
     * synchronized only guards the thread start; each call spawns its own thread, so two parses
     * can run at once and their callbacks may arrive in any order.
     */
    public static synchronized void parse(String url, IUrlParseCallback urlParseCallback) {
        new Thread() {
            @Override
            public void run() {
                HeadParser headParser = new HeadParser();
                UrlRes urlRes = headParser.parse(url);
                // A null result, a failed parse or missing data all fall through to ERROR_DEFAULT.
                if (urlRes != null && urlRes.isParseOk && urlRes.data != null) {
                    if (TextUtils.isEmpty(((UrlHeadData) urlRes.data).protocol)
                            || HEAD_PROTOCOL.equals(((UrlHeadData) urlRes.data).protocol)) {
                        // 拼接成Android的Action
                        final String action = ((UrlHeadData) urlRes.data).host + ((UrlHeadData) urlRes.data).action;

                        // With a null callback the URL is still parsed, but nothing is reported.
                        if (null != urlParseCallback) {
                            SpokenStarApplication.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // param is always null on this path.
                                    urlParseCallback.onSuccess(action, null);
                                }
                            });
                        }

                    } else {
                        if (null != urlParseCallback) {
                            SpokenStarApplication.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    urlParseCallback.onFail(IUrlParseCallback.ERROR_NOT_NICETALKSTUDENTAPI, url);
                                }
                            });
                        }
                    }
                } else {
                    if (null != urlParseCallback) {
                        SpokenStarApplication.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                urlParseCallback.onFail(IUrlParseCallback.ERROR_DEFAULT, url);
                            }
                        });
                    }
                }
            }
        }.start();
    }
}
