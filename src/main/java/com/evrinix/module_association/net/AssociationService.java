package com.evrinix.module_association.net;

import com.ixvimex.commonsdk.base.retrofit.AbsService;

/**
 * The student shows' endpoints on the app's Retrofit client.
 */
public class AssociationService {
    private static AssociationApi api;

    public static synchronized AssociationApi getService() {
        if (api == null) {
            api = AbsService.getInstance().create(AssociationApi.class);
        }
        return api;
    }
}
