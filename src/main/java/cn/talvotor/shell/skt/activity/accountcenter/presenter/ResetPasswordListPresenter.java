/*
 * Presents the reset-password choices for one account: looking up the bound security phone,
 * looking up the bound security email, or starting an appeal. Each public method posts the number
 * part of mS400Num to one endpoint and parses the JSON reply into a result bean, where status 1
 * means success. It then either opens the next page through the view or shows a toast, preferring
 * the server's desc text over a local string. getAppealStatus chains into initAppeal for the cases
 * where an appeal may be filed, and leaves the progress view open for initAppeal to close.
 */
package cn.talvotor.shell.skt.activity.accountcenter.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.AppealStatusResultBean;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.GetSafeEmailResultBean;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.GetSafePhoneResultBean;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.InitAppealResultBean;
import cn.talvotor.shell.skt.activity.accountcenter.views.IResetPasswordListView;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.unicomcenter.api.task.VolleyLoader;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import java.util.HashMap;

/**
 * Description：重置密码方式选择页面
 */
public class ResetPasswordListPresenter {

    /**
     * Used to post requests and to resolve the string resources shown in toasts.
     */
    private Context mCtx;

    private IResetPasswordListView mView;

    /**
     * Full account string; only the part after the first "@" is sent as the number parameter.
     */
    private String mS400Num;

    public ResetPasswordListPresenter(Context ctx, IResetPasswordListView view, String s400Num) {
        this.mCtx = ctx;
        this.mView = view;
        this.mS400Num = s400Num;
    }

    public void getSafePhone() {
        //发送查询绑定手机号
        HashMap<String, String> param = new HashMap<>();
        mView.showProgressView(null);
        // Sends only the text after the first "@", so "user@4001234567" gives "4001234567".
        // Without an "@", indexOf returns -1, the start index becomes 0 and the whole string is
        // sent; mS400Num must not be null.
        param.put("number", mS400Num.substring(mS400Num.indexOf("@") + 1, mS400Num.length()));
        VolleyLoader.doPostNoProgress(mCtx, SktUrlConstant.GET_SECURITY_PHONE, param, false, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                mView.hideProgressView();
                GetSafePhoneResultBean phoneBean = GsonUtil.gsonToBean(response, GetSafePhoneResultBean.class);
                // A successful lookup can still hold no phone. An empty securityPhone means
                // resetting by phone is not possible, so a toast replaces the page switch.
                if (1 == phoneBean.getStatus()) {
                    if (TextUtils.isEmpty(phoneBean.getResultMap().getSecurityPhone())) {
                        mView.showToastMsg(mCtx.getString(R.string.text_can_not_find_pwd_of_no_phone));
                    } else {
                        mView.startFindByPhonePage(phoneBean.getResultMap().getSecurityPhone());
                    }
                } else {
                    // On any other status the server's desc is shown when present, otherwise the
                    // local failure text.
                    if (TextUtils.isEmpty(phoneBean.getDesc())) {
                        mView.showToastMsg(mCtx.getString(R.string.skt_get_safe_phone_failed));
                    } else {
                        mView.showToastMsg(phoneBean.getDesc());
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                // A network failure hides the spinner shown before the post and shows the generic
                // network error.
                mView.hideProgressView();
                mView.showToastMsg(mCtx.getString(R.string.net_error_tip));
            }
        });
    }

    public void getSafeEmail() {
        //发送查询绑定邮箱
        HashMap<String, String> param = new HashMap<>();
        mView.showProgressView(null);
        param.put("number", mS400Num.substring(mS400Num.indexOf("@") + 1, mS400Num.length()));
        VolleyLoader.doPostNoProgress(mCtx, SktUrlConstant.GET_SECURITY_EMAIL, param, false, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                mView.hideProgressView();
                GetSafeEmailResultBean emailBean = GsonUtil.gsonToBean(response, GetSafeEmailResultBean.class);
                if (1 == emailBean.getStatus()) {
                    if (TextUtils.isEmpty(emailBean.getResultMap().getSecurityEmail())) {
                        mView.showToastMsg(mCtx.getString(R.string.text_can_not_find_pwd_of_no_email));
                    } else {
                        mView.startFindByEmailPage(emailBean.getResultMap().getSecurityEmail());
                    }
                } else {
                    if (TextUtils.isEmpty(emailBean.getDesc())) {
                        mView.showToastMsg(mCtx.getString(R.string.skt_get_safe_email_failed));
                    } else {
                        mView.showToastMsg(emailBean.getDesc());
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                mView.hideProgressView();
                mView.showToastMsg(mCtx.getString(R.string.net_error_tip));
            }
        });
    }

    /**
     * Fetches the data needed to file an appeal. Unlike the other requests it does not show the
     * progress view itself; in this file it is called only from getAppealStatus, which has already
     * shown it, and both callbacks here hide it.
     */
    public void initAppeal(final String applyOpinion) {
        //初始化申诉信息
        HashMap<String, String> param = new HashMap<>();
        param.put("number", mS400Num.substring(mS400Num.indexOf("@") + 1, mS400Num.length()));
        VolleyLoader.doPostNoProgress(mCtx, SktUrlConstant.INIT_APPEAL_INFO, param, true, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                mView.hideProgressView();
                InitAppealResultBean initBean = GsonUtil.gsonToBean(response, InitAppealResultBean.class);
                if (1 == initBean.getStatus()) {
                    // applyOpinion carries the rejection reason of an earlier appeal; when present
                    // it is shown before the appeal page opens, and null or empty skips the toast.
                    if (!TextUtils.isEmpty(applyOpinion)) {
                        mView.showToastMsg("您的审核未通过，原因：" + applyOpinion);
                    }
                    // The full mS400Num, not the trimmed number, is handed to the appeal page.
                    mView.startCreateAppealPage(initBean.getResultMap(), mS400Num);
                } else {
                    if (TextUtils.isEmpty(initBean.getDesc())) {
                        mView.showToastMsg(mCtx.getString(R.string.text_init_fail));
                    } else {
                        mView.showToastMsg(initBean.getDesc());
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                mView.hideProgressView();
            }
        });
    }

    public void getAppealStatus() {
        //查询申诉状态
        mView.showProgressView(null);
        HashMap<String, String> param = new HashMap<>();
        param.put("number", mS400Num.substring(mS400Num.indexOf("@") + 1, mS400Num.length()));
        // Each branch that calls initAppeal leaves the progress view up so initAppeal's response
        // closes it; every other branch hides it here.
        VolleyLoader.doPostNoProgress(mCtx, SktUrlConstant.GET_APPEAL_STATUS, param, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                AppealStatusResultBean statusBean = GsonUtil.gsonToBean(response, AppealStatusResultBean.class);
                if (1 == statusBean.getStatus()) {
                    // A success with no appeal record at all lets the user file one directly.
                    if (statusBean.getResultMap() == null) {
                        initAppeal(null);
                    } else {
                        if ("2".equals(statusBean.getResultMap().getApplyStatus())) {
                            //申诉不通过可以申诉,申诉不通过弹通过消息，原因通过statusBean.getResultMap().getApplyOpinion()
                            initAppeal(statusBean.getResultMap().getApplyOpinion());
                        } else if ("4".equals(statusBean.getResultMap().getApplyStatus())) {
                            //还未申诉
                            if ("1".equals(statusBean.getResultMap().getIsAddApply())) {
                                // Reached only when isAddApply is "1".
                                initAppeal(null);
                            } else {
                                // For any other isAddApply value, the server's noApplyOpinion text
                                // explains why no appeal is allowed.
                                mView.showToastMsg(statusBean.getResultMap().getNoApplyOpinion());
                                mView.hideProgressView();
                            }
                        } else if ("1".equals(statusBean.getResultMap().getApplyStatus())) {
                            //申诉审核中
                            mView.hideProgressView();
                            mView.showToastMsg("当前400号码已提交申请，请等待审核");
                        } else if ("0".equals(statusBean.getResultMap().getApplyStatus())) {
                            //审核成功
                            initAppeal(null);
                        } else {
                            // Any status not handled above gets the same wait-for-review toast as
                            // status "1".
                            mView.hideProgressView();
                            mView.showToastMsg("当前400号码已提交申请，请等待审核");
                        }
                    }
                } else {
                    mView.hideProgressView();
                    if (TextUtils.isEmpty(statusBean.getDesc())) {
                        mView.showToastMsg(mCtx.getString(R.string.please_try_again));
                    } else {
                        mView.showToastMsg(statusBean.getDesc());
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                // A failure here only closes the spinner; no toast is shown.
                mView.hideProgressView();
            }
        });
    }
}
