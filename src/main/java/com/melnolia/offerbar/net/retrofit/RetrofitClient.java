/*
 * Holds one shared Retrofit instance, created lazily on the first getInstance() call, whose OkHttp
 * client sets timeouts, logs traffic and adds device and session headers to every request. Callers
 * get typed APIs through createService, so every service shares the same client, converters,
 * RxJava 2 call adapter and base URL. The base URL comes from a system property read once during
 * construction, so later changes to the property have no effect.
 */
package com.melnolia.offerbar.net.retrofit;

import android.os.Build;

import com.apkfuns.logutils.LogUtils;
import com.melnolia.offerbar.base.util.PrefsUtil;
import com.melnolia.offerbar.net.retrofit.converter.JsonConverterFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * retrofit封装（单例）
 */

public class RetrofitClient {

    private static final String RESPONSE_TAG = "response";
    /**
     * Reads and writes time out after 10 s each, while connecting may take up to 30 s.
     */
    private static final int READ_TIMEOUT_SECONDS = 10;
    private static final int WRITE_TIMEOUT_SECONDS = 10;
    private static final int CONNECT_TIMEOUT_SECONDS = 30;
    private static final int MAX_CACHE_SIZE = 10 * 1024 * 1024; // 10M
    /** System property naming the server address; unset, the app's own address is used. */
    public static final String BASE_URL_PROPERTY = "api.base.url";
    private static final String DEFAULT_BASE_URL = "https://restapi.example/";

    private Retrofit retrofit;

    private RetrofitClient() {

        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        // BODY level logs request and response lines, headers and full bodies.
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        builder.writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        builder.readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        // Application interceptors run in the order they are added, so the logger sees each
        // request before HeaderInterceptor adds its headers.
        builder.addInterceptor(logInterceptor);
        builder.addInterceptor(new HeaderInterceptor());

        retrofit = new Retrofit.Builder()
                .client(builder.build())
                // 优先使用JsonConverterFactory，仅当无法处理时使用ScalarsConverterFactory（处理String.class）
                .addConverterFactory(JsonConverterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL))
                .build();
    }

    /**
     * The JVM initialises the holder class only on first access, so the instance is created lazily
     * and only once, even with concurrent callers.
     */
    public static RetrofitClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static final class SingletonHolder {
        private static final RetrofitClient INSTANCE = new RetrofitClient();
    }

    /**
     * 设置拦截器，添加消息头
     */
    public class HeaderInterceptor implements Interceptor {

        /**
         * addHeader appends, so a header already on the request gets a second value instead of
         * being replaced. Stored values that are missing are sent as empty strings, and appVersion
         * is sent as 200.
         */
        @Override
        public Response intercept(Chain chain) throws IOException {

            Request request = chain.request().newBuilder()
                    .addHeader("systemtype", "android")              // 系统类型：Android
                    .addHeader("appName", "offerbar")                // app名称
                    .addHeader("appVersion", "2.0.0".replace(".", "")) // app版本
                    .addHeader("channel", "OB0008")                  // 渠道号
                    .addHeader("deviceModel", Build.BRAND + Build.MODEL) // 设备型号
                    .addHeader("sysVersion", Build.VERSION.SDK_INT + "") // 安卓版本
                    .addHeader("auth-key", PrefsUtil.getString("auth_key", ""))
                    .addHeader("DEVICE-TOKEN", PrefsUtil.getString("DEVICE-TOKEN", ""))
                    .build();
            // auth-key 不写入日志
            LogUtils.d("request headers:\n" + request.headers().newBuilder().removeAll("auth-key").build().toString());
            return chain.proceed(request);
        }
    }

    /**
     * 根据接口类获取自定义的service
     */
    public <T> T createService(Class<T> clz) {
        // Each call returns a new proxy over the shared Retrofit, and requests made through it use
        // this client's interceptors and converters.
        return retrofit.create(clz);
    }
}
