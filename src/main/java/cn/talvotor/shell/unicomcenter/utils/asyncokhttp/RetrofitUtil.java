/*
 * Builds one lazily created OkHttpClient that is shared by Retrofit services and FileHttpUtil, and
 * resolves URLs against the server address. The server address comes from
 * WiseApplication.getServerUrl() when that value is non-empty, and otherwise from
 * ApiServer.getServerUrl(). createRetrofit builds a new Retrofit on each call, so a changed server
 * address applies to services created afterwards. The client, with its cookie handling and
 * Authenticate, is reused for all of them.
 */
package cn.talvotor.shell.unicomcenter.utils.asyncokhttp;

import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.api.ApiServer;

import com.melderia.melderia_lib_v1.net.AddCookiesInterceptor;
import com.melderia.melderia_lib_v1.net.CookiesManager;
import com.melderia.melderia_lib_v1.net.ReceivedCookiesInterceptor;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtil {

	public static OkHttpClient getClient() {
		if (mClient == null) {
			mClient = initOkHttpClient();
		}
		return mClient;
	}
	private static OkHttpClient mClient;

	private static OkHttpClient initOkHttpClient() {
		// Enqueued calls run on a fixed pool of five threads.
		Dispatcher dispatcher = new Dispatcher(Executors.newFixedThreadPool(5));
		OkHttpClient.Builder builder = new OkHttpClient().newBuilder().dispatcher(dispatcher)
				.connectTimeout(100, TimeUnit.SECONDS)
				.readTimeout(100, TimeUnit.SECONDS).writeTimeout(100, TimeUnit.SECONDS)
				.cookieJar(new CookiesManager())
				.addInterceptor(new AddCookiesInterceptor())
				.addInterceptor(new ReceivedCookiesInterceptor())
				.authenticator(new Authenticate())
				.retryOnConnectionFailure(false);
		return builder.build();
	}

	/**
	 *  创建Retrofit对象
	 */
	public static <T> T createRetrofit(Class<T> clz) {
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(getAbsoluteUrl())
				.addConverterFactory(GsonConverterFactory.create())
				.client(getClient())
				.build();
		return retrofit.create(clz);
	}

	/**
	 * 获取绝对URL
	 */
	public static String getAbsoluteUrl(String relativeUrl) {
		// 在URL前没有http时执行拼接操作
		if (!relativeUrl.startsWith("http")) {
			String serverUrl = ApiServer.getServerUrl();
			if (!TextUtils.isEmpty(WiseApplication.getServerUrl())) {
				serverUrl = WiseApplication.getServerUrl();
			}
			if (serverUrl.endsWith("/")) {
				relativeUrl = serverUrl + relativeUrl;
			} else {
				relativeUrl = serverUrl + "/" + relativeUrl;
			}
		}
		return relativeUrl;
	}

	/**
	 *  获取BaseUrl
	 */
	public static String getAbsoluteUrl() {
		String serverUrl = ApiServer.getServerUrl();
		if (!TextUtils.isEmpty(WiseApplication.getServerUrl())) {
			serverUrl = WiseApplication.getServerUrl();
		}
		// Retrofit rejects a base URL that does not end in "/", so one is appended when missing.
		if (!serverUrl.endsWith("/")) {
			serverUrl = serverUrl + "/";
		}
		return serverUrl;
	}



}
