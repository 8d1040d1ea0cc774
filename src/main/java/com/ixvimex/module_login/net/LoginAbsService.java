package com.ixvimex.module_login.net;

import com.ixvimex.commonsdk.base.retrofit.AbsService;

/**
 * The login module's endpoints on the app's Retrofit client.
 */
public class LoginAbsService {
    private static LoginAbsApi api;

    public static synchronized LoginAbsApi getService() {
        if (api == null) {
            api = AbsService.getInstance().create(LoginAbsApi.class);
        }
        return api;
    }
}
