package com.ixvovo.lib_common_lesson.ai_reading.utils;

import com.alibaba.fastjson.JSONObject;

/**
 * The NUI ticket: the parameters that the helpers add their own settings to. The tree holds no
 * NUI account, so the ticket carries none.
 */
public class Auth {

    public enum GetTicketMethod {
        GET_ACCESS_IN_CLIENT_FOR_MIXED_FEATURES
    }

    public static JSONObject getTicket(GetTicketMethod method) {
        return new JSONObject();
    }
}
