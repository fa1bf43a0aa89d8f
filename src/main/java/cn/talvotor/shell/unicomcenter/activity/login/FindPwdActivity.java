/*
 * First step of password recovery. The screen shows the account passed in by showFindPwd and lets
 * the user request a verification code and then submit it. Both actions go to FindPwdPresenter,
 * which calls back through the IFindPwdView methods. A successful send starts a 60-second
 * countdown on the get-code view. A verified code opens ResetPwdActivity with the account and the
 * returned security code. The check button is enabled only while the trimmed code field is
 * non-empty.
 */
package cn.talvotor.shell.unicomcenter.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.login.presenter.FindPwdPresenter;
import cn.talvotor.shell.unicomcenter.activity.login.util.CountDownTimerUtils;
import cn.talvotor.shell.unicomcenter.activity.login.util.LoginFocusListener;
import cn.talvotor.shell.unicomcenter.activity.login.views.IFindPwdView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

/**
 * 忘记密码第一步：获取验证码，验证验证码
 */
@ContentView(R.layout.activity_find_password)
public class FindPwdActivity extends SktActivity implements TextWatcher, IFindPwdView {

    @ViewInject(R.id.account)
    private TextView mAccountEditView;
    @ViewInject(R.id.code)
    private CustomCleanEditView mCodeEditView;
    @ViewInject(R.id.check_code_button)
    private Button mCheckCodeButton;
    @ViewInject(R.id.code_line)
    private View mCodeLine;
    @ViewInject(R.id.get_code)
    private TextView mGetCodeView;

    /**
     * Countdown shown on the get-code view. It stays null until the first successful send, a new
     * one is built on each later send, and onDestroy cancels it.
     */
    private CountDownTimerUtils mTimerUtil;
    private FindPwdPresenter mPresenter;
    /**
     * Filled from the "account" extra in initBundle and copied into the account view by bindData.
     */
    private String mAccount;

    /**
     * Stores the account under the "account" key, the same key initBundle reads back.
     */
    public static void showFindPwd(Activity activity,String account) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        intent.setClass(activity, FindPwdActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }


    @Override
    protected void initBundle(Bundle bundle) {
        mAccount = bundle.getString("account");
    }

    @Override
    protected void bindData() {

        mAccountEditView.setText(mAccount);
        mCodeEditView.addTextChangedListener(this);
        mCodeEditView.setOnFocusListner(new LoginFocusListener(mCodeLine));
        // The activity is both the context and the view the presenter reports to.
        mPresenter = new FindPwdPresenter(this, this);
    }

    /**
     * Each button only forwards to the presenter, which works on the values returned by getAccount
     * and getCode.
     */
    @OnClick({R.id.get_code, R.id.check_code_button})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.get_code:
                mPresenter.getCheckCode();
                break;
            case R.id.check_code_button:
                mPresenter.checkCode();
                break;
        }

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence text, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Reads the field and trims it, so a code made only of spaces keeps the check button
        // disabled.
        String code = mCodeEditView.getText().toString().trim();
        if (!TextUtils.isEmpty(code)) {
            mCheckCodeButton.setEnabled(true);
        } else {
            mCheckCodeButton.setEnabled(false);
        }
    }

    @Override
    public String getAccount() {
        // Returns the trimmed text from the view, not the mAccount field.
        return mAccountEditView.getText().toString().trim();
    }

    @Override
    public void displayGetCodeSuccess() {
        String account = mAccountEditView.getText().toString().trim();
        DialogUtil.showSnackBar(this, findViewById(android.R.id.content), String.format(getString(R.string.code_send_phone_or_email), account));
        // 60000 ms in total with 1000 ms ticks gives a 60-second countdown that updates every
        // second.
        mTimerUtil = new CountDownTimerUtils(mGetCodeView, 60000, 1000);
        mTimerUtil.start();
    }

    @Override
    public void displayTips(String tips) {
        DialogUtil.showSnackBar(this, findViewById(android.R.id.content), tips);
    }

    @Override
    public String getCode() {
        return mCodeEditView.getText().toString().trim();
    }

    @Override
    public void displayProgress() {
        DialogUtil.showProgress(this);
    }

    @Override
    public void hiddenProgress() {
        DialogUtil.cancelProgress();
    }

    @Override
    public void checkCodeSuccess(String account, String securityCode) {
        // Hands the verified account and the presenter's security code to the reset step.
        ResetPwdActivity.showResetPwd(this, account, securityCode);
    }

    @Override
    protected void onDestroy() {
        // Null when no code was ever sent; cancelling stops a running countdown from touching the
        // view after the screen is gone.
        if (mTimerUtil != null) {
            mTimerUtil.cancel();
            mTimerUtil = null;
        }
        super.onDestroy();
    }
}
