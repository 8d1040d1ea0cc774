package com.ixvimex.modulel_mine.net;

import com.ixvimex.commonsdk.base.retrofit.AbsService;

/**
 * The "me" tab's endpoints on the app's Retrofit client.
 */
public class MineAbsService {
    private static MineAbsApi api;

    public static synchronized MineAbsApi getService() {
        if (api == null) {
            api = AbsService.getInstance().create(MineAbsApi.class);
        }
        return api;
    }
}
