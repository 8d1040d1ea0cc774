/*
 * Builds one shared Retrofit client for CartoonApi and hands it out through getService. The
 * constructor adds a header interceptor, then a logging interceptor whose output is off. It also
 * turns on connection retry and sets a 15-second connect timeout. Retrofit points at the shared
 * server URL with RxJava2 call adapting and Gson conversion. getInstance creates the shared
 * instance on first use with double-checked locking.
 */
package com.evrinix.module_cartoon.net;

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
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class CartoonService {

    /**
     * Volatile, so a thread that reads it as non-null also sees a fully built instance.
     */
    private static volatile CartoonService singleton = null;
    private CartoonApi mAbsApi;
    /**
     * Writes null fields explicitly and uses the given pattern for dates, and the converter
     * factory shares it.
     */
    final static Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").serializeNulls().create();

    private static final String FORUM_SERVER_URL =CommonConstant.FORUM_SERVER_URL;


    public CartoonService() {

        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The token and uuid are read again on every request, so a new login applies to
                // the next call without rebuilding the client. Auth-Token and token carry the same
                // value. header() replaces any earlier value under the same name.
                okhttp3.Request request = chain.request()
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
                        .header("networkType", "networkType")
                        .build();
                return chain.proceed(request);
            }
        };

        //日志显示级别
        LoggingInterceptor.LogLevel level = LoggingInterceptor.LogLevel.VERBOSE;
        //新建log拦截器
        LoggingInterceptor loggingInterceptor = new LoggingInterceptor.Builder()
                .loggable(false)
                .request()
                .requestTag("com.evrinix.module_cartoon请求")
                .response()
                .responseTag("com.evrinix.module_cartoon返回")
                .logLevel(level)
                .build();

        // Interceptors run in the order they are added, so the logging one sees the request with
        // the added headers.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .addInterceptor(loggingInterceptor)
                .retryOnConnectionFailure(true)
                .connectTimeout(15L, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(FORUM_SERVER_URL)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        mAbsApi = retrofit.create(CartoonApi.class);



    }

    public static CartoonService getInstance() {
        if (singleton == null) {
            synchronized (CartoonService.class) {
                // The second check inside the lock stops a thread that waited for the lock from
                // building another instance.
                if (singleton == null) {
                    singleton = new CartoonService();
                }
            }
        }
        return singleton;
    }

    public static CartoonApi getService() {
        return getInstance().mAbsApi;
    }


    /**
     * On API 28 and above it returns the installed package's long version code. Below that it
     * returns CommonConstant.VERSION_CODE. Any exception returns an empty string, so the
     * Client-Version header is sent empty and the request still goes out.
     */
    public String getVersion() {
        try {
            PackageInfo packageInfo = BaseApplication.getInstance().getPackageManager()
                    .getPackageInfo(BaseApplication.getInstance().getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                long version = packageInfo.getLongVersionCode();
                return version + "";
            } else {
                return CommonConstant.VERSION_CODE + "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


}
