/*
 * Handles the first step of password recovery. It loads a picture captcha, checks the entered
 * login account and captcha with the server, then chooses the recovery flow from the account text.
 * Mobile numbers and emails go to one flow. Accounts of the form boss@400 followed by digits
 * trigger a number-status lookup whose result sets the flag passed to startFindPasswordOf400. One
 * UUID, made at construction, ties the captcha image to the check request.
 */
package cn.talvotor.shell.skt.activity.accountcenter.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.NumberStatus;
import cn.talvotor.shell.skt.activity.accountcenter.views.ICheckAccountForFindPasswordView;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.utils.CommonUtils;
import cn.talvotor.shell.unicomcenter.api.UrlConstant;
import cn.talvotor.shell.unicomcenter.api.task.VolleyLoader;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.RegexUtils;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import java.util.HashMap;

public class CheckAccountForFindPasswordPresenter {
    private Context mCtx;
    private ICheckAccountForFindPasswordView mView;
    /**
     * Generated once per presenter and sent as unique in both the captcha image URL and the
     * account check, so both refer to the same captcha.
     */
    private final String mRequestUuid;

    public CheckAccountForFindPasswordPresenter(Context iCtx, ICheckAccountForFindPasswordView iView) {
        mCtx = iCtx;
        mView = iView;
        mRequestUuid = CommonUtils.generateUUID();
    }

    public void requestVerficationCode(){
        mView.setVerficationCodeImg(UrlConstant.GET_CHECK_PIC + "?unique=" + mRequestUuid);
    }

    /**
     * Rejects an empty account or captcha with a tip before any request is made.
     */
    public void checkLoginAccount(){
        //对输入的登录账号进行校验
        final String loginAccount = mView.getLoginAccount();
        String verficationCode = mView.getVerficationCode();
        if(TextUtils.isEmpty(loginAccount)){
            mView.displayTips(mCtx.getString(R.string.skt_input_login_account_not_null));
            return;
        }
        if(TextUtils.isEmpty(verficationCode)){
            mView.displayTips(mCtx.getString(R.string.check_code_activity_check_code_not_null));
            return;
        }

        mView.showProgressView(null);
        HashMap<String, String> params = new HashMap<>();
        params.put("loginAccount", loginAccount);
        params.put("picCode", verficationCode);
        params.put("unique", mRequestUuid);
        VolleyLoader.doPostNoProgress(mCtx, UrlConstant.GET_LOGIN_NAME, params, false, new ResponseStringLister(){
            @Override
            public void onResponse(String response) {
                mView.hideProgressView();
                // The response body is not read; after any successful network reply the flow is
                // chosen from the account text alone.
                if(loginAccount.matches(RegexUtils.RX_MobilePhone) || loginAccount.matches(RegexUtils.RX_Mail)){
                    mView.startFindPasswordOfGth();
                }else if(loginAccount.contains("@400")){
                    String[] splitAccount = loginAccount.split("@400");
                    // Needs exactly one four-character part before "@400". Example: "boss@4001234"
                    // splits into "boss" and "1234" and goes on to the status lookup;
                    // "abcd@4001234" gets the contact-admin tip; "boss@400" yields one part, since
                    // split drops trailing empties, and gets the invalid-account tip.
                    if(splitAccount.length == 2 && splitAccount[0].length() == 4){
                        if(splitAccount[0].equals("boss")){
                            //查询该号码是否是融合号
                            mView.showProgressView(null);
                            checkAccountIsAgent(loginAccount);
                        }else{
                            mView.displayTips("请联系管理员同步密码");
                        }
                    }else{
                        mView.displayTips("请输入正确的账号");
                    }
                }else{
                    mView.displayTips("请输入正确的账号");
                }
            }

            @Override
            public void onErrorResponse() {
                mView.hideProgressView();
                mView.showToastMsg(mCtx.getString(R.string.net_error_tip));
            }
        });
    }

    private void checkAccountIsAgent(final String loginName){
        HashMap<String, String> params = new HashMap<>();
        // Sends the text after the first '@', e.g. "boss@4001234" yields "4001234".
        params.put("number", loginName.substring(loginName.indexOf("@") + 1, loginName.length()));
        VolleyLoader.doPostNoProgress(mCtx, SktUrlConstant.GET_NUMBER_STATUS, params, new ResponseStringLister(){
            @Override
            public void onResponse(String response) {
                try{
                    mView.hideProgressView();
                    NumberStatus numberStatus = GsonUtil.gsonToBean(response, NumberStatus.class);
                    if(1 == numberStatus.getStatus()){
                        // With status 1, a missing result map passes false; otherwise the flag is
                        // true only when personStatus equals 2.
                        if(numberStatus.getResultMap() == null){
                            mView.startFindPasswordOf400(loginName, false);
                        }else{
                            mView.startFindPasswordOf400(loginName, numberStatus.getResultMap().getPersonStatus() == 2 ? true : false);
                        }
                    }else {
                        if(TextUtils.isEmpty(numberStatus.getDesc())){
                            mView.showToastMsg(mCtx.getString(R.string.please_try_again));
                        }else{
                            mView.showToastMsg(numberStatus.getDesc());
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    mView.showToastMsg(mCtx.getString(R.string.common_data_resolve_err_str));
                }
            }

            @Override
            public void onErrorResponse() {
                mView.hideProgressView();
            }
        });
    }
}
