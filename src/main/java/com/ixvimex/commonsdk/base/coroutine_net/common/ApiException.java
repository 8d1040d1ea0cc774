package com.ixvimex.commonsdk.base.coroutine_net.common;

/**
 * Error reported by a server or an SDK call: its status code and message, both kept in the
 * exception's message, e.g. "AccessDenied (status 403)".
 */
public class ApiException extends RuntimeException {

    public ApiException(int status, String msg) {
        super((msg == null ? "" : msg + " ") + "(status " + status + ")");
    }
}
