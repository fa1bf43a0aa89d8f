/*
 * Requests the IVR status endpoint with no parameters. When the reply's status is 1, it passes
 * ivrStatus, ringStatus and ringtoneStatus from resultMap to the caller's OnClickLister. Parse
 * failures and network errors are swallowed, so the listener is simply not called.
 */
package cn.talvotor.shell.skt.utils;

import android.app.Activity;

import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;

import org.json.JSONObject;

public class SktIvrUtil {
    public static void ivrStatus(final Activity act, final OnClickLister click) {

        new SktCommonConnectTask(act, SktUrlConstant.IVR_STATUS, null, false, new ResponseStringLister() {
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // getInt throws JSONException when a field is missing; the catch below
                    // swallows it.
                    int status = json.getInt("status");
                    if (status == 1) {
                        JSONObject resultMap = json.getJSONObject("resultMap");
                        // The arguments are passed in the order ivr, ring, ringtone, matching
                        // showStatus(ivr, ring, status).
                        click.showStatus(resultMap.getInt("ivrStatus"), resultMap.getInt("ringStatus"), resultMap.getInt("ringtoneStatus"));
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onErrorResponse() {

            }
        }).executeTask();
    }

    /**
     * Callback that receives the three status integers.
     */
    public interface OnClickLister {
        public void showStatus(int ivr, int ring, int status);
    }

}
