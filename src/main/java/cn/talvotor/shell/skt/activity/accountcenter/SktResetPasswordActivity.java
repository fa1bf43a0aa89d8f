/*
 * Lets the user enter and confirm a new password for a 400 number after verifying by bound phone
 * or by security email. The launcher passes the verification type and the number. bindData uses
 * the type to pick the title and then builds ResetPasswordPresenter with both values. The Next
 * button calls resetPassword. The getters, setters and display methods implement
 * IResetPasswordView for the presenter. On success, the submit-result page opens and this page
 * closes, while backPrePage closes it with RESULT_OK.
 */
package cn.talvotor.shell.skt.activity.accountcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.presenter.ResetPasswordPresenter;
import cn.talvotor.shell.skt.activity.accountcenter.views.IResetPasswordView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

/**
 * description : 根据绑定号码或安全邮箱重置密码
 */
@ContentView(R.layout.activity_reset_password)
public class SktResetPasswordActivity extends SktActivity implements IResetPasswordView {

    @ViewInject(R.id.new_password_et)
    private EditText mNewPasswordEt;
    @ViewInject(R.id.once_new_password_et)
    private EditText mEnsurePasswordEt;
    @ViewInject(R.id.next_step_tv)
    private TextView mNextStepTv;
    @ViewInject(R.id.m_top_view)
    private CustomTopView mTopView;
    //验证码获取方式 1-绑定号码 2-安全邮箱
    private int mType;
    //400号码
    private String mS400Num;

    private ResetPasswordPresenter mPresenter;

    public static void showSktResetPasswordActivity(Activity act, int type, String s400Num) {
        Intent intent = new Intent(act, SktResetPasswordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("s_400", s400Num);
        intent.putExtras(bundle);
        // The caller receives request code 1407.
        act.startActivityForResult(intent, 1407);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // getInt returns 0 when the key is missing, and bindData then shows the email title.
        mType = bundle.getInt("type");
        mS400Num = bundle.getString("s_400");
    }

    @Override
    protected void bindData() {
        mTopView.showCenterImage(false);
        // Only a type of 1 gets the phone title. Every other value, including 0, gets the email
        // title.
        if (1 == mType) {
            mTopView.showCenterView(getString(R.string.skt_reset_by_phone), false);
        } else {
            mTopView.showCenterView(getString(R.string.skt_reset_by_email), false);
        }
        // Built after initBundle, so the presenter receives the number and type that were passed
        // in.
        mPresenter = new ResetPasswordPresenter(this, this, mS400Num, mType);
    }

    @OnClick({R.id.next_step_tv})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.next_step_tv://下一步
                mPresenter.resetPassword();
                break;
        }
    }


    @Override
    public String getNewPassword() {
        // The text is trimmed, so leading and trailing spaces are never part of the password.
        // Input that is only whitespace becomes an empty string.
        return mNewPasswordEt.getText().toString().trim();
    }

    @Override
    public String getOnceNewPassword() {
        return mEnsurePasswordEt.getText().toString().trim();
    }

    @Override
    public void setNewPassword(String pwd) {
        mNewPasswordEt.setText(pwd);
    }

    @Override
    public void setOnceNewPassword(String pwd) {
        mEnsurePasswordEt.setText(pwd);
    }

    @Override
    public void startSuccessPage(String title, String string) {
        SktSubmitResultActivity.showSktSubmitResultActivity(this, title, string, "");
        // No result is set here, unlike backPrePage, which sets RESULT_OK before closing.
        goBackToFrontActivity();
    }

    @Override
    public void backPrePage() {
        setResult(Activity.RESULT_OK);
        goBackToFrontActivity();
    }

    @Override
    public void showToastMsg(String msg) {
        // Unlike the other pages, there is no empty check, so an empty message still shows a
        // toast.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgressView(String msg) {
        if (TextUtils.isEmpty(msg)) {
            DialogUtil.showProgress(this);
        } else {
            DialogUtil.showProgress(this, msg);
        }
    }

    @Override
    public void hideProgressView() {
        DialogUtil.cancelProgress();
    }

    @Override
    public void showAlertDialog(String title, String msg, String submitStr, DialogUtil.OnAlertLister alertListener) {
        DialogUtil.showAlert(this, title, msg, submitStr, alertListener);
    }
}
