package com.evrinix.module_listen.net;

import com.ixvimex.commonsdk.base.retrofit.AbsService;

/**
 * The listening lessons' endpoints on the app's Retrofit client.
 */
public class ListenService {
    private static ListenApi api;

    public static synchronized ListenApi getService() {
        if (api == null) {
            api = AbsService.getInstance().create(ListenApi.class);
        }
        return api;
    }
}
