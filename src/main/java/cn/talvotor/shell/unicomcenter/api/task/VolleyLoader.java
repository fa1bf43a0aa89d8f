/*
 * Entry points that build and run an HttpTask for a POST, filling in defaults. Both NoProgress
 * forms hide the progress dialog, and the shorter one also shows the default error toast; the
 * doPost form without backAble enables auto-back.
 */
package cn.talvotor.shell.unicomcenter.api.task;

import android.content.Context;

import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.RetrofitUtil;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

public class VolleyLoader {

    /**
     * Must be assigned before any doPost call, since it is handed directly to executeOnExecutor.
     */
    public static ExecutorService executor;


    public static void doPostNoProgress(Context act, String url,
                                        HashMap<String, String> map, ResponseStringLister l) {
        doPost(false, act, url, map, true, l);
    }

    public static void doPostNoProgress(Context act, String url,
                                        HashMap<String, String> map, boolean showDefaultErr, ResponseStringLister l) {
        doPost(false, act, url, map, showDefaultErr, l);
    }

    public static void doPost(boolean isShowProgress, Context act, String url,
                              HashMap<String, String> map, boolean showDefaultErr,
                              ResponseStringLister l) {
        doPost(isShowProgress, act, url, map, showDefaultErr, l, true);
    }

    public static void doPost(boolean isShowProgress, Context act, String url,
                              HashMap<String, String> map, boolean showDefaultErr,
                              ResponseStringLister l, boolean backAble) {

        if (!url.startsWith("http://")) {//相对路径补全为完整地址
            url = RetrofitUtil.getAbsoluteUrl(url);
        }
        HttpTask task = new HttpTask(act, url, map, l);
        task.setUiParams(showDefaultErr, isShowProgress, backAble);
        task.executeOnExecutor(executor);
    }


}
