package cn.talvotor.shell.unicomcenter.utils.asyncokhttp;

import android.app.Activity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 执行Retrofit的Call，结果在主线程回调；会话过期与错误的处理与OkHttpUtil相同
 */
public class HttpCall {

    private static HttpCall mHttpCall;

    private HttpCall() {
    }

    public static HttpCall getInstance() {
        if (mHttpCall == null) {
            mHttpCall = new HttpCall();
        }
        return mHttpCall;
    }

    public <T> void enqueue(final Activity activity, Call<T> call, final OKHttpResultListener<T> listener) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, final Response<T> response) {
                HttpHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(activity, response, listener);
                    }
                });
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                HttpHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFail(OkHttpUtil.NETWORK_ERROR);
                        }
                    }
                });
            }
        });
    }

    private <T> void deliver(Activity activity, Response<T> response, OKHttpResultListener<T> listener) {
        if (response.code() == OkHttpUtil.SESSION_EXPIRED_CODE || (response.isSuccessful() && response.body() != null
                && OkHttpUtil.isSessionExpired(response.body().toString()))) {
            String tips = OkHttpUtil.sessionExpired(activity);
            if (listener != null) {
                listener.onFail(tips);
            }
            return;
        }
        if (listener == null) {
            return;
        }
        if (!response.isSuccessful()) {
            String message = response.message();
            listener.onFail(message == null || message.length() == 0 ? ("HTTP " + response.code()) : message);
        } else if (response.body() == null) {
            // An empty or unparsable body gives no object to hand on.
            listener.onFail(OkHttpUtil.NETWORK_ERROR);
        } else {
            listener.onSuccess(response.body());
        }
    }
}
