package com.melderia.melderia_lib_v1.net;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class OKHttpClientManager {

    /**
     * Each call builds a new client with its own pool, so at most five of its calls run at once.
     * Connection failures are not retried and go straight to onFailure.
     */
    public static OkHttpClient initOkHttpClient() {
        final OkHttpClient.Builder builder = new OkHttpClient()
                .newBuilder()
                .dispatcher(new Dispatcher(Executors.newFixedThreadPool(5)))
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .cookieJar(new CookiesManager())
                .addInterceptor(new AddCookiesInterceptor())
                .addInterceptor(new ReceivedCookiesInterceptor())
                .retryOnConnectionFailure(false);
        return builder.build();
    }
}
