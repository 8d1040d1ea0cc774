package com.evrinix.spokenstar.http.url.parse;

public interface IUrlParseCallback {

    /**
     * Sent when the header parses but its protocol is neither empty nor HEAD_PROTOCOL.
     */
    int ERROR_NOT_NICETALKSTUDENTAPI = -1;
    /**
     * 解析失败,如:头指令数据不合法
     */
    int ERROR_DEFAULT = -2;

    /**
     * 解析成功
     *
     * @param action 页面地址
     * @param param  操作内容
     */
    void onSuccess(String action, String param);

    /**
     * msg carries the original url.
     */
    void onFail(int code, String msg);
}
