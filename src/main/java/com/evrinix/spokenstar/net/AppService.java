/*
 * Lazily built Retrofit interface for the system settings call, whose AbsData-wrapped SysSetting
 * reply arrives as an RxJava Observable.
 */
package com.evrinix.spokenstar.net;

import com.ixvimex.commonbridge.bean.SysSetting;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsService;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The launcher's endpoint: the system settings (current client version, update package).
 */
public class AppService {

    public interface AppApi {
        /**
         * The caller supplies the JSON body as a ready RequestBody; these headers declare JSON
         * both ways.
         */
        @Headers({"Content-Type: application/json",
                "Accept: application/json"})
        @POST("auth/sysSetting.json")
        Observable<AbsData<SysSetting>> getSysSetting(@Body RequestBody body);
    }

    private static AppApi api;

    /**
     * Synchronized so concurrent first callers share one instance created from AbsService.
     */
    public static synchronized AppApi getService() {
        if (api == null) {
            api = AbsService.getInstance().create(AppApi.class);
        }
        return api;
    }
}
