package com.ixvimex.module_main.net;

import com.ixvimex.commonsdk.base.retrofit.AbsService;

/**
 * The main page's endpoints on the app's Retrofit client.
 */
public class MainService {
    private static MainApi api;

    public static synchronized MainApi getService() {
        if (api == null) {
            api = AbsService.getInstance().create(MainApi.class);
        }
        return api;
    }
}
