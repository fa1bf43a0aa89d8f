/*
 * Checks the user's current password with the server before letting the user go on.
 * checkOriginalPassword posts it to the validation endpoint; any JSON object without an "error"
 * key counts as a match, so the view opens the next screen and shows a success tip. An "error" key
 * shows a wrong-password tip, and a request failure shows the message it returns.
 */
package cn.talvotor.shell.unicomcenter.activity.common.mycenter.presenter;

import android.app.Activity;
import android.content.Context;

import cn.talvotor.shell.unicomcenter.activity.common.mycenter.views.VerifyOriginalPasswordView;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VerifyOriginalPasswordPresenter {
    private Context context;
    private VerifyOriginalPasswordView mVerifyOriginalPasswordView;
    public VerifyOriginalPasswordPresenter(Context c, VerifyOriginalPasswordView view){
        context=c;
        mVerifyOriginalPasswordView=view;
    }

    public void checkOriginalPassword(String mPassword){
        HashMap<String, String> params = new HashMap<>();
        String url = "mobileApp/validateOldPassword";
        params.put("oldPassword", mPassword);
        OkHttpUtil.post((Activity)context, url, params, new OkHttpResponseListener() {

            @Override
            public void onSuccess(String result) {
                // The progress is cancelled on both success and failure, before the result is
                // read.
                DialogUtil.cancelProgress();
                try {
                    JSONTokener jsonParser = new JSONTokener(result);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    // Parsing comes before this dismiss, so a JSONException skips the dismiss and
                    // shows no tip.
                    DialogBuilder.dismissDialog();
                    // Only whether the key exists matters; its value is not read.
                    if (!person.has("error")) {
                        mVerifyOriginalPasswordView.startActivity();
                        mVerifyOriginalPasswordView.disPlayTips("验证成功");
                    } else {
                        mVerifyOriginalPasswordView.disPlayTips("请输入正确的原密码");
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFail(String msg) {
                DialogUtil.cancelProgress();
                mVerifyOriginalPasswordView.disPlayTips(msg);
            }
        });
    }

}
