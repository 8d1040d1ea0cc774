package com.telrilio.module_message.net;

import com.ixvimex.commonsdk.base.retrofit.AbsService;

/**
 * The message centre's endpoints on the app's Retrofit client.
 */
public class MessageService {
    private static MessageApi api;

    public static synchronized MessageApi getService() {
        if (api == null) {
            api = AbsService.getInstance().create(MessageApi.class);
        }
        return api;
    }
}
