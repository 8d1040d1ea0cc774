/*
 * Builds one shared Retrofit client and hands out API proxies made from it. Each request first
 * passes through an interceptor that adds headers read at send time from the user info service and
 * from getVersion(), then through a logging interceptor. getInstance() creates the client lazily
 * under double-checked locking. getService() returns the AbsApi proxy built once in the
 * constructor.
 */
package com.ixvimex.commonsdk.base.retrofit;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixvimex.commonbridge.base.CommonConstant;
import com.ixvimex.commonbridge.components.ComponentServiceFactory;
import com.ixvimex.commonbridge.service.IUserInfoService;
import com.ixvimex.commonsdk.base.BaseApplication;

import io.keyss.library.common.network.interceptor.LoggingInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The single Retrofit client of the app's server (CommonConstant.FORUM_SERVER_URL), built like the
 * modules' own services: the user's token and uuid and the app version go in every request's
 * headers. getService() reaches AbsApi; the modules' Api interfaces come from create().
 */
public class AbsService {

    /**
     * Dates are read and written in this pattern; the quoted T and Z are literal characters, so no
     * zone offset is parsed from them. serializeNulls writes null fields as JSON null instead of
     * leaving them out.
     */
    static final Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .serializeNulls()
            .create();

    /**
     * volatile so that a thread skipping the lock in getInstance() never sees a partly built
     * client.
     */
    private static volatile AbsService singleton;

    private final Retrofit retrofit;
    private final AbsApi mAbsApi;

    public AbsService() {
        // Runs on every request, so a token set after the client is built is still sent; header()
        // replaces any value of the same name already on the request.
        Interceptor headerInterceptor = chain -> {
            IUserInfoService user = ComponentServiceFactory.getInstanceNul().getUserInfoService();
            Request request = chain.request().newBuilder()
                    .header("Auth-Token", user.getToken())
                    .header("sysVersion", "sysVersion")
                    .header("device", "device")
                    .header("screen", "screen")
                    .header("uuid", String.valueOf(user.getUUID()))
                    .header("Client-Version", getVersion())
                    .header("apiVersion", "apiVersion")
                    .header("token", user.getToken())
                    .header("channelId", "channelId")
                    .header("networkType", "networkType")
                    .build();
            return chain.proceed(request);
        };
        // Added after the header interceptor, so the request it sees already carries those
        // headers.
        Interceptor loggingInterceptor = new LoggingInterceptor.Builder()
                .loggable(false)
                .request()
                .requestTag("请求")
                .response()
                .responseTag("返回")
                .logLevel(LoggingInterceptor.LogLevel.VERBOSE)
                .build();
        // Only the connect timeout is set; read and write timeouts keep OkHttp's 10-second
        // defaults.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(headerInterceptor)
                .addInterceptor(loggingInterceptor)
                .retryOnConnectionFailure(true)
                .connectTimeout(15, TimeUnit.SECONDS)
                .build();
        // Retrofit rejects a base URL whose path does not end in a slash. The RxJava 2 adapter's
        // Observables run on whatever scheduler the caller subscribes on.
        retrofit = new Retrofit.Builder()
                .baseUrl(CommonConstant.FORUM_SERVER_URL)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        mAbsApi = retrofit.create(AbsApi.class);
    }

    public static AbsService getInstance() {
        if (singleton == null) {
            synchronized (AbsService.class) {
                if (singleton == null) {
                    singleton = new AbsService();
                }
            }
        }
        return singleton;
    }

    public static AbsApi getService() {
        return getInstance().mAbsApi;
    }

    /** An Api interface of a module, on this client. */
    public <T> T create(Class<T> api) {
        // Each call builds a new proxy, so callers may keep the result.
        return retrofit.create(api);
    }

    /** The version code for the Client-Version header; "" if the package can't be read. */
    public String getVersion() {
        try {
            PackageInfo packageInfo = BaseApplication.getInstance().getPackageManager()
                    .getPackageInfo(BaseApplication.getInstance().getPackageName(), 0);
            // From Android 9 the installed package's long version code is sent; below that,
            // CommonConstant.VERSION_CODE is sent instead of the package's own value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return packageInfo.getLongVersionCode() + "";
            } else {
                return CommonConstant.VERSION_CODE + "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
