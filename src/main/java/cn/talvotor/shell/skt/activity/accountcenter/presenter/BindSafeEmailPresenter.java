/*
 * Presenter for binding a security email: it requests a verification code for the email entered in
 * the view, runs a 60-second countdown on the send button, and then posts the email and the typed
 * code to bind it. mTimeTask is the shared state: while it is non-null and has time left, new code
 * requests are ignored, and onTimeStop clears it to allow the next one. The countdown starts only
 * after the server confirms the code was sent.
 */
package cn.talvotor.shell.skt.activity.accountcenter.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.views.IBindSafeEmailView;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.unicomcenter.api.task.TimeTask;
import cn.talvotor.shell.unicomcenter.api.task.VolleyLoader;
import cn.talvotor.shell.unicomcenter.api.task.listener.OnTaskTimeUpdateListener;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.data.common.BaseBean;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import java.util.HashMap;

public class BindSafeEmailPresenter implements OnTaskTimeUpdateListener {
    private Context mCtx;
    private IBindSafeEmailView mView;
    private TimeTask mTimeTask;
    /**
     * Countdown length in milliseconds. With the 1000 ms tick in countTime, the button counts down
     * 60 seconds.
     */
    private final long MAX_COUNT_TIME = 60000;
    /**
     * Selects the code type sent to the server: 4 sends type "5", and any other value sends "3".
     */
    private int mBindType;

    public BindSafeEmailPresenter(Context ctx,IBindSafeEmailView iView, int bindType){
        this.mCtx = ctx;
        this.mView = iView;
        this.mBindType = bindType;
    }

    /**
     * 请求获取验证码
     */
    public void requestGetVerification(){
        // A countdown still running blocks another send.
        if(mTimeTask != null && mTimeTask.getLastTime() > 0){
            return;
        }
        String emailAddress = mView.getDiscrenAccount();
        // An empty email does nothing: no toast and no request.
        if(!TextUtils.isEmpty(emailAddress)){
            if(!emailAddress.contains("@") || !emailAddress.contains(".") || emailAddress.indexOf("@") > emailAddress.lastIndexOf(".")){
                mView.showToastMsg(mCtx.getString(R.string.register_init_data_activity_email_format_wrong));
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("email",emailAddress);
            // bind type 4 requests code type 5, otherwise type 3
            if(mBindType == 4){
                params.put("type","5");
            }else{
                params.put("type","3");
            }
            mView.showProgressView(null);
            VolleyLoader.doPostNoProgress(mCtx, SktUrlConstant.SEND_CODE, params,false,new ResponseStringLister() {
                @Override
                public void onResponse(String response) {
                    try{
                        BaseBean bean = GsonUtil.gsonToBean(response,BaseBean.class);
                        if(1 == bean.getStatus().intValue()){
                            mView.showToastMsg(mCtx.getString(R.string.verification_had_send));
                            // The countdown starts only on status 1, so a failed send leaves the
                            // button active.
                            countTime();
                        }else{
                            if(TextUtils.isEmpty(bean.getDesc())){
                                mView.showToastMsg(mCtx.getString(R.string.skt_verificatoin_send_failed));
                            }else{
                                mView.showToastMsg(bean.getDesc());
                            }
                        }
                    }catch (Exception e){
                        mView.showToastMsg(mCtx.getString(R.string.common_data_resolve_err_str));
                    }finally {
                        mView.hideProgressView();
                    }
                }

                @Override
                public void onErrorResponse() {
                    mView.hideProgressView();
                    mView.showToastMsg(mCtx.getString(R.string.net_error_tip));
                }
            });
        }
    }

    /**
     * 开启获取验证码倒计时
     */
    private void countTime(){
        // Creates a task only when none is running, so a second call never starts a parallel
        // countdown.
        if(null == mTimeTask){
            mTimeTask = new TimeTask(MAX_COUNT_TIME,1000,this);
            mTimeTask.start();
        }
    }

    /**
     * 获取验证码定时器回调
     * @param task    定时器
     */
    @Override
    public void onTimeChange(TimeTask task, long curTime) {
        // The label shows the remaining whole seconds, for example 59000 ms shows as "(59)", and
        // the button stays disabled.
        mView.setGetVerificationStr(mCtx.getString(R.string.text_send_verification)+"("+mTimeTask.getLastTime()/1000+")",false);
    }

    /**
     * 获取验证码定时器回调
     * @param task    定时器
     */
    @Override
    public void onTimeStop(TimeTask task,long endTime) {
        mView.setGetVerificationStr(mCtx.getString(R.string.text_send_verification),true);
        // Clearing the task lets requestGetVerification send again.
        mTimeTask = null;
    }


    @Override
    public void onTimePause(TimeTask task, long pauseTime) {

    }


    /**
     * 检查邮箱和验证码
     */
    public void checkVerification(){
        // The email and code are sent as the view returns them, with no local checks.
        HashMap<String, String> params = new HashMap<>();
        params.put("email",mView.getDiscrenAccount());
        params.put("identifyCode",mView.getInputVerification());
        mView.showProgressView(null);
        VolleyLoader.doPostNoProgress(mCtx, SktUrlConstant.BIND_SECURITY_EMAIL, params,false,new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                try{
                    BaseBean bean = GsonUtil.gsonToBean(response,BaseBean.class);
                    if(1 == bean.getStatus().intValue()){
                        // Status 1 means the code matched and the view goes back to the previous
                        // page.
                        mView.backPreviewPage();
                    }else{
                        if(TextUtils.isEmpty(bean.getDesc())){
                            mView.showToastMsg(mCtx.getString(R.string.check_code_activity_check_code_faile));
                        }else{
                            mView.showToastMsg(bean.getDesc());
                        }
                    }
                }catch (Exception e){
                    mView.showToastMsg(mCtx.getString(R.string.common_data_resolve_err_str));
                }finally {
                    mView.hideProgressView();
                }
            }

            @Override
            public void onErrorResponse() {
                mView.hideProgressView();
                mView.showToastMsg(mCtx.getString(R.string.net_error_tip));
            }
        });
    }

}
