/*
 * Drives the screen that re-verifies an account before re-binding: it loads the account's security
 * phone and shows a masked form of it, sends an SMS or voice code to that phone, and checks the
 * code the user types. On a good check it opens the phone or email binding page.
 * getBindedSafePhontNum must succeed first, because the send and check calls all read mSafePhone,
 * which only it sets. Each successful send starts a 60-second TimeTask that calls back into
 * onTimeChange and onTimeStop. onTimeStop clears the matching timer field, and that is what lets
 * the next send through.
 */
package cn.talvotor.shell.skt.activity.accountcenter.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.BindSafePhoneResultBean;
import cn.talvotor.shell.skt.activity.accountcenter.views.IGetVerificationForReBindView;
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

public class GetVerificationForReBindPresenter implements
        OnTaskTimeUpdateListener {

    private IGetVerificationForReBindView mView;
    private Context mCtx;
    // ---------定时器---------
    private TimeTask mTimeTask;// 60秒计时器
    /**
     * Kept apart from mTimeTask so the SMS and voice countdowns run and end on their own, and
     * onTimeChange can tell them apart by reference.
     */
    private TimeTask mVoiceTimeTask;// 60秒计时器
    /**
     * Total countdown in milliseconds (60000). With the 1000 ms tick used in countTime, the view
     * gets about one update per second.
     */
    private final long MAX_COUNT_TIME = 60 * 1000;
    // ------------------------
    private String mSafePhone;// 安全手机
    /**
     * Set only for a phone of 11 or more characters, e.g. "12345678901" becomes "123****8901".
     */
    private String mDisSafePhone;// 脱敏显示的安全手机

    /**
     * Read once at construction. Only the part after the first '@' is sent, as "number", with a
     * voice-code request.
     */
    private String mS400;

    /**
     * In the requests, 3 is sent as type "1", 4 as "4" and 5 as "2"; any other value sends no
     * type. In checkVerification, 3 leads to the phone binding page and 4 or 5 to the email page.
     */
    private int mBindType = 0;// 绑定类型

    public GetVerificationForReBindPresenter(Context context,int bindType, IGetVerificationForReBindView view) {
        mCtx = context;
        mView = view;
        mBindType = bindType;

        // Read once here, so later changes to this stored value are not seen by this presenter.
        mS400 = ShareUtils.getSingleData(mCtx,
                "connect_center_account_info",
                "companyName");
    }

    /**
     * 请求验证码
     */
    public void requestGetVerification() {
        // Does nothing while an SMS countdown is running; onTimeStop sets mTimeTask back to null
        // when it ends.
        if (mTimeTask == null || mTimeTask.getLastTime() <= 0) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("mobile", mSafePhone);
            if (mBindType == 3) {
                params.put("type", "1");
            } else if (mBindType == 4) {
                params.put("type", "4");
            } else if(mBindType == 5) {
                params.put("type", "2");
            }
            // Every path through the callbacks below hides this again: in finally on a response,
            // directly on a network error.
            mView.showProgressView(null);
            VolleyLoader.doPostNoProgress(mCtx, SktUrlConstant.SEND_CODE,
                    params, false, new ResponseStringLister() {

                        @Override
                        public void onResponse(String json) {

                            try {
                                BaseBean bean = GsonUtil.gsonToBean(json,
                                        BaseBean.class);
                                // Status 1 means the code was sent; the countdown starts only in
                                // that case.
                                if (1 == bean
                                        .getStatus()) {
                                    mView.showToastMsg(mCtx.getString(R.string.verification_had_send));
                                    // 显示发送语音验证码按钮
                                    mView.setSendVoiceVer();

                                    // 倒计时60秒
                                    countTime(0);

                                } else {
                                    // Uses the server's desc when it has one, else a generic
                                    // send-failed message.
                                    if (TextUtils.isEmpty(bean.getDesc())) {
                                        mView.showToastMsg(mCtx
                                                .getString(R.string.skt_verificatoin_send_failed));
                                    } else {
                                        mView.showToastMsg(bean.getDesc());
                                    }
                                }
                            } catch (Exception e) {
                                // Catches any exception thrown while parsing or reading the
                                // response, so a bad body shows a parse-error message instead of
                                // escaping the callback.
                                mView.showToastMsg(mCtx
                                        .getString(R.string.common_data_resolve_err_str));
                            } finally {
                                mView.hideProgressView();
                            }

                        }

                        @Override
                        public void onErrorResponse() {
                            mView.hideProgressView();
                            mView.showToastMsg(mCtx
                                    .getString(R.string.net_error_tip));
                        }
                    });
        }

    }

    /**
     * 60秒倒计时
     */
    private void countTime(int type) {

        // Type 0 is the SMS timer, anything else the voice timer. A timer is created only when its
        // field is null, so a second call while it runs does not restart it.
        if (type == 0) {
            if (this.mTimeTask == null) {
                mTimeTask = new TimeTask(MAX_COUNT_TIME,
                        1000, this);
                mTimeTask.start();
            }
        } else {
            if (this.mVoiceTimeTask == null) {
                mVoiceTimeTask = new TimeTask(MAX_COUNT_TIME,
                        1000, this);
                mVoiceTimeTask.start();
            }
        }
    }

    @Override
    public void onTimeChange(TimeTask timer, long time) {
        // Picks the timer by reference, because both countdowns report to this one listener.
        if (timer == mTimeTask) {
            // Shows the whole seconds left, e.g. 45000 ms gives "(45)", and passes false.
            // onTimeStop later passes true with the plain label.
            mView.setGetVerificationStr(
                    mCtx.getString(R.string.text_send_verification) + "("
                            + mTimeTask.getLastTime() / 1000 + ")", false);
        } else if (timer == mVoiceTimeTask) {
            long curTime = mVoiceTimeTask.getLastTime() / 1000;
            // Pads to two digits, e.g. 7 gives "07" and 12 stays "12".
            String curStrTime = curTime < 10 ? ("0" + curTime) : String
                    .valueOf(curTime);
            mView.setVoiceVerCount(curStrTime);
        }
    }

    /**
     * Pausing changes nothing on screen.
     */
    @Override
    public void onTimePause(TimeTask timer, long time) {

    }

    @Override
    public void onTimeStop(TimeTask timer, long time) {
        if (timer == mTimeTask) {
            mView.setGetVerificationStr(
                    mCtx.getString(R.string.text_send_verification), true);
            // Clearing the field reopens the guard in requestGetVerification and lets countTime(0)
            // build a new timer.
            mTimeTask = null;
        } else if (timer == mVoiceTimeTask) {
            mView.setSendVoiceVer();
            // Clearing the field reopens the guard in sendVoiceVerification and lets countTime(1)
            // build a new timer.
            mVoiceTimeTask = null;
        }
    }

    /**
     * 检查验证码
     */
    public void checkVerification() {
        String verCode = mView.getInputVerification();
        // An empty code only shows a prompt; no request is made.
        if (TextUtils.isEmpty(verCode)) {
            mView.showToastMsg(mCtx.getString(R.string.input_check_code));
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            // This endpoint takes the phone under "phone", while the send endpoints take it under
            // "mobile".
            params.put("phone", mSafePhone);
            params.put("identifyCode", verCode);
            if (mBindType == 3) {
                params.put("type", "1");
            } else if (mBindType == 4) {
                params.put("type", "4");
            } else if(mBindType == 5) {
                params.put("type", "2");
            }
            mView.showProgressView(null);
            VolleyLoader.doPostNoProgress(mCtx,
                    SktUrlConstant.CHECK_PHONE_OR_EMAIL, params, false,
                    new ResponseStringLister() {

                        @Override
                        public void onResponse(String json) {

                            try {
                                BaseBean phoneBean = GsonUtil.gsonToBean(json,
                                        BaseBean.class);
                                if (1 == phoneBean
                                        .getStatus()) {
                                    if (4 == mBindType || 5 == mBindType) {
                                        mView.startBindEmailPage(mBindType);
                                    } else if (3 == mBindType){
                                        mView.startBindPhonePage();
                                    }
                                    // Runs after the next page is started on every success,
                                    // whatever the bind type.
                                    mView.backPreviewPage();
                                } else {
                                    if (TextUtils.isEmpty(phoneBean.getDesc())) {
                                        mView.showToastMsg(mCtx
                                                .getString(R.string.check_code_activity_check_code_faile));
                                    } else {
                                        mView.showToastMsg(phoneBean.getDesc());
                                    }
                                }
                            } catch (Exception e) {
                                mView.showToastMsg(mCtx
                                        .getString(R.string.common_data_resolve_err_str));
                            } finally {
                                mView.hideProgressView();
                            }

                        }

                        @Override
                        public void onErrorResponse() {
                            mView.hideProgressView();
                            mView.showToastMsg(mCtx
                                    .getString(R.string.net_error_tip));
                        }
                    });
        }
    }

    /**
     * 获取用户已绑定的安全手机
     */
    public void getBindedSafePhontNum() {

        mView.showProgressView(null);
        // Posts with no parameters and uses the overload without the boolean flag.
        VolleyLoader.doPostNoProgress(mCtx, SktUrlConstant.GET_SECURITY_PHONE,
                null, new ResponseStringLister() {

                    @Override
                    public void onResponse(String json) {

                        try {
                            BindSafePhoneResultBean phoneBean = GsonUtil
                                    .gsonToBean(json,
                                            BindSafePhoneResultBean.class);
                            if (1 == phoneBean
                                    .getStatus()) {
                                mSafePhone = phoneBean.getResultMap()
                                        .getSecurityPhone();
                                // A phone shorter than 11 characters is treated like a missing
                                // one: a toast is shown and the page is left.
                                if (!TextUtils.isEmpty(mSafePhone)
                                        && mSafePhone.length() >= 11) {
                                    // Keeps all but the last 8 characters, masks the next 4 and
                                    // keeps the last 4, e.g. "12345678901" gives "123" + "****" +
                                    // "8901".
                                    mDisSafePhone = mSafePhone.substring(0,
                                            mSafePhone.length() - 8)
                                            + "****"
                                            + mSafePhone.substring(mSafePhone
                                            .length() - 4);
                                    mView.setDiscrenAccount(mDisSafePhone);
                                } else {
                                    mView.showToastMsg(mCtx
                                            .getString(R.string.skt_get_safe_phone_failed));
                                    mView.backPreviewPage();
                                }

                            } else {

                                if (TextUtils.isEmpty(phoneBean.getDesc())) {
                                    mView.showToastMsg(mCtx
                                            .getString(R.string.skt_get_safe_phone_failed));
                                } else {
                                    mView.showToastMsg(phoneBean.getDesc());
                                }

                                // Every failure in this method leaves the page, because the later
                                // steps cannot work without mSafePhone.
                                mView.backPreviewPage();
                            }
                        } catch (Exception e) {
                            mView.showToastMsg(mCtx
                                    .getString(R.string.common_data_resolve_err_str));
                            mView.backPreviewPage();
                        } finally {
                            mView.hideProgressView();
                        }

                    }

                    @Override
                    public void onErrorResponse() {
                        mView.hideProgressView();
                        mView.showToastMsg(mCtx
                                .getString(R.string.net_error_tip));
                        // A network error also leaves the page, after the message.
                        mView.backPreviewPage();
                    }
                });

    }

    /**
     * 发送语音验证码
     */
    public void sendVoiceVerification() {

        // Does nothing while a voice countdown is running; onTimeStop sets mVoiceTimeTask back to
        // null when it ends.
        if (mVoiceTimeTask == null || mVoiceTimeTask.getLastTime() <= 0) {
            // The stored value has the form "<day>###<count>", written after each successful voice
            // send.
            String saveData = ShareUtils.getSingleData(mCtx,
                    "count_voice_code");
            String curDay = DateUtils.getSystemDate();
            int count = 0;
            // If the stored entry is from an earlier day, it is deleted and the count starts again
            // at 0.
            if (saveData.contains(curDay)) {
                String[] datas = saveData.split("###");
                count = Integer.parseInt(datas[1]);
            } else {
                ShareUtils.deleteSingleData(mCtx,
                        "count_voice_code");
            }

            // The count is read before sending, so stored counts 0 to 5 are allowed and a stored 6
            // blocks. That gives at most six successful voice sends a day.
            if (count > 5) {
                mView.showAlertDialog(null,
                        mCtx.getString(R.string.text_get_voice_ver_out_limit_today),
                        mCtx.getString(R.string.common_confirm), null);
            } else {
                HashMap<String, String> params = new HashMap<String, String>();
                // Final copy so the anonymous callback can store count + 1 after a success.
                final int finalCount = count;

                if (mBindType == 3) {
                    params.put("type", "1");
                } else if (mBindType == 4) {
                    params.put("type", "4");
                } else if(mBindType == 5) {
                    params.put("type", "2");
                }
                params.put("mobile", mSafePhone);
                // Takes the text after the first '@'. If there is no '@', indexOf returns -1 and
                // the whole string is sent.
                params.put("number", mS400.substring(mS400.indexOf("@") + 1,
                        mS400.length()));

                mView.showProgressView(null);
                VolleyLoader.doPostNoProgress(mCtx,
                        SktUrlConstant.SEND_VOIP_CODE, params,
                        new ResponseStringLister() {

                            @Override
                            public void onResponse(String json) {
                                // Progress is hidden at the start of the response here, not in a
                                // finally block as in the other requests.
                                mView.hideProgressView();

                                try {
                                BaseBean bean = GsonUtil.gsonToBean(json,
                                        BaseBean.class);
                                if (1 == bean
                                        .getStatus()) {
                                    // 60秒倒计时
                                    countTime(1);

                                    // The daily count goes up only when the server reports
                                    // success, so failed sends do not use up the limit.
                                    ShareUtils.saveSingleData(
                                            mCtx,
                                            "count_voice_code",
                                            (curDay + "###" + (finalCount + 1)));

                                    mView.showToastMsg(mCtx
                                            .getString(R.string.skt_void_code_request_success));
                                } else {

                                    if (TextUtils.isEmpty(bean.getDesc())) {
                                        mView.showToastMsg(mCtx
                                                .getString(R.string.please_try_again));
                                    } else {
                                        mView.showToastMsg(bean.getDesc());
                                    }

                                }
                                } catch (Exception e) {
                                    // A response that cannot be parsed shows only a message; no
                                    // countdown starts and the count is not saved.
                                    mView.showToastMsg(mCtx
                                            .getString(R.string.common_data_resolve_err_str));
                                }
                            }

                            @Override
                            public void onErrorResponse() {
                                // A network error here only hides the progress, with no message,
                                // unlike the other requests.
                                mView.hideProgressView();
                            }
                        });
            }
        }

    }

}
