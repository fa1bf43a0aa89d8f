/*
 * Builds a new OkHttp client on each call. The client has 20-second connect, read and write
 * timeouts, cookie handling through a cookie jar and two interceptors, and no retry on connection
 * failure. Each client gets its own dispatcher thread pool.
 */
package com.melderia.melderia_lib_v1.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class OKHttpClientManager {

    public static OkHttpClient initOkHttpClient() {
        final OkHttpClient.Builder builder = new OkHttpClient()
                .newBuilder()
                .dispatcher(new Dispatcher(newDispatcherPool()))
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .cookieJar(new CookiesManager())
                .addInterceptor(new AddCookiesInterceptor())
                .addInterceptor(new ReceivedCookiesInterceptor())
                .retryOnConnectionFailure(false);
        return builder.build();
    }

    private static ExecutorService newDispatcherPool() {
        // Five fixed threads and an unbounded queue: at most five calls run at once, and extra
        // calls wait instead of being rejected.
        final ThreadPoolExecutor pool = new ThreadPoolExecutor(5, 5, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // With core threads allowed to time out, all five threads exit after 60 idle seconds, so
        // an idle client holds no threads.
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }
}
