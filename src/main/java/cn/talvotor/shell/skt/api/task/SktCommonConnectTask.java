/*
 * Runs one POST to a caller-given URL on a shared executor and hands the raw response string, or a
 * connection failure, to a listener on the UI thread. onPreExecute fills in a missing context from
 * the application's current activity, replaces a null parameter map with an empty one, and can
 * show a progress dialog. doInBackground posts once and parses the reply's status. If the status
 * is 2, it logs in again with stored account data and, when that login succeeds, repeats the same
 * POST. Any exception on the main path becomes the CONNECT_EXCEPTION marker, which onPostExecute
 * turns into an optional toast plus onErrorResponse; every other result goes to onResponse.
 */
package cn.talvotor.shell.skt.api.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.constant.SktConstants;
import cn.talvotor.shell.skt.utils.ConnectUtils.SktHttpUtils;
import cn.talvotor.shell.skt.utils.SktCommonExecutor;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.model.BaseBean;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 连接中心请求
 */
public class SktCommonConnectTask extends AsyncTask<Void, Void, String> {

    /**
     * Sentinel returned by doInBackground instead of a body when the request path throws;
     * onPostExecute tells failure from success only by equals() against this text.
     */
    private final String CONNECT_EXCEPTION = "CONNECT_EXCEPTION";
    // 网络连接错误时，是否显示Toast
    private boolean showErrToast;
    // 连接中心请求地址
    private String url;
    /**
     * Sent unchanged on both the first request and the retry. It may be null here, but
     * onPreExecute swaps null for an empty map before any request is made.
     */
    private Map<String, String> paramsMap;
    // 是否需要显示对话框
    private boolean needShowProgress;
    /**
     * Null when built through the two constructors without a context. It is resolved in
     * onPreExecute and then used for the dialog, both POSTs, the credential read in loginMethod
     * and the error toast.
     */
    private Context context;
    /**
     * May be null; onPostExecute then skips the callback but still dismisses the dialog and can
     * still show the toast.
     */
    private ResponseStringLister stringListener;

    /**
     * Full constructor that the other four delegate to. The shorter forms default needShowProgress
     * and showErrToast to true where they are omitted, and context to null where it is omitted.
     */
    public SktCommonConnectTask(Context context, String url, Map<String, String> params, boolean needShowProgress, boolean showErrToast, ResponseStringLister responseStringLister) {
        super();
        this.context = context;
        this.paramsMap = params;
        this.needShowProgress = needShowProgress;
        this.showErrToast = showErrToast;
        this.url = url;
        this.stringListener = responseStringLister;
    }

    public SktCommonConnectTask(Context context, String url, Map<String, String> params, ResponseStringLister responseStringLister) {
        this(context, url, params, true, true, responseStringLister);
    }

    public SktCommonConnectTask(String url, Map<String, String> params, boolean needShowProgress, ResponseStringLister responseStringLister) {
        this(null, url, params, needShowProgress, true, responseStringLister);
    }

    public SktCommonConnectTask(String url, Map<String, String> params, boolean needShowProgress, boolean showErrToast, ResponseStringLister responseStringLister) {
        this(null, url, params, needShowProgress, showErrToast, responseStringLister);
    }

    public SktCommonConnectTask(Context context, String url, Map<String, String> params, boolean needShowProgress, ResponseStringLister responseStringLister) {
        this(context, url, params, needShowProgress, true, responseStringLister);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Done here because onPreExecute runs on the UI thread before doInBackground. The
        // background code therefore sees a context that is already settled.
        if (context == null) {
            context = WiseApplication.getInstance().getCurrentActivity();
        }
        if (needShowProgress) {
            DialogUtil.showProgress(context);
        }
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Result paths: the first response; the retried response if the status was 2 and re-login
        // returned 0; or CONNECT_EXCEPTION if the first POST or the parsing threw anything other
        // than an IOException caught below.
        String resultStr;
        try {
            // 第一次请求
            resultStr = SktHttpUtils.doPost(context, url, paramsMap, 15 * 1000);
            // Only IOException is swallowed here. If the retry POST throws one, the assignment
            // never happens and the first response (with status 2) is returned. Other exceptions
            // from parsing or re-login reach the outer catch and become CONNECT_EXCEPTION.
            try {
                BaseBean baseBean = GsonUtil.gsonToBean(resultStr, BaseBean.class);
                // 登陆已失效
                if (2 == baseBean.getStatus() && 0 == loginMethod()) {
                    // 重新请求
                    resultStr = SktHttpUtils.doPost(context, url, paramsMap, 15 * 1000);
                }
            } catch (IOException ignored) {
            }
        } catch (Exception e) {
            resultStr = CONNECT_EXCEPTION;
        }
        return resultStr;
    }

    /**
     * 重新登陆，成功返回0，否则返回1
     */
    private int loginMethod() {
        // Starts as failure, so only a parsed login status of exactly 1 can turn the result into
        // 0.
        int status = 1;
        // 登陆Map
        Map<String, String> loginDataMap = new HashMap<>();
        // Reads company name, user name and password from the account-info preference file, using
        // the key constants. These are copied into a fresh map that forms the whole login request
        // body.
        Map<String, String> mapData = ShareUtils.getMapData(SktConstants.CONNECT_CENTER_ACCOUNT_INFO, context, SktConstants.CONNECT_CENTER_COMPANY_NAME, SktConstants.CONNECT_CENTER_USER_CODE, SktConstants.CONNECT_CENTER_PASSWORD);
        loginDataMap.putAll(mapData);
        try {
            String resultStr = SktHttpUtils.doPost(context, SktUrlConstant.COMMON_LOGIN, loginDataMap, 15 * 1000);
            BaseBean baseBean = GsonUtil.gsonToBean(resultStr, BaseBean.class);
            // Maps the server's success code 1 to this method's 0 and any other status to 1. For
            // example, a login reply with status 1 returns 0 and triggers the retry; status 2
            // returns 1 and the first response is kept.
            status = 1 == baseBean.getStatus() ? 0 : 1;
        } catch (Exception e) {
            // Any network or parse failure during re-login counts as failure. doInBackground then
            // returns the original response instead of retrying.
            return 1;
        }
        return status;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Logs the raw result, including the failure marker, before dispatching.
        DebugUtil.print_e("result: " + result);
        // The dialog is dismissed before either callback. A listener that opens its own dialog is
        // therefore not closed by this call.
        if (needShowProgress) {
            DialogUtil.cancelProgress();
        }
        if (CONNECT_EXCEPTION.equals(result)) {
            if (showErrToast) {
                // Uses the context resolved in onPreExecute, not necessarily the one passed to the
                // constructor.
                DialogUtil.showToast(context, context.getString(R.string.common_disconnected_new_work));
            }
            if (stringListener != null) {
                stringListener.onErrorResponse();
            }
        } else {
            if (stringListener != null) {
                stringListener.onResponse(result);
            }
        }
    }

    /**
     * Starts the task on the executor held by SktCommonExecutor rather than the default one used
     * by execute().
     */
    public void executeTask() {
        executeOnExecutor(SktCommonExecutor.getInstance().getExecutor());
    }

}
