/*
 * An error that carries an integer code and a message. Negative codes mark local or transport
 * failures, and ERR_MAP supplies their default text. Positive codes come from the server;
 * JsonResponseParser throws the response status together with its msg. The static block calls
 * SpokenStarApplication.getInstance().getString, so this class must not be loaded before the
 * application's onCreate has set the instance.
 */
package com.evrinix.spokenstar.http.base;

import com.evrinix.spokenstar.R;
import com.evrinix.spokenstar.SpokenStarApplication;

import java.util.HashMap;

public class ErrorThrowable extends Throwable {
    public static final int CODE_NO_RESPONSE = -1;

    public static final int CODE_USER_ALREADY_BOOK_COURSE = 261;
    public static final int CODE_PARSE_ERROR = -2;
    public static final int CODE_SERVER_ERROR = -3;
    public static final int CODE_DOWNLOAD_PARAM_ERROR = -4;
    public static final int CODE_TIMEOUT = -5;
    public static final int CODE_CONNECT_ERR = -6;
    public static final int CODE_NET_UNAVAIABLE = -7;

    /* 域名解析出错 */
    public static final int CODE_NO_ASSOCIATED_HOST = -8;
    public static final int CODE_LOGIN_EXIRED = 8;
    public static final int CODE_USER_NOT_LOGIN = 12;
    public static final int CODE_WX_BE_BINDED = 701;
    public static final int CODE_LOGIIN_OTHER_DEVICE = 9;


    /**
     * Only the negative codes have entries; server codes such as 261 or 8 are not included.
     */
    public static final HashMap<Integer, String> ERR_MAP = new HashMap<>();
    static {
        ERR_MAP.put(CODE_NO_RESPONSE, "服务器无响应");
        ERR_MAP.put(CODE_PARSE_ERROR, "数据解析出错");
        ERR_MAP.put(CODE_SERVER_ERROR, "服务器异常");
        ERR_MAP.put(CODE_DOWNLOAD_PARAM_ERROR, "请求路径为空或未指定下载地址");
        ERR_MAP.put(CODE_TIMEOUT, "请求超时");
        ERR_MAP.put(CODE_CONNECT_ERR, "连接服务器失败");
        ERR_MAP.put(CODE_NET_UNAVAIABLE, SpokenStarApplication.getInstance().getString(R.string.net_unavailable));
        ERR_MAP.put(CODE_NO_ASSOCIATED_HOST, "域名解析失败");
    }

    private int error;

    public ErrorThrowable(int error) {
        // Codes missing from ERR_MAP produce a null message.
        super(ERR_MAP.get(error));
        this.error = error;
    }

    /**
     * The error code stays at its default of 0.
     */
    public ErrorThrowable(String detailMessage) {
        super(detailMessage);
    }

    public ErrorThrowable(String detailMessage, int error) {
        super(detailMessage);
        this.error = error;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "ErrorThrowable,error:" + error + ",message:" + getMessage();
    }
}
