/*
 * Answers a broadcast whose action is "repeating" by posting an empty parameter map to
 * "mobileApp/noop" through OkHttpUtil. It acts as a periodic keep-alive call; the reply is checked
 * for an error node, but success and failure otherwise change no state.
 */
package cn.talvotor.shell.unicomcenter.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import java.util.HashMap;

public class PullReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("repeating")) {
            HashMap<String, String> params = new HashMap<>();
            // The request carries no parameters; only the path is sent.
            OkHttpUtil.post("mobileApp/noop", params, new OkHttpResponseListener() {
                @Override
                public void onSuccess(String rsp) {
                    if (JsonHelper.checkErrorNodeExists(rsp)) {
                    }
                }

                @Override
                public void onFail(String error) {

                }
            });
        }
    }
}
