/*
 * Runs the first registration step: the user picks phone or e-mail, asks for a verification code,
 * and submits that code for checking. Clicks go to a RegisterPresenter built with this activity as
 * its view. The activity serves it the trimmed account and code through getAccount and getCode,
 * and receives results through displayTips, the progress callbacks, displayCodeSuccess and
 * validateCodeSuccess. The isMobile flag is shared state: switching tabs resets the hints, colors,
 * both inputs and any running countdown. On a successful check the account and code move on to
 * RegisterInitDataActivity.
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
import cn.talvotor.shell.unicomcenter.activity.login.presenter.RegisterPresenter;
import cn.talvotor.shell.unicomcenter.activity.login.util.CountDownTimerUtils;
import cn.talvotor.shell.unicomcenter.activity.login.util.LoginFocusListener;
import cn.talvotor.shell.unicomcenter.activity.login.views.IRegisterView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import com.melderia.melderia_lib_v1.util.OldToNewUtil;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends SktActivity implements IRegisterView, TextWatcher {

    @ViewInject(R.id.email_view)
    private TextView mEmailView;

    @ViewInject(R.id.email_line)
    private View mEmailLine;

    @ViewInject(R.id.mobile_view)
    private TextView mMobileView;

    @ViewInject(R.id.mobile_line)
    private View mMobileLine;

    @ViewInject(R.id.account)
    private CustomCleanEditView mAccountView;

    @ViewInject(R.id.phone_email_line)
    private View mPhoneEmailLine;

    @ViewInject(R.id.get_code)
    private TextView mGetCodeView;

    @ViewInject(R.id.code)
    private CustomCleanEditView mCodeView;

    @ViewInject(R.id.code_line)
    private View mCodeLine;

    @ViewInject(R.id.register_button)
    private Button mRegisterBtn;

    // 倒计时工具类
    private CountDownTimerUtils mTimerUtil;

    /**
     * True means phone mode. initBar uses it to pick hints, underline and tab colors, and it is
     * passed to the presenter for both getCode and validateCode. Because it starts as true, the
     * screen opens in phone mode.
     */
    private boolean isMobile = true;

    private RegisterPresenter mRegisterPresenter;

    /**
     * 跳转函数
     */
    public static void showRegister(Activity activity) {
        Intent in = new Intent();
        in.setClass(activity, RegisterActivity.class);
        activity.startActivity(in);
    }


    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected void bindData() {
        // initBar runs before the text listeners are attached, so its setText("") calls here do
        // not reach onTextChanged.
        initBar();
        // The button starts disabled because both fields start empty. From here on only
        // onTextChanged can enable it.
        mRegisterBtn.setEnabled(false);
        mRegisterPresenter = new RegisterPresenter(this, this);
        // Both inputs share this activity as their watcher, so an edit in either one re-checks
        // both.
        mCodeView.addTextChangedListener(this);
        mAccountView.addTextChangedListener(this);
        mCodeView.setOnFocusListner(new LoginFocusListener(mCodeLine));
        mAccountView.setOnFocusListner(new LoginFocusListener(mPhoneEmailLine));
    }

    /**
     * 初始化类型栏状态
     */
    private void initBar() {
        // Every line below is keyed off isMobile. With isMobile false, the account hint asks for
        // an e-mail, only the e-mail underline is visible, and the e-mail tab turns blue.
        mAccountView.setHint(isMobile ? getString(R.string.input_tel) : getString(R.string.input_email));
        mCodeView.setHint(isMobile ? getString(R.string.skt_sms_verfication_code) : getString(R.string.skt_email_verfication_code));
        mMobileLine.setVisibility(isMobile ? View.VISIBLE : View.GONE);
        mEmailLine.setVisibility(!isMobile ? View.VISIBLE : View.GONE);
        mMobileView.setTextColor(isMobile?OldToNewUtil.getColor(this, R.color.home_blue):getResources().getColor(R.color.message_title_item_bg));
        mEmailView.setTextColor(isMobile?OldToNewUtil.getColor(this, R.color.message_title_item_bg):getResources().getColor(R.color.home_blue));
        // On later mode switches the listeners are already attached, so clearing both fields fires
        // onTextChanged and disables the register button again. Text typed for one mode never
        // carries over into the other.
        mAccountView.setText("");
        mCodeView.setText("");
    }


    @OnClick({R.id.get_code, R.id.mobile_layout, R.id.email_layout, R.id.register_button, R.id.login_account})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.get_code:
                // The countdown starts only if the presenter later calls displayCodeSuccess.
                mRegisterPresenter.getCode(isMobile);
                break;
            case R.id.mobile_layout:
                isMobile = true;
                initBar();
                // Runs after initBar so that a countdown left from the other mode is dropped and
                // get-code is usable at once in the new mode.
                initTimer();
                break;
            case R.id.email_layout:
                isMobile = false;
                initBar();
                initTimer();
                break;
            case R.id.register_button:
                mRegisterPresenter.validateCode(isMobile);
                break;
            case R.id.login_account:
                goBackToFrontActivity();
                break;
        }
    }

    /**
     * 清空计时器已经存在的数据
     */
    private void initTimer() {
        // The field is null when no countdown has started or it was already cleared; the get-code
        // view is then left untouched.
        if (mTimerUtil != null) {
            mTimerUtil.cancel();
            mTimerUtil = null;
            // Cancelling the timer does not restore the view, so the label, color and clickability
            // are set back to their idle state here by hand.
            mGetCodeView.setText(getString(R.string.get_check_code));
            mGetCodeView.setTextColor(OldToNewUtil.getColor(this, R.color.home_blue));
            mGetCodeView.setClickable(true);
        }
    }


    @Override
    public String getAccount() {
        return mAccountView.getText().toString().trim();
    }

    @Override
    public void displayTips(String tips) {
        DialogUtil.showSnackBar(this, findViewById(android.R.id.content), tips);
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
    public void displayCodeSuccess(String account) {
        DialogUtil.showSnackBar(this, findViewById(android.R.id.content), String.format(getString(R.string.code_send_phone_or_email), account));
        // 60000 ms in total with 1000 ms ticks gives a 60-second countdown that updates
        // mGetCodeView once per second.
        mTimerUtil = new CountDownTimerUtils(mGetCodeView, 60000, 1000);
        mTimerUtil.start();
    }

    @Override
    public String getCode() {
        return mCodeView.getText().toString().trim();
    }

    @Override
    public void validateCodeSuccess(String account, String code) {
        RegisterInitDataActivity.showRegisterInitData(this, account, code);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String account = mAccountView.getText().toString().trim();
        String code = mCodeView.getText().toString().trim();
        // Both values are trimmed first, so an account made only of spaces counts as empty and
        // keeps the button disabled.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(code)) {
            mRegisterBtn.setEnabled(true);
        } else {
            mRegisterBtn.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onDestroy() {
        // Stops the countdown before teardown so it no longer ticks on the views of a finished
        // screen.
        if (mTimerUtil != null) {
            mTimerUtil.cancel();
            mTimerUtil = null;
        }
        super.onDestroy();
    }
}
