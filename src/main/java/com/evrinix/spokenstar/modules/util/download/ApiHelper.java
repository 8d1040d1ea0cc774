/*
 * Shared holder of one Retrofit instance: buildRetrofit replaces it for a base URL and returns the
 * holder so createService can be chained.
 */
package com.evrinix.spokenstar.modules.util.download;

import retrofit2.Retrofit;

/**
 * Retrofit: 按 baseUrl 建立后创建接口
 */
public class ApiHelper {
    private static final ApiHelper INSTANCE = new ApiHelper();
    private Retrofit mRetrofit;

    public static ApiHelper getInstance() {
        return INSTANCE;
    }

    public ApiHelper buildRetrofit(String baseUrl) {
        mRetrofit = new Retrofit.Builder().baseUrl(baseUrl).build();
        return this;
    }

    public <T> T createService(Class<T> service) {
        // buildRetrofit must run first; mRetrofit is null until then.
        return mRetrofit.create(service);
    }
}
