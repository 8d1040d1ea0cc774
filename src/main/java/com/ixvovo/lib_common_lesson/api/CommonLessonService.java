/*
 * Builds a single shared Retrofit proxy for CommonLessonApi. It is backed by an OkHttp client that
 * stamps user identity, tokens and the client version onto every request, then logs the traffic.
 * getService lazily creates the instance through getInstance, so callers never construct the
 * client themselves. The Gson instance is static and shared by the converter for all request and
 * response bodies.
 */
package com.ixvovo.lib_common_lesson.api;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixvimex.commonbridge.base.CommonConstant;
import com.ixvimex.commonbridge.components.ComponentServiceFactory;
import com.ixvimex.commonsdk.base.BaseApplication;

import io.keyss.library.common.network.interceptor.LoggingInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class CommonLessonService {
    /**
     * The field is volatile so the double-checked locking in getInstance never hands another
     * thread a partly constructed instance.
     */
    private static volatile CommonLessonService singleton = null;
    /**
     * serializeNulls makes null bean fields go out as JSON null instead of being dropped. The date
     * pattern applies to any Date fields.
     */
    final static Gson gson;

    static {
        gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                .serializeNulls()
                .create();
    }

    private static final String FORUM_SERVER_URL = CommonConstant.FORUM_SERVER_URL;
    private final CommonLessonApi mAbsApi;

    public CommonLessonService() {
        // The lambda runs on every request, so the uuid, tokens and version are read fresh each
        // time rather than cached at construction. The same token is sent under both Auth-Token
        // and token.
        Interceptor reqInterceptor = chain -> chain.proceed(chain.request()
                .newBuilder()
                .header("uuid", String.valueOf(ComponentServiceFactory.getInstanceNul().getUserInfoService().getUUID()))
                .header("Client-Version", getVersion())
                .header("Auth-Token", ComponentServiceFactory.getInstanceNul().getUserInfoService().getToken())
                .header("token", ComponentServiceFactory.getInstanceNul().getUserInfoService().getToken())
                .build());
        LoggingInterceptor logging = new LoggingInterceptor
                .Builder()
                .loggable(false)
                .request()
                .requestTag("com.ixvimex.commonsdk请求")
                .response()
                .responseTag("com.ixvimex.commonsdk返回")
                .logLevel(LoggingInterceptor.LogLevel.VERBOSE)
                .build();
        // The header interceptor is added before logging, so logged requests already carry the
        // added headers. Only the connect timeout is set; read and write timeouts keep OkHttp's
        // defaults.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(reqInterceptor)
                .addInterceptor(logging)
                .retryOnConnectionFailure(true)
                .connectTimeout(60L, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();

        // The RxJava2 adapter lets interface methods return Observable. The converter uses the
        // shared gson above.
        mAbsApi = new Retrofit.Builder()
                .baseUrl(FORUM_SERVER_URL)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(CommonLessonApi.class);
    }

    public static CommonLessonService getInstance() {
        // The unlocked check skips synchronization once the instance exists. The inner check stops
        // two threads that both passed it from each creating a client.
        if (null == singleton) {
            synchronized (CommonLessonService.class) {
                if (null == singleton) {
                    singleton = new CommonLessonService();
                }
            }
        }
        return singleton;
    }

    public static CommonLessonApi getService() {
        return getInstance().mAbsApi;
    }

    /**
     * 版本信息
     */
    public String getVersion() {
        String version = "";
        try {
            PackageInfo packageInfo = BaseApplication.getInstance().getPackageManager().getPackageInfo(BaseApplication.getInstance().getPackageName(), 0);
            // On Android 9 and later the installed package's long version code is used; older
            // versions fall back to CommonConstant.VERSION_CODE. Concatenating with the empty
            // string turns a code such as 123 into "123".
            version = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? version + packageInfo.getLongVersionCode() : version + CommonConstant.VERSION_CODE;
        } catch (Exception e) {
        }
        // Any lookup failure is swallowed, so the Client-Version header is then sent as an empty
        // string.
        return version;
    }
}
