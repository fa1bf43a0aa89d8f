/*
 * Posts form parameters asynchronously through OkHttpUtil.postEncodeByGbk2312, parses the returned
 * text as a JSON object, and hands it to a ResponseLister wrapped in JsonObjectParse. Every doPost
 * overload ends in the six-argument version. That version shows a progress dialog before sending
 * and closes it on every outcome; it reports failure as a toast with the given or default error
 * text, never calling onErrorResponse. doPostNoProgress shows no UI and reports failure only
 * through onErrorResponse.
 */
package cn.talvotor.shell.netmeeting.task;

import android.content.Context;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.utils.Tips;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyLoader {


    public interface ResponseLister {
        public void onResponse(JsonObjectParse jsonObjectParse);

        public void onErrorResponse();
    }

    public static void doPost(final Context context, String url, HashMap<String, String> map, final ResponseLister responseLister, final String errorStr,long timeOut) {

        Tips.showProgressDialog(context);
        OkHttpUtil.postEncodeByGbk2312(url, map, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String returnStr) {
                try {
                    JSONObject response = new JSONObject(returnStr);
                    // The dialog is closed only after the reply has parsed, so it is already
                    // closed when onResponse runs; on a parse error it is closed in the catch
                    // instead.
                    Tips.cancelProgressDialog();
                    JsonObjectParse jsonObjectParse = new JsonObjectParse(response);
                    responseLister.onResponse(jsonObjectParse);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Tips.cancelProgressDialog();
                    Tips.showToastDailog(context, errorStr);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Tips.cancelProgressDialog();
                // The transport's errorMsg is dropped here; the user sees only errorStr.
                Tips.showToastDailog(context, errorStr);
            }
         });
    }

    public static void doPost(final Context context, String url, HashMap<String, String> map, final ResponseLister responseLister, final String errorStr) {
        doPost(context, url, map, responseLister, errorStr,15000);
    }

    public static void doPost(Context context, String url, HashMap<String, String> map, final ResponseLister responseLister) {
        // Uses the common_tips_load_error string resource as the toast text.
        doPost(context, url, map, responseLister, context.getString(R.string.common_tips_load_error));
    }

    public static void doPost(final Context context, String url, HashMap<String, String> map, final ResponseLister responseLister, long timeOut) {
        doPost(context, url, map, responseLister, context.getString(R.string.common_tips_load_error),timeOut);
    }

    public static void doPostNoProgress(final Context context, String url, HashMap<String, String> map, final ResponseLister responseLister) {
        OkHttpUtil.postEncodeByGbk2312(url, map, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JsonObjectParse jsonObjectParse = new JsonObjectParse(jsonObject);
                    responseLister.onResponse(jsonObjectParse);
                } catch (JSONException e) {
                    e.printStackTrace();
                    responseLister.onErrorResponse();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                responseLister.onErrorResponse();
            }
        });
    }
}
