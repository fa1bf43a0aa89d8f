/*
 * Sets a new password for an account whose code was already checked. It offers two password
 * fields, each with its own show/hide toggle, and a confirm button that is enabled only while both
 * trimmed fields are non-empty. The account and code arrive as "login_account" and "security_code"
 * extras and are returned unchanged through getAccount and getCode. ResetPwdPresenter is created
 * with this activity as its view and started from confirm. resetPwdSuccess pops three entries from
 * the activity manager's stack.
 */
package cn.talvotor.shell.unicomcenter.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.login.presenter.ResetPwdPresenter;
import cn.talvotor.shell.unicomcenter.activity.login.util.LoginFocusListener;
import cn.talvotor.shell.unicomcenter.activity.login.views.IResetPwdView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

@ContentView(R.layout.activity_reset_pwd)
public class ResetPwdActivity extends SktActivity implements TextWatcher, IResetPwdView {

    @ViewInject(R.id.password_line)
    private View mPasswordLine;

    @ViewInject(R.id.confirm_password_line)
    private View mConfirmPasswordLine;

    @ViewInject(R.id.password)
    private CustomCleanEditView mPasswordView;

    @ViewInject(R.id.confirm_password)
    private CustomCleanEditView mConfirmPasswordView;

    @ViewInject(R.id.display_password)
    private ImageView mDisplayPassword;

    @ViewInject(R.id.display_confirm_password)
    private ImageView mDisplayConfirmPassword;

    @ViewInject(R.id.confirm)
    private Button mConfirmBtn;

    /**
     * Not editable on this screen. Set in initBundle and returned unchanged by getAccount.
     */
    private String mLoginAccount;

    private String mSecurityCode;

    /**
     * True means the password is currently shown as plain text. Each flag flips only after its
     * view has been updated.
     */
    private boolean isPasswordShow = false;
    private boolean isConfirmPasswordShow = false;

    private ResetPwdPresenter mResetPresenter;

    /**
     * 跳转函数
     */
    public static void showResetPwd(Activity activity, String loginAccount, String securityCode) {
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("login_account", loginAccount);
        bundle.putString("security_code", securityCode);
        in.setClass(activity, ResetPwdActivity.class);
        in.putExtras(bundle);
        activity.startActivity(in);
    }




    @Override
    protected void initBundle(Bundle bundle) {
        mLoginAccount = bundle.getString("login_account");
        mSecurityCode = bundle.getString("security_code");
    }

    @Override
    protected void bindData() {
        // Both inputs share one watcher, so editing either one re-checks both.
        mPasswordView.addTextChangedListener(this);
        mConfirmPasswordView.addTextChangedListener(this);
        mPasswordView.setOnFocusListner(new LoginFocusListener(mPasswordLine));
        mConfirmPasswordView.setOnFocusListner(new LoginFocusListener(mConfirmPasswordLine));
        mResetPresenter = new ResetPwdPresenter(this, this);
    }

    @OnClick({R.id.display_password, R.id.display_confirm_password, R.id.confirm})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.display_password:
                // Same toggle as in registration: a true flag means the password is readable, so
                // this branch masks it again and shows the hidden icon.
                if (isPasswordShow) {
                    mPasswordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mDisplayPassword.setImageResource(R.drawable.hidden_password);
                } else {
                    mPasswordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mDisplayPassword.setImageResource(R.drawable.display_password);
                }
                isPasswordShow = !isPasswordShow;
                break;
            case R.id.display_confirm_password:
                if (isConfirmPasswordShow) {
                    mConfirmPasswordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mDisplayConfirmPassword.setImageResource(R.drawable.hidden_password);
                } else {
                    mConfirmPasswordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mDisplayConfirmPassword.setImageResource(R.drawable.display_password);
                }
                isConfirmPasswordShow = !isConfirmPasswordShow;
                break;
            case R.id.confirm:
                // No arguments are needed, because the presenter was given this view and can use
                // the getters below.
                mResetPresenter.resetPassword();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String password = mPasswordView.getText().toString().trim();
        String confirmPassword = mConfirmPasswordView.getText().toString().trim();
        // Both values are trimmed, so whitespace alone keeps the button disabled. Matching the two
        // passwords is not checked here.
        if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirmPassword)) {
            mConfirmBtn.setEnabled(true);
        } else {
            mConfirmBtn.setEnabled(false);
        }
    }

    @Override
    public String getPassword() {
        return mPasswordView.getText().toString().trim();
    }

    @Override
    public String getConfirmPassword() {
        return mConfirmPasswordView.getText().toString().trim();
    }

    @Override
    public void displayTips(String tips) {
        // TextUtils.isEmpty treats null and "" alike, so either input shows no snackbar at all.
        if (!TextUtils.isEmpty(tips)) {
            DialogUtil.showSnackBar(this, findViewById(android.R.id.content), tips);
        }
    }

    @Override
    public void displayProgress() {
        DialogUtil.showProgress(this);
    }

    @Override
    public String getAccount() {
        return mLoginAccount;
    }

    @Override
    public String getCode() {
        return mSecurityCode;
    }

    @Override
    public void hiddenProgress() {
        DialogUtil.cancelProgress();
    }

    @Override
    public void resetPwdSuccess() {
        // Pops three entries from the end of the stack, one more than after registration finishes.
        WiseApplication.getApp().getActivityManager().popActivityFromLast(3);
    }
}
