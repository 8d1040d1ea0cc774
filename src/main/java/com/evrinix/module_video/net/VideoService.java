/*
 * Builds the Retrofit client for VideoApi once per process and hands out its proxy. The
 * constructor sets up an OkHttp client whose first interceptor stamps each request with the user's
 * token, UUID and app version code, followed by a logging interceptor. It then places that client
 * in a Retrofit instance with the shared base URL, an RxJava 2 call adapter and a Gson converter.
 * getInstance lazily creates the single instance under double-checked locking. getService returns
 * its proxy, so callers write VideoService.getService().episodeList(id) and subscribe.
 */
package com.evrinix.module_video.net;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixvimex.commonbridge.base.CommonConstant;
import com.ixvimex.commonbridge.components.ComponentServiceFactory;
import com.ixvimex.commonsdk.base.BaseApplication;

import io.keyss.library.common.network.interceptor.LoggingInterceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class VideoService {
    /**
     * 默认接口请求地址
     */
    private static final String FORUM_SERVER_URL = CommonConstant.FORUM_SERVER_URL;

    private VideoApi mAbsApi;

    /**
     * Shared by the converter for request and response bodies: serializeNulls sends null bean
     * fields as explicit JSON nulls instead of leaving them out, and Date fields use this
     * ISO-style pattern with milliseconds and a literal Z.
     */
    static final Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .serializeNulls()
            .create();

    public VideoService() {
        Interceptor headerInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();

                // The token, UUID and version are read anew on each request, so a token that
                // changes after login applies to later calls without rebuilding the client.
                // header() replaces a same-named header rather than adding a second one, and the
                // token goes out under both Auth-Token and token.
                Request.Builder request = originalRequest
                        .newBuilder()
                        .header("Auth-Token", ComponentServiceFactory.getInstanceNul().getUserInfoService().getToken())
                        .header("sysVersion", "sysVersion")
                        .header("device", "device")
                        .header("screen", "screen")
                        .header("uuid", String.valueOf(ComponentServiceFactory.getInstanceNul().getUserInfoService().getUUID()))
                        .header("Client-Version", getVersion())
                        .header("apiVersion", "apiVersion")
                        .header("token", ComponentServiceFactory.getInstanceNul().getUserInfoService().getToken())
                        .header("channelId", "channelId")
                        .header("networkType", "networkType");

                return chain.proceed(request.build());
            }
        };

        Interceptor loggingInterceptor = new LoggingInterceptor.Builder()
                .loggable(false)
                .request()
                .requestTag("com.evrinix.module_video请求")
                .response()
                .responseTag("com.evrinix.module_video返回")
                .logLevel(LoggingInterceptor.LogLevel.VERBOSE)
                .build();

        // Interceptors run in the order added, so the logging interceptor sees the request after
        // the headers are stamped. Only the connect timeout is set; read and write timeouts keep
        // OkHttp's defaults.
        final OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(headerInterceptor)
                .addInterceptor(loggingInterceptor)
                .retryOnConnectionFailure(true)// 错误重连
                .connectTimeout(15, TimeUnit.SECONDS)
                .build();

        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(FORUM_SERVER_URL)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        mAbsApi = retrofit.create(VideoApi.class);
    }

    private static volatile VideoService singleton;

    /**
     * The volatile field makes a fully built instance visible to other threads before the unlocked
     * null check can pass. The second check inside the lock stops two threads that both saw null
     * from each building a client.
     */
    public static VideoService getInstance() {
        if (singleton == null) {
            synchronized (VideoService.class) {
                if (singleton == null) {
                    singleton = new VideoService();
                }
            }
        }
        return singleton;
    }

    public static VideoApi getService() {
        return getInstance().mAbsApi;
    }

    /**
     * On Android P and later this returns the installed package's long version code as text, and
     * on earlier releases it returns CommonConstant.VERSION_CODE. Any exception, such as a missing
     * package, is printed and gives an empty string, which is then sent as Client-Version.
     */
    public String getVersion() {
        try {
            PackageInfo packageInfo = BaseApplication.getInstance().getPackageManager()
                    .getPackageInfo(BaseApplication.getInstance().getPackageName(), 0);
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
