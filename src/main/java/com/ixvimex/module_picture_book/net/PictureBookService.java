package com.ixvimex.module_picture_book.net;

import com.ixvimex.commonsdk.base.retrofit.AbsService;

/**
 * The picture books' endpoints on the app's Retrofit client.
 */
public class PictureBookService {
    private static PictureBookApi api;

    public static synchronized PictureBookApi getService() {
        if (api == null) {
            api = AbsService.getInstance().create(PictureBookApi.class);
        }
        return api;
    }
}
