/*
 * Sends text to a translation HTTP endpoint and reports the outcome through OnTranslateListener
 * instead of throwing. translateStringByUd rejects empty or overlong text, then calls createUrl,
 * whose null result aborts the call. It then posts the key, fixed options and text as form fields
 * through VolleyLoader to the configured root URL. The JSON reply becomes a TranslationBean via
 * GsonUtil. Each failure path reports its own negative code, -1 through -4. The endpoint and key
 * come from the nested TranlateConfig, and the URL can be overridden by the app.translate system
 * property.
 */
package cn.talvotor.shell.unicomcenter.activity.common.model.impl;

import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.model.bean.TranslationBean;
import cn.talvotor.shell.unicomcenter.activity.common.model.inter.ITranslateEnAndCh;
import cn.talvotor.shell.unicomcenter.activity.common.model.listener.OnTranslateListener;
import cn.talvotor.shell.unicomcenter.api.task.VolleyLoader;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 中英文翻译接口  有道云翻译接口
 */
public class TranslateEnAndChImpl implements ITranslateEnAndCh {

    /**
     * Read once from TranlateConfig; it is sent in the form fields and also written into the URL
     * that createUrl builds.
     */
    private final String mApiKey;

    public TranslateEnAndChImpl() {
        mApiKey = TranlateConfig.API_KEY;
    }

    @Override
    public void translateStringByUd(final Context ctx, String str, final OnTranslateListener onTranslateListener) {

        // Null or empty text, or text of 4000 or more characters, fails at once with -1 and sends
        // no request. For example, 3999 characters pass but 4000 do not.
        if (TextUtils.isEmpty(str) || str.length() >= 4000) {
            if (onTranslateListener != null) {
                onTranslateListener.translateFailed(-1, "Translate content lenght out of 200");
            }
            return;
        }
        // createUrl reports -3 itself before returning null, so this only stops, with no second
        // callback.
        String formatUrl = createUrl(str, onTranslateListener);
        if (TextUtils.isEmpty(formatUrl)) {
            return;
        }
        // The raw text goes in q; only createUrl's copy is URL-encoded.
        HashMap<String, String> params = new HashMap<>();
        params.put("version", "2.0");
        params.put("doctype", "json");
        params.put("type", "data");
        params.put("key", mApiKey);
        params.put("q", str);
        VolleyLoader.doPostNoProgress(ctx, TranlateConfig.ECIF_ROOT_URL, params, false, new ResponseStringLister() {
            @Override
            public void onResponse(String json) {

                try {
                    // A null result maps to -1. Any exception here maps to -2, including one
                    // thrown from inside translateSuccess.
                    TranslationBean translation = GsonUtil.gsonToBean(json, TranslationBean.class);
                    if (translation != null) {
                        if (onTranslateListener != null) {
                            onTranslateListener.translateSuccess(translation);
                        }
                    } else {
                        if (onTranslateListener != null) {
                            onTranslateListener.translateFailed(-1, "解析失败");
                        }
                    }
                } catch (Exception e) {
                    if (onTranslateListener != null) {
                        onTranslateListener.translateFailed(-2, ctx.getString(R.string.common_data_resolve_err_str));
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                //联网失败的回调
                if (onTranslateListener != null) {
                    // Network failure reports -4 with the same localized message that parse errors
                    // use.
                    onTranslateListener.translateFailed(-4, ctx.getString(R.string.common_data_resolve_err_str));
                }
            }

        });

    }

    /**
     * Appends key, type, doctype and version as fixed pairs, then the query encoded as UTF-8. For
     * example, "a b" becomes q=a+b, because URLEncoder writes a space as '+'.
     */
    private String createUrl(String query, OnTranslateListener onTranslateListener) {

        StringBuilder urlSb = new StringBuilder();
        urlSb.append(TranlateConfig.ECIF_ROOT_URL).append("?");
        urlSb.append("key=").append(mApiKey).append("&");
        urlSb.append("type=").append("data").append("&");
        urlSb.append("doctype=").append("json").append("&");
        urlSb.append("version=").append("2.0").append("&");

        try {
            urlSb.append("q=").append(URLEncoder.encode(query, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected in practice.
            if (onTranslateListener != null) {
                onTranslateListener.translateFailed(-3, "UrlEncode failed");
            }
            return null;
        }


        return urlSb.toString();
    }

    /**
     * 有道云翻译接口配置
     */
    private static class TranlateConfig {
        /**
         * 翻译接口地址：系统属性 app.translate，未设置时为外部翻译服务的地址
         */
        private final static String ECIF_ROOT_URL = System.getProperty("app.translate", "http://fanyi.youdao.com/paidapi/fanyiapi");

        /**
         * 有道云翻译接口 API Key
         */
        private final static String API_KEY = "YOUR_API_KEY";
    }
}
