/*
 * Runs one form POST on a background thread and routes its text reply to a ResponseStringLister on
 * the UI thread. setUiParams, called before execute, picks the progress dialog, error toast,
 * auto-back and task type; without it every flag is false and taskType is 0. The reply is parsed
 * as a BaseBean, and its status decides whether the listener gets onResponse, onErrorResponse or
 * no call.
 */
package cn.talvotor.shell.unicomcenter.api.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.model.BaseBean;
import cn.talvotor.shell.unicomcenter.utils.HttpUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import com.melderia.melderia_lib_v1.app.AppMainForMelderia;
import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.util.HashMap;

/**
 * http 网络请求异步任务，请求结果为String类型
 *
 */
public class HttpTask extends AsyncTask<Void, Void, String> {
    /**
     * Marks a failed result; a reply body that is literally this string is also treated as a
     * failure.
     */
    private final String ERROR = "ERROR";
    /**
     * Only the value 1 matters: it becomes true in the last argument to HttpUtils.doPost.
     */
    private int taskType;
    private Context context;
    private String url;
    private HashMap<String, String> map;
    private ResponseStringLister responseLister;
    private boolean showDefaultErr;
    private boolean showProgress;
    private boolean autoback;

    public HttpTask(Context context, String url, HashMap<String, String> hashMap,
                    ResponseStringLister responseLister) {
        this.context = context;
        this.url = url;
        this.map = hashMap;
        this.responseLister = responseLister;
    }

    public void setUiParams(boolean showDefaultErr, boolean showProgress, boolean autoBack) {
        setUiParams(0, showDefaultErr, showProgress, autoBack);
    }

    public void setUiParams(int taskType, boolean showDefaultErr, boolean showProgress, boolean autoBack) {
        this.taskType = taskType;
        this.showDefaultErr = showDefaultErr;
        this.showProgress = showProgress;
        this.autoback = autoBack;
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            DialogUtil.showProgress(context);
        }
        // A null map and a null listener are replaced here, so the later steps need no null
        // checks; the replacement listener ignores both callbacks.
        if (null == map) {
            map = new HashMap<String, String>();
        }
        if (1 == taskType) {
        }
        if (null == responseLister) {
            responseLister = new ResponseStringLister() {
                @Override
                public void onResponse(String response) {

                }

                @Override
                public void onErrorResponse() {

                }
            };
        }

    }

    @Override
    protected String doInBackground(Void... params) {
        // Failure is reported by returning ERROR: an exception from doPost leaves result at its
        // initial ERROR, and a bare "200" reply is also mapped to ERROR, so onPostExecute treats
        // both like a network failure.
        String result = ERROR;
        try {
            result = HttpUtils
                    .doPost(context, url, map, 20000, 1 == taskType);
            if ("200".equals(result)) {
                return ERROR;
            }
        } catch (Exception e) {
            return result;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String aVoid) {
        super.onPostExecute(aVoid);

        if (showProgress) {
            DialogUtil.cancelProgress();
        }

        // Empty or ERROR results skip parsing and go to the else branch: an optional toast, then
        // onErrorResponse.
        if (!TextUtils.isEmpty(aVoid) && !ERROR.equals(aVoid)) {
            boolean delivered = false;
            try {
                if (showProgress) {
                    DialogUtil.cancelProgress();
                }
                BaseBean b = GsonUtil.gsonToBean(aVoid, BaseBean.class);
                // Status 6 or 7 counts as an error. If status is null, the unboxing in 7 ==
                // b.getStatus() throws, and the catch then passes the raw body to onResponse
                // instead.
                if ((b.getStatus() != null && b.getStatus() == 6) || 7 == b.getStatus()) {
                    delivered = true;
                    responseLister.onErrorResponse();
                } else if (b.getStatus() != null && b.getStatus() == 2) {

                    // With autoback set, a status 2 reply finishes the activity on top of the
                    // activity manager's stack and calls neither listener method.
                    if (autoback) {
                        Activity act = AppMainForMelderia.getApp().getActivityManager().currentActivity();
                        if (act != null) {
                            AppMainForMelderia.getApp().getActivityManager().popActivity(act);
                            act.finish();
                        }
                    } else {
                        delivered = true;
                        responseLister.onResponse(aVoid);
                    }

                } else if ((b.getStatus() != null && (b.getStatus() == 1) && "Invalidtoken".equals(b.getDesc()))
                        || 9 == b.getStatus()) {//登录相关需要重新处理
                    // Status 9, or status 1 with desc "Invalidtoken", is treated as a login
                    // problem and reported through onErrorResponse.
                    DebugUtil.print_e("++++++++++++Invalidtoken: 自动登录!++++++++++++");
                    delivered = true;
                    responseLister.onErrorResponse();
                } else {
                    delivered = true;
                    responseLister.onResponse(aVoid);
                }
            } catch (Exception ex) {
                // Any exception from parsing or from the branches above ends here. If the listener
                // has not been called yet, the raw body goes to onResponse; otherwise it is rethrown.
                if (delivered) {
                    throw new RuntimeException(ex);
                }
                responseLister.onResponse(aVoid);
            }
        } else {
            if (showDefaultErr && null != context) {
                Toast.makeText(context,
                        context.getString(R.string.common_disconnected_new_work),
                        Toast.LENGTH_SHORT).show();
            }
            responseLister.onErrorResponse();
        }
    }

}
