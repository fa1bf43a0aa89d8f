/*
 * Drives the two steps of password recovery: requesting a verification code, then checking the
 * code the user enters. Both methods read the account from the view and choose the email or the
 * phone endpoint by whether the account contains "@". They show progress, post through OkHttpUtil
 * and hide progress again on every outcome. A reply that parses as a JSON object without an
 * "error" key counts as success. The context must be an Activity, because it is cast for each
 * post.
 */
package cn.talvotor.shell.unicomcenter.activity.login.presenter;

import android.app.Activity;
import android.content.Context;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.login.views.IFindPwdView;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 *
 * 找回密码类
 *
 */
public class FindPwdPresenter {

    private Context mContext;
    private IFindPwdView mFindPwdView;

    public FindPwdPresenter(Context context, IFindPwdView findPwdView) {
        this.mContext = context;
        this.mFindPwdView = findPwdView;
    }

    /**
     * 请求验证码
     */
    public void getCheckCode() {
        //请求验证码
        //获取手机号码或者邮箱
        String phoneOrEmail = mFindPwdView.getAccount();
        HashMap<String, String> params = new HashMap<>();
        String url;
        //根据用户填写的内容是邮箱还是手机号码组装不同的参数请求不同的接口
        if (phoneOrEmail.contains("@")) { //邮箱
            url = "mobileApp/findPasswordByEmail";
            params.put("emailAddress", phoneOrEmail);
        } else {//手机
            url = "mobileApp/findPassword";
            params.put("mobilePhone", phoneOrEmail);
        }
        mFindPwdView.displayProgress();
        // The cast to Activity throws ClassCastException at call time if the presenter was built
        // with a non-Activity context.
        OkHttpUtil.post((Activity) mContext, url, params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONTokener jsonParser = new JSONTokener(result);
                    // nextValue returns a JSONObject only for a reply that starts with "{". An
                    // array or a bare value makes the cast fail, and the catch below then shows
                    // the generic failure tip.
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    mFindPwdView.hiddenProgress();
                    if (!person.has("error")) {
                        mFindPwdView.displayGetCodeSuccess();
                    } else {
                        // optString returns "" for an absent key, so only an explicit "1" selects
                        // the no-such-user message. Every other error shows the generic code
                        // failure.
                        if (person.optString("inexistentMobilePhone").equals("1")) {
                            mFindPwdView.displayTips(mContext.getString(R.string.gth_find_login_pwd_no_user));
                        } else {
                            mFindPwdView.displayTips(mContext.getString(R.string.check_code_activity_check_code_faile));
                        }
                    }
                } catch (JSONException | ClassCastException e) {
                    mFindPwdView.hiddenProgress();
                    mFindPwdView.displayTips(mContext.getString(R.string.check_code_activity_check_code_faile));
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mFindPwdView.hiddenProgress();
                // Transport failures pass the transport's own message to the view instead of a
                // string resource.
                mFindPwdView.displayTips(errorMsg);
            }
        });
    }

    /**
     * 开始验证验证码
     */
    public void checkCode() {
        String regContentParam = mFindPwdView.getAccount();
        // The account and code are read before posting. The callback hands these same values to
        // checkCodeSuccess, so later edits in the view do not affect what is passed on.
        String securityCode = mFindPwdView.getCode();
        mFindPwdView.displayProgress();
        HashMap<String, String> params = new HashMap<>();
        String url;
        if (regContentParam.contains("@")) {
            url = "mobileApp/findPasswordVerifySecurityCodeByEmail";
            params.put("emailAddress", regContentParam);
        } else {
            url = "mobileApp/findPasswordVerifySecurityCode";
            params.put("mobilePhone", regContentParam);
        }
        // The code is sent under the same key for both the email and the phone endpoint.
        params.put("securityCode", securityCode);
        OkHttpUtil.post((Activity) mContext, url, params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONTokener jsonParser = new JSONTokener(result);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    mFindPwdView.hiddenProgress();
                    if (!person.has("error")) {
                        // Only this path hands the verified account and code back to the view for
                        // the next recovery step.
                        mFindPwdView.checkCodeSuccess(regContentParam, securityCode);
                    } else {
                        mFindPwdView.displayTips(mContext.getString(R.string.check_code_activity_check_code_faile));
                    }
                } catch (JSONException | ClassCastException e) {
                    mFindPwdView.hiddenProgress();
                    mFindPwdView.displayTips(mContext.getString(R.string.check_code_activity_check_code_faile));
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mFindPwdView.hiddenProgress();
                mFindPwdView.displayTips(errorMsg);
            }
        });
    }
}
