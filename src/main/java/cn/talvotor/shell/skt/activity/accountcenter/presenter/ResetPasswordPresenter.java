/*
 * Validates the new password typed twice in the view and, if it passes, posts it with the account
 * number to the update endpoint. Checks run in a fixed order and stop at the first failure with a
 * toast, so at most one message is shown per call. On a status-1 reply a dialog confirms the
 * reset, and its button returns to the previous page. Other replies show the server's desc or a
 * local failure text.
 */
package cn.talvotor.shell.skt.activity.accountcenter.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.views.IResetPasswordView;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.unicomcenter.api.task.VolleyLoader;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.data.common.BaseBean;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Description：重置密码页面
 */
public class ResetPasswordPresenter {

    private Context mCtx;

    private IResetPasswordView mView;

    private String mS400Num;

    private int mType;

    public ResetPasswordPresenter(Context ctSx, IResetPasswordView view, String s400Num, int type) {
        this.mCtx = ctSx;
        this.mView = view;
        this.mType = type;
        this.mS400Num = s400Num;
    }

    public void resetPassword() {
        // newPwd must not be null because length() is called on it directly; a null onceNewPwd
        // only fails the equality check.
        String newPwd = mView.getNewPassword();
        String onceNewPwd = mView.getOnceNewPassword();
        //校验密码字母和数字
        //校验密码基本规则，无空格，英文字母+数字的组合（8-20位），两次输入相同
        if (newPwd.length() < 8) {
            mView.showToastMsg("新密码至少八位，必须包含且只能是英文字母、数字及特殊字符");
        } else if (newPwd.length() > 20) {
            mView.showToastMsg("新密码至少八位，必须包含且只能是英文字母、数字及特殊字符");
        } else if (!newPwd.equals(onceNewPwd)) {
            mView.showToastMsg("两次输入的密码不一致，请进行修改");
        } else if (newPwd.contains(" ")) {
            mView.showToastMsg("密码不能包含空格，请进行修改");
        } else {
            // find() needs just one matching character anywhere, so these require at least one
            // ASCII letter and at least one digit. "abcdefg1" passes both checks, while "12345678"
            // fails the letter check.
            String regex1 = "[a-zA-Z]+?";
            String regex2 = "[0-9]+?";
            Pattern p1 = Pattern.compile(regex1);
            Pattern p2 = Pattern.compile(regex2);
            if (!p1.matcher(newPwd).find()) {
                mView.showToastMsg("新密码至少八位，必须包含且只能是英文字母、数字及特殊字符");
            } else if (!p2.matcher(newPwd).find()) {
                mView.showToastMsg("新密码至少八位，必须包含且只能是英文字母、数字及特殊字符");
            } else {
                //提交新密码
                HashMap<String, String> param = new HashMap<String, String>();
                // Sends only the part after the first "@"; a string with no "@" is sent whole.
                param.put("number", mS400Num.substring(mS400Num.indexOf("@") + 1, mS400Num.length()));
                param.put("password", newPwd);
                // The spinner appears only after validation has passed, and both callbacks hide
                // it.
                mView.showProgressView(null);
                VolleyLoader.doPostNoProgress(mCtx, SktUrlConstant.UPDATE_PASSWORD, param, true, new ResponseStringLister() {
                    @Override
                    public void onResponse(String response) {
                        mView.hideProgressView();
                        BaseBean bean = GsonUtil.gsonToBean(response, BaseBean.class);
                        if (1 == bean.getStatus()) {
                            mView.showAlertDialog(mCtx.getString(R.string.common_tip_str),
                                    mCtx.getString(R.string.skt_reset_success), mCtx.getString(R.string.common_confirm),
                                    new DialogUtil.OnAlertLister() {
                                        @Override
                                        public void OnAlertClick(int which) {
                                            // The return to the previous page waits for the dialog
                                            // button rather than happening as soon as the response
                                            // arrives.
                                            mView.backPrePage();
                                        }
                                    });
                        } else {
                            if (TextUtils.isEmpty(bean.getDesc())) {
                                mView.showToastMsg(mCtx.getString(R.string.skt_reset_password_failed));
                            } else {
                                mView.showToastMsg(bean.getDesc());
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse() {
                        // A network failure only hides the spinner, with no toast.
                        mView.hideProgressView();
                    }
                });
            }
        }
    }
}
