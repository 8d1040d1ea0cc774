package com.evrinix.module_initiation.net;

import com.ixvimex.commonsdk.base.retrofit.AbsService;

/**
 * The initiation courses' endpoints on the app's Retrofit client.
 */
public class InitiationService {
    private static InitiationApi api;

    public static synchronized InitiationApi getService() {
        if (api == null) {
            api = AbsService.getInstance().create(InitiationApi.class);
        }
        return api;
    }
}
