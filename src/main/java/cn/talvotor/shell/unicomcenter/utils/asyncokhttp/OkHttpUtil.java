package cn.talvotor.shell.unicomcenter.utils.asyncokhttp;

import android.content.Context;
import android.os.Handler;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 表单POST请求。相对路径拼在服务器地址之后（RetrofitUtil.getAbsoluteUrl：WiseApplication的地址非空时用它，
 * 否则用ApiServer的地址），完整地址原样使用。请求走RetrofitUtil的共享客户端（同一cookie），
 * 监听在主线程回调：
 * - 2xx：onSuccess(响应体)，业务错误由调用方用 JsonHelper.checkErrorNodeExists 判断；
 * - 会话已过期或未登录（状态码 403，或 2xx 而 error 节点为 "未登录"）：WiseApplication.reloginWhenSessionExpired
 *   提示并重新登录，再 onFail(提示语)；
 * - 其他状态码：onFail(状态说明)；
 * - 网络失败：onFail(网络提示语)。
 */
public class OkHttpUtil {

    /** 会话过期（未登录）时服务器返回的 error 节点 */
    public static final String SESSION_EXPIRED_ERROR = "未登录";

    /** 会话过期（未登录）时服务器返回的状态码 */
    static final int SESSION_EXPIRED_CODE = 403;

    static final String NETWORK_ERROR = "您的网络出现问题，请检查网络设置";

    private static final Charset GBK = Charset.forName("GBK");

    private OkHttpUtil() {
    }

    /**
     * POST到服务器地址下的url（相对路径），context可以为null
     */
    public static void post(Context context, String url, Map<String, String> params, OkHttpResponseListener listener) {
        enqueue(context, RetrofitUtil.getAbsoluteUrl(url), buildForm(params, null), listener, null);
    }

    public static void post(String url, Map<String, String> params, OkHttpResponseListener listener) {
        post(null, url, params, listener);
    }

    /**
     * 与post相同，请求前调用progressListener.startProgress，结束时（成功或失败，回调监听之前）调用endProgress
     */
    public static void postProgress(Context context, String url, Map<String, String> params,
                                    OkHttpResponseListener listener, OkHttpProgressListener progressListener) {
        if (progressListener != null) {
            progressListener.startProgress();
        }
        enqueue(context, RetrofitUtil.getAbsoluteUrl(url), buildForm(params, null), listener, progressListener);
    }

    /**
     * POST到完整地址fullUrl
     */
    public static void postByFullUrl(String fullUrl, Map<String, String> params, OkHttpResponseListener listener) {
        enqueue(null, fullUrl, buildForm(params, null), listener, null);
    }

    /**
     * POST到完整地址fullUrl，参数按GBK（GB2312的超集）编码
     */
    public static void postEncodeByGbk2312(String fullUrl, Map<String, String> params, OkHttpResponseListener listener) {
        enqueue(null, fullUrl, buildForm(params, GBK), listener, null);
    }

    /**
     * null参数发送空表单；值为null的参数不发送
     */
    private static FormBody buildForm(Map<String, String> params, Charset charset) {
        FormBody.Builder builder = charset == null ? new FormBody.Builder() : new FormBody.Builder(charset);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder.build();
    }

    private static void enqueue(final Context context, final String url, FormBody body,
                                final OkHttpResponseListener listener, final OkHttpProgressListener progressListener) {
        DebugUtil.print_d("post: " + url);
        Request request = new Request.Builder().url(url).post(body).build();
        final Handler handler = HttpHandler.getInstance();
        RetrofitUtil.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DebugUtil.print_e("post failed: " + url + " " + e);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        endProgress(progressListener);
                        if (listener != null) {
                            listener.onFail(NETWORK_ERROR);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                final String message = response.message();
                String text = null;
                boolean read = true;
                try {
                    // The body is read here on the OkHttp thread; only the string goes to the main thread.
                    text = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    read = false;
                } finally {
                    response.close();
                }
                final String result = text;
                final boolean bodyRead = read;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        endProgress(progressListener);
                        deliver(context, code, message, bodyRead, result, listener);
                    }
                });
            }
        });
    }

    private static void endProgress(OkHttpProgressListener progressListener) {
        if (progressListener != null) {
            progressListener.endProgress();
        }
    }

    /**
     * 在主线程按状态码分发结果
     */
    static void deliver(Context context, int code, String message, boolean bodyRead, String result,
                        OkHttpResponseListener listener) {
        if (code == SESSION_EXPIRED_CODE || (code >= 200 && code < 300 && bodyRead && isSessionExpired(result))) {
            String tips = sessionExpired(context);
            if (listener != null) {
                listener.onFail(tips);
            }
            return;
        }
        if (listener == null) {
            return;
        }
        if (code < 200 || code >= 300) {
            listener.onFail(message == null || message.length() == 0 ? ("HTTP " + code) : message);
        } else if (!bodyRead) {
            listener.onFail(NETWORK_ERROR);
        } else {
            DebugUtil.print_d("result: " + result);
            listener.onSuccess(result);
        }
    }

    /**
     * 返回的是 error 节点为 SESSION_EXPIRED_ERROR 的JSON对象
     */
    static boolean isSessionExpired(String result) {
        return JsonHelper.checkErrorNodeExists(result) && SESSION_EXPIRED_ERROR.equals(JsonHelper.getErrorMsg(result));
    }

    /**
     * 会话过期：应用在前台时提示、注销并重启到登录页；返回给监听的提示语
     */
    static String sessionExpired(Context context) {
        WiseApplication app = WiseApplication.getInstance();
        if (app == null) {
            return NETWORK_ERROR;
        }
        app.reloginWhenSessionExpired(context != null ? context : app);
        return app.getString(R.string.session_timeout_relogin);
    }
}
