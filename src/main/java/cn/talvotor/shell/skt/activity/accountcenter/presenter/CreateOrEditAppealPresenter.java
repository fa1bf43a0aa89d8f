/*
 * Drives an appeal form for a number: it checks a new safe phone, asks a server to send an SMS or
 * voice code, runs a 60-second countdown for each kind of code, and lets the user pick a phone
 * type whose required document pictures are shown. The view calls initPageView first, then the
 * request, phone-type and submit methods; each server reply comes back through a
 * ResponseStringLister callback that hides the progress view and updates the view. mPhoneType and
 * mCommonList are shared by the phone-type and submit steps, while mTimeTask and mVoiceTimeTask
 * are shared with the TimeTask callbacks below.
 */
package cn.talvotor.shell.skt.activity.accountcenter.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.ImageUploadBean;
import cn.talvotor.shell.skt.activity.accountcenter.views.ICreateOrEditAppealView;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.data.CommonBean;
import cn.talvotor.shell.skt.data.UploadPicBean;
import cn.talvotor.shell.unicomcenter.api.task.TimeTask;
import cn.talvotor.shell.unicomcenter.api.task.VolleyLoader;
import cn.talvotor.shell.unicomcenter.api.task.listener.OnTaskTimeUpdateListener;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.data.common.BaseBean;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * create or edit data for appeal
 */
public class CreateOrEditAppealPresenter extends BasePaperPicPresenter implements OnTaskTimeUpdateListener {

    private Context mCtx;
    /**
     * Raw number that may carry a prefix ending in "@"; every request strips the text up to and
     * including the first "@".
     */
    private String mS400Num;
    private ICreateOrEditAppealView mView;
    private boolean mIsEdit;
    private int mState;
    private String mRefuseReason;
    /**
     * Key of the selected CommonBean in mCommonList; submitAppealData uses it to choose which
     * entry's pictures supply the file ids.
     */
    private int mPhoneType;
    /**
     * Phone-type options, each with a key, a display value and the list of document pictures that
     * type requires.
     */
    private List<CommonBean> mCommonList;
    private String mSafePhone;
    private String mOwnerAccountName;
    private String mOwnerPapersNum;

    /**
     * Countdown for the SMS code button; null whenever no countdown is running, which is what lets
     * countTime(0) start a new one.
     */
    private TimeTask mTimeTask;
    /**
     * Length of both countdowns in milliseconds, that is 60 seconds.
     */
    private static final long MAX_COUNT_TIME = 60000;
    private int mSelectPicType = -1;

    /**
     * Countdown for the voice code; set back to null when it stops, so sendVoiceVerification
     * accepts a new request.
     */
    private TimeTask mVoiceTimeTask;

    public CreateOrEditAppealPresenter(Context ctx, ICreateOrEditAppealView view, boolean isEdit, String s400Num, int state, String refuseReason,
                                       List<CommonBean> dataList, int phoneType, String safePhone, String ownerName, String ownerPapersNum) {
        super(ctx, view, s400Num);
        mCtx = ctx;
        mView = view;
        mS400Num = s400Num;
        mIsEdit = isEdit;
        mState = state;
        mRefuseReason = refuseReason;
        mCommonList = dataList;
        mPhoneType = phoneType;
        mSafePhone = safePhone;
        mOwnerAccountName = ownerName;
        mOwnerPapersNum = ownerPapersNum;
    }

    /**
     * 获取到界面数据，进行展示
     */
    public void initPageView() {
        // Shows only the part after the first "@": "abc@4001234567" shows "4001234567".
        if (mS400Num.contains("@")) {
            mView.set400Num(mS400Num.substring(mS400Num.indexOf("@") + 1, mS400Num.length()));
        } else {
            mView.set400Num(mS400Num);
        }
        mView.showSmsCodeLayout();

        // Selects the stored phone type if mCommonList has an entry with that key; otherwise falls
        // back to the first entry, so a non-null list must hold at least one entry.
        if (mCommonList != null) {
            for (CommonBean bean : mCommonList) {
                if (mPhoneType == bean.getKey()) {
                    fillPhoneType(bean);
                    mPhoneType = bean.getKey();
                    return;
                }
            }
            // if selected phone type is deleted
            mPhoneType = mCommonList.get(0).getKey();
            mView.setCurPhoneType(mCommonList.get(0).getValue());

            fillPhoneType(mCommonList.get(0));
        }
    }

    /**
     * Shows the type's name and adds a picture layout for each document that type requires.
     */
    private void fillPhoneType(CommonBean bean) {
        mView.setCurPhoneType(bean.getValue());
        mView.addPicLayoutView(bean.getPicList(), true);
    }

    /**
     * Stores the chosen document picture type; no method in this class reads mSelectPicType.
     */
    public void markPapersType(int type) {
        mSelectPicType = type;
    }

    @Override
    public int getBusinessType() {
        return 6;
    }

    /**
     * 发送验证码请求
     */
    public void requestCheckCode() {
        // Checks only that the phone is non-empty and has at least 11 characters; a longer value
        // is still sent.
        final String safePhone = mView.getNewSafePhone();
        if (TextUtils.isEmpty(safePhone)) {
            mView.showToastMsg(mCtx.getString(R.string.skt_safe_phone_not_null));
        } else if (safePhone.length() < 11) {
            mView.showToastMsg(mCtx.getString(R.string.skt_safe_phone_not_eleven));
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("mobile", safePhone);
            params.put("type", "8");
            // When there is no "@", indexOf gives -1, so the substring starts at 0 and the whole
            // number is sent.
            params.put("number", mS400Num.substring(mS400Num.indexOf("@") + 1, mS400Num.length()));
            mView.showProgressView(null);
            VolleyLoader.doPostNoProgress(mCtx, SktUrlConstant.SEND_CODE, params, true, new ResponseStringLister() {
                @Override
                public void onResponse(String response) {
                    mView.hideProgressView();
                    BaseBean bean = GsonUtil.gsonToBean(response, BaseBean.class);
                    // A status of 1 means the code was sent; only then does the SMS countdown
                    // start.
                    if (1 == bean.getStatus()) {
                        mView.setSendVoiceVer();
                        mView.showToastMsg(mCtx.getString(R.string.verification_had_send));
                        countTime(0);
                    } else {
                        if (TextUtils.isEmpty(bean.getDesc())) {
                            mView.showToastMsg(mCtx.getString(R.string.skt_verificatoin_send_failed));
                        } else {
                            mView.showToastMsg(bean.getDesc());
                        }

                    }
                }

                @Override
                public void onErrorResponse() {
                    mView.hideProgressView();
                }
            });
        }
    }

    /**
     * 选择手机类型
     */
    public void selectPhoneType() {
        mView.startSelectTypePage(mCtx.getString(R.string.skt_phone_type), mCommonList);
    }

    /**
     * 切换手机类型，和对应的证件照片
     */
    public void switchPhoneType(Intent data) {
        if (null != data && null != data.getSerializableExtra("type")) {
            CommonBean cBean = (CommonBean) data.getSerializableExtra("type");
            mView.setCurPhoneType(cBean.getValue());
            mPhoneType = cBean.getKey();

            for (CommonBean commBean : mCommonList) {
                if (commBean.getKey().equals(cBean.getKey())) {
                    mView.clearUploadPicLayout();

                    if (null != commBean.getPicList() && !commBean.getPicList().isEmpty()) {
                        mView.addPicLayoutView(commBean.getPicList(), true);
                    }
                    break;
                }
            }
        }
    }

    /**
     * 发送手机语音验证码
     */
    public void sendVoiceVerification() {
        // Runs only when no voice countdown exists or its remaining time has reached zero, so taps
        // made during a countdown do nothing.
        if (mVoiceTimeTask == null || mVoiceTimeTask.getLastTime() <= 0) {
            int count = 0;
            // The daily counter is stored as "<date>###<count>"; with a stored "<today>###3" the
            // count is 3, and a value from any other day is deleted so the count starts again at
            // 0.
            String saveData = ShareUtils.getSingleData(mCtx, "count_voice_code");
            final String curDay = DateUtils.getSystemDate();
            if (saveData.contains(curDay)) {
                count = Integer.parseInt(saveData.split("###")[1]);
            } else {
                ShareUtils.deleteSingleData(mCtx, "count_voice_code");
            }

            // Counts 0 to 5 pass, and each successful send saves count + 1, so six voice codes go
            // through per day before the limit message appears.
            if (count > 5) {
                mView.showAlertDialog(null, mCtx.getString(R.string.text_get_voice_ver_out_limit_today), mCtx.getString(R.string.common_confirm), null);
            } else {
                final String safePhone = mView.getNewSafePhone();
                if (TextUtils.isEmpty(safePhone)) {
                    mView.showToastMsg(mCtx.getString(R.string.skt_safe_phone_not_null));
                } else if (safePhone.length() < 11) {
                    mView.showToastMsg(mCtx.getString(R.string.skt_safe_phone_not_eleven));
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    // Copied into a final local so the anonymous callback can use it when it
                    // writes the new count.
                    final int finalCount = count;
                    params.put("number", mS400Num.substring(mS400Num.indexOf("@") + 1, mS400Num.length()));
                    params.put("type", "8");
                    params.put("mobile", safePhone);
                    mView.showProgressView(null);
                    VolleyLoader.doPostNoProgress(mCtx, SktUrlConstant.SEND_VOIP_CODE, params, new ResponseStringLister() {
                        @Override
                        public void onResponse(String response) {
                            mView.hideProgressView();
                            try {
                            BaseBean bean = GsonUtil.gsonToBean(response, BaseBean.class);
                            if (1 == bean.getStatus()) {
                                countTime(1);
                                // The counter rises only when the server reports success, so
                                // failed or rejected requests do not use up the daily limit.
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
        }
    }

    /**
     * Type 0 starts the SMS countdown and any other value starts the voice countdown; an existing
     * countdown is never restarted. Each TimeTask gets 60000 ms, a 1000 ms interval and this
     * presenter as its listener.
     */
    private void countTime(int type) {
        if (type == 0) {
            if (mTimeTask == null) {
                mTimeTask = new TimeTask(MAX_COUNT_TIME, 1000, this);
                mTimeTask.start();
            }
        } else {
            if (mVoiceTimeTask == null) {
                mVoiceTimeTask = new TimeTask(MAX_COUNT_TIME, 1000, this);
                mVoiceTimeTask.start();
            }
        }
    }

    @Override
    public void onTimeChange(TimeTask task, long curTime) {
        // Tells the two countdowns apart by identity, because both report to this same listener.
        if (task == mTimeTask) {
            // Shows the seconds left, for example "(45)" after 15 s, and passes false while the
            // countdown runs.
            mView.setGetVerificationStr(mCtx.getString(R.string.text_send_verification) + "(" + (mTimeTask.getLastTime() / 1000) + ")", false);
        } else if (task == mVoiceTimeTask) {
            long lastTime = mVoiceTimeTask.getLastTime() / 1000;
            // Pads to two digits: 7000 ms left shows "07", and 12000 ms shows "12".
            mView.setVoiceVerCount(lastTime < 10 ? "0" + lastTime : String.valueOf(lastTime));
        }
    }

    @Override
    public void onTimeStop(TimeTask task, long endTime) {
        // Resets the button text and passes true, then clears the field so the next successful
        // request can start a fresh countdown.
        if (task == mTimeTask) {
            mView.setGetVerificationStr(mCtx.getString(R.string.text_send_verification), true);
            mTimeTask = null;
        } else if (task == mVoiceTimeTask) {
            mView.setSendVoiceVer();
            mVoiceTimeTask = null;
        }
    }

    /**
     * Pausing needs no update to the view.
     */
    @Override
    public void onTimePause(TimeTask task, long pauseTime) {

    }

    /**
     * 提交申诉数据
     */
    public void submitAppealData() {
        // Runs the checks in order and stops at the first failure with a toast: phone, then a code
        // of at least 6 characters, then owner name, then owner document number, then the
        // pictures.
        final String newSafePhone = mView.getNewSafePhone();
        if (TextUtils.isEmpty(newSafePhone)) {
            mView.showToastMsg(mCtx.getString(R.string.skt_safe_phone_not_null));
        } else if (newSafePhone.length() < 11) {
            mView.showToastMsg(mCtx.getString(R.string.skt_safe_phone_not_eleven));
        } else {
            String verificationCode = mView.getSmsVerficationCode();
            if (TextUtils.isEmpty(verificationCode)) {
                mView.showToastMsg(mCtx.getString(R.string.input_check_code));
            } else if (verificationCode.length() < 6) {
                mView.showToastMsg(mCtx.getString(R.string.check_code_activity_check_code_faile));
            } else {
                String ownerName = mView.getOwnerAccountName();
                if (TextUtils.isEmpty(ownerName)) {
                    mView.showToastMsg(mCtx.getString(R.string.skt_owner_account_name_not_null));
                } else {
                    String ownerNum = mView.getOwnerPapersNum();
                    if (TextUtils.isEmpty(ownerNum)) {
                        mView.showToastMsg(mCtx.getString(R.string.skt_owner_papaers_num_not_null));
                    } else {
                        String fileIds = "";
                        // Only the entry whose key matches mPhoneType adds ids; if no entry
                        // matches, fileIds stays empty and is still sent.
                        for (CommonBean cBean : mCommonList) {
                            if (mPhoneType == cBean.getKey()) {
                                for (UploadPicBean picBean : cBean.getPicList()) {
                                    // Each required document needs at least getNum uploaded
                                    // images; one missing image shows a toast naming that document
                                    // and returns before any request is made.
                                    if (picBean.getNum() > picBean.getImgList().size()) {
                                        mView.showToastMsg(String.format(mCtx.getString(R.string.skt_papers_not_full), picBean.getName()));
                                        return;
                                    }
                                    for (ImageUploadBean imgBean : picBean.getImgList()) {
                                        fileIds += imgBean.getId() + ",";
                                    }
                                }
                            }
                        }

                        // Drops the trailing separator: images with ids 12 and 15 build "12,15,"
                        // which becomes "12,15".
                        if (fileIds.endsWith(",")) {
                            fileIds = fileIds.substring(0, fileIds.length() - 1);
                        }

                        HashMap<String, String> params = new HashMap<>();
                        // Shown before the request; both the success and the error callback hide
                        // it again.
                        mView.showProgressView(null);
                        params.put("number", mS400Num.substring(mS400Num.indexOf("@") + 1, mS400Num.length()));
                        params.put("mobile", newSafePhone);
                        params.put("code", verificationCode);
                        params.put("phoneType", String.valueOf(mPhoneType));
                        params.put("phoneOwnerName", ownerName);
                        params.put("phoneCertificateNo", ownerNum);
                        params.put("fileIds", fileIds);
                        String url = SktUrlConstant.SAVE_APPEAL_INFO;
                        VolleyLoader.doPostNoProgress(mCtx, url, params, true, new ResponseStringLister() {
                            @Override
                            public void onResponse(String response) {
                                mView.hideProgressView();
                                BaseBean bean = GsonUtil.gsonToBean(response, BaseBean.class);
                                if (1 == bean.getStatus()) {
                                    // Masks the middle digits for the success text: "13812345678"
                                    // becomes "138****5678". The earlier length check ensures the
                                    // 11 characters these substrings need.
                                    String tempPhone = newSafePhone.substring(0, 3) + "****" + newSafePhone.substring(7, 11);
                                    mView.startSubmitSuccessPage(mCtx.getString(R.string.details_userdata_activity_topbar_title), mCtx.getString(R.string.skt_submit_appeal_success),
                                            String.format(mCtx.getString(R.string.skt_send_sms_for_result), tempPhone));
                                } else {
                                    // Shows the server's desc if it has one, otherwise a generic
                                    // submit failure message.
                                    if (TextUtils.isEmpty(bean.getDesc())) {
                                        mView.showToastMsg(mCtx.getString(R.string.common_submit_failed));
                                    } else {
                                        mView.showToastMsg(bean.getDesc());
                                    }
                                }
                            }

                            @Override
                            public void onErrorResponse() {
                                mView.hideProgressView();
                            }
                        });
                    }
                }
            }
        }
    }

}
