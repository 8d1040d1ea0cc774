package com.evrinix.module_write.readwrite.net;

import com.ixvimex.commonsdk.base.retrofit.AbsService;

/**
 * The read-write endpoints on the app's Retrofit client.
 */
public class WriteService {
    private static WriteApi api;

    public static synchronized WriteApi getService() {
        if (api == null) {
            api = AbsService.getInstance().create(WriteApi.class);
        }
        return api;
    }
}
