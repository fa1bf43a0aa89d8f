/*
 * Drives a screen that binds a security phone number: it sends an SMS verification code, can
 * request a voice code, and posts the entered code to bind the number, reporting every outcome
 * through the view. Two TimeTask countdowns of 60 seconds with one-second ticks throttle resends.
 * The presenter listens to both and tells them apart by reference, updating the button text or the
 * voice counter on each tick. On stop it clears the field so a new countdown can start. Voice
 * requests are also capped per day by a counter kept in ShareUtils storage under
 * "count_voice_code", and a successful SMS send enables the voice option via setSendVoiceVer.
 */
package cn.talvotor.shell.skt.activity.accountcenter.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.views.IBindSafePhoneView;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.unicomcenter.api.task.TimeTask;
import cn.talvotor.shell.unicomcenter.api.task.VolleyLoader;
import cn.talvotor.shell.unicomcenter.api.task.listener.OnTaskTimeUpdateListener;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.data.common.BaseBean;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import java.util.HashMap;

public class BindSafePhonePresenter implements OnTaskTimeUpdateListener {

    private Context mCtx;
    private IBindSafePhoneView mView;
    /**
     * Request type: 0 is sent to the SMS endpoint as type "0", and any other value is sent as "1".
     */
    private int mType;
    /**
     * Read from stored account info; the text after its first '@' is sent as the number for voice
     * code requests.
     */
    private String mS400Num;
    /**
     * Countdown length in milliseconds (60 s), shared by both timers.
     */
    private final long MAX_COUNT_TIME = 60 * 1000;
    /**
     * Non-null while an SMS countdown exists; onTimeStop resets it to null.
     */
    private TimeTask mTimeTask;
    private TimeTask mVoiceTimeTask;

    public BindSafePhonePresenter(Context context, IBindSafePhoneView iBindSafePhoneView, int requestType) {
        mCtx = context;
        mView = iBindSafePhoneView;
        mType = requestType;
        String numberAccount = ShareUtils.getSingleData(context, "connect_center_account_info", "companyName");
        mS400Num = numberAccount;
    }


    /**
     * Checks the phone field, then posts to SEND_CODE; on status 1 it starts the SMS countdown,
     * otherwise it shows the server's desc or a default failure text. The progress view is hidden
     * in finally, so a parse error also clears it.
     */
    public void requestGetVerification() {
        String phoneNum = mView.getDiscrenAccount();
        if (TextUtils.isEmpty(phoneNum)) {
            mView.showToastMsg(mCtx.getString(R.string.tips_input_mobile_phone));
            return;
        }

        // Ignores taps while the SMS countdown still has time left, so no resend can happen within
        // 60 s.
        if (mTimeTask != null && mTimeTask.getLastTime() > 0) {
            return;
        }


        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phoneNum);
        // Example: mType 0 sends "0"; mType 2 sends "1".
        params.put("type", mType == 0 ? "0" : "1");
        mView.showProgressView(null);
        VolleyLoader.doPostNoProgress(mCtx, SktUrlConstant.SEND_CODE, params, false, new ResponseStringLister() {
            @Override
            public void onResponse(String rst) {
                try {
                    BaseBean bean = GsonUtil.gsonToBean(rst, BaseBean.class);
                    if (1 == bean.getStatus()) {
                        mView.showToastMsg(mCtx.getString(R.string.verification_had_send));
                        //发送了获取验证码
                        mView.setSendVoiceVer();
                        // Starts the 60 s SMS countdown; nothing happens if one already exists.
                        countTime(0);
                    } else {
                        if (TextUtils.isEmpty(bean.getDesc())) {
                            mView.showToastMsg(mCtx.getString(R.string.skt_verificatoin_send_failed));
                        } else {
                            mView.showToastMsg(bean.getDesc());
                        }
                    }
                } catch (Exception e) {
                    mView.showToastMsg(mCtx.getString(R.string.common_data_resolve_err_str));
                } finally {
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

    // type 0: SMS code countdown, type 1: voice code countdown
    private void countTime(int type) {
        // Each timer is created only when its field is null, so a repeated call during a running
        // countdown neither restarts nor duplicates it.
        if (type == 0) {
            if (mTimeTask == null) {
                mTimeTask = new TimeTask(MAX_COUNT_TIME, 1000L, this);
                mTimeTask.start();
            }
        } else if (1 == type) {
            if (mVoiceTimeTask == null) {
                mVoiceTimeTask = new TimeTask(MAX_COUNT_TIME, 1000L, this);
                mVoiceTimeTask.start();
            }
        }
    }

    @Override
    public void onTimeChange(TimeTask task, long etime) {
        // On each tick the SMS button text gets the remaining whole seconds appended, e.g. 45000
        // ms left gives "(45)", and false is passed as the second argument, while onTimeStop
        // passes true.
        if (task == mTimeTask) {
            mView.setGetVerificationStr(
                    mCtx.getString(R.string.text_send_verification) +
                            "(" + mTimeTask.getLastTime() / 1000 + ")", false);
        } else if (task == mVoiceTimeTask) {
            long lastTime = mVoiceTimeTask.getLastTime() / 1000;
            // Zero-pads single digits: 7 s left shows "07", 12 s shows "12".
            mView.setVoiceVerCount(lastTime < 10 ? "0" + lastTime : String.valueOf(lastTime));
        }
    }

    @Override
    public void onTimeStop(TimeTask task, long etime) {
        if (task == mTimeTask) {
            mView.setGetVerificationStr(mCtx.getString(R.string.text_send_verification), true);
            // Clearing the reference lets requestGetVerification and countTime start a fresh
            // countdown.
            mTimeTask = null;
        } else if (task == mVoiceTimeTask) {
            mView.setSendVoiceVer();
            mVoiceTimeTask = null;
        }
    }

    @Override
    public void onTimePause(TimeTask task, long etime) {

    }

    /**
     * Returns silently when the phone or code field is empty; on status 1 the view navigates back,
     * otherwise the desc or a default failure message is shown.
     */
    public void checkVerification() {
        String phoneNum = mView.getDiscrenAccount();
        String reason = mView.getInputVerification();
        if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(reason)) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        mView.showProgressView(null);
        params.put("mobile", phoneNum);
        params.put("identifyCode", reason);
        VolleyLoader.doPostNoProgress(mCtx, SktUrlConstant.BIND_SECURITY_PHONE, params, false, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                try {
                    BaseBean bean = GsonUtil.gsonToBean(response, BaseBean.class);
                    if (1 == bean.getStatus()) {
                        mView.backPreviewPage();
                    } else {
                        if (TextUtils.isEmpty(bean.getDesc())) {
                            mView.showToastMsg(mCtx.getString(R.string.check_code_activity_check_code_faile));
                        } else {
                            mView.showToastMsg(bean.getDesc());
                        }
                    }
                } catch (Exception e) {
                    mView.showToastMsg(mCtx.getString(R.string.common_data_resolve_err_str));
                } finally {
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

    public void sendVoiceVerification() {
        // Blocks a new voice request while the voice countdown is still running.
        if (mVoiceTimeTask != null && mVoiceTimeTask.getLastTime() > 0) {
            return;
        }

        //语音验证码验证
        final String phoneNum = mView.getDiscrenAccount();
        if (TextUtils.isEmpty(phoneNum)) {
            return;
        }

        String saveData = ShareUtils.getSingleData(mCtx, "count_voice_code");
        final String curDay = DateUtils.getSystemDate();
        int count = 0;
        // The stored value has the form day###count. If it is for today, the count after ### is
        // reused; otherwise the old entry is deleted and counting restarts at 0. Example: today's
        // entry "D###3" gives count 3.
        if (saveData.contains(curDay)) {
            count = Integer.parseInt(saveData.split("###")[1]);
        } else {
            ShareUtils.deleteSingleData(mCtx, "count_voice_code");
        }

        // Counts 0 through 5 pass, so up to six successful voice requests are allowed per day
        // before the limit dialog shows.
        if (count > 5) {
            mView.showAlertDialog(null, mCtx.getString(R.string.text_get_voice_ver_out_limit_today), mCtx.getString(R.string.common_confirm), null);
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        final int finalCount = count;
        params.put("type", "0");
        params.put("mobile", phoneNum);
        // Sends the text after the first '@'; with no '@', indexOf gives -1 and the whole string
        // is sent.
        params.put("number", mS400Num.substring(mS400Num.indexOf("@") + 1, mS400Num.length()));
        mView.showProgressView(null);
        VolleyLoader.doPostNoProgress(mCtx, SktUrlConstant.SEND_VOIP_CODE, params, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                // Progress is hidden before parsing, so it is cleared on success, failure and
                // parse errors alike.
                mView.hideProgressView();
                try {
                    BaseBean bean = GsonUtil.gsonToBean(response, BaseBean.class);
                    if (1 == bean.getStatus()) {
                        countTime(1);
                        // Only a successful request raises the day's count, e.g. "D###3" becomes
                        // "D###4".
                        ShareUtils.saveSingleData(mCtx, "count_voice_code", curDay + "###" + (finalCount + 1));
                        mView.showToastMsg(mCtx.getString(R.string.skt_void_code_request_success));
                    } else {
                        if (TextUtils.isEmpty(bean.getDesc())) {
                            mView.showToastMsg(mCtx.getString(R.string.please_try_again));
                        } else {
                            mView.showToastMsg(bean.getDesc());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mView.showToastMsg(mCtx.getString(R.string.common_data_resolve_err_str));
                }
            }

            @Override
            public void onErrorResponse() {
                // A network failure only hides the progress view and shows no message.
                mView.hideProgressView();
            }
        });
    }
}
