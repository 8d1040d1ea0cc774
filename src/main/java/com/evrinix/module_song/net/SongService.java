package com.evrinix.module_song.net;

import com.ixvimex.commonsdk.base.retrofit.AbsService;

/**
 * The children's songs' endpoints on the app's Retrofit client.
 */
public class SongService {
    private static SongApi api;

    public static synchronized SongApi getService() {
        if (api == null) {
            api = AbsService.getInstance().create(SongApi.class);
        }
        return api;
    }
}
