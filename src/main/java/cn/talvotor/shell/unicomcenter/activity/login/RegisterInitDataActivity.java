/*
 * Runs the second registration step: it collects a company name, a user name, a password with its
 * confirmation and, for e-mail accounts, a phone number. The account and code from the first step
 * arrive as extras read in initBundle. Whether the account contains "@" decides whether the phone
 * input is shown and whether it is needed to enable confirm. Confirm hands the account and code to
 * RegisterInitDataPresenter, which is built with this activity as its view and can read the form
 * through the getters. registerSuccess copies the server URL into the application and pops the
 * registration screens.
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
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.login.presenter.RegisterInitDataPresenter;
import cn.talvotor.shell.unicomcenter.activity.login.util.LoginFocusListener;
import cn.talvotor.shell.unicomcenter.activity.login.views.IRegisterInitDataView;
import cn.talvotor.shell.unicomcenter.api.ApiServer;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

@ContentView(R.layout.activity_register_init_data)
public class RegisterInitDataActivity extends SktActivity implements IRegisterInitDataView, TextWatcher {

    @ViewInject(R.id.company_name_line)
    private View mCompanyLine;

    @ViewInject(R.id.company_name)
    private CustomCleanEditView mCompanyNameView;

    @ViewInject(R.id.user_name_line)
    private View mUserLine;

    @ViewInject(R.id.user_name)
    private CustomCleanEditView mUserNameView;

    @ViewInject(R.id.password_line)
    private View mPasswordLine;

    @ViewInject(R.id.password)
    private CustomCleanEditView mPasswordView;

    @ViewInject(R.id.phone_line)
    private View mPhoneLine;

    @ViewInject(R.id.phone)
    private CustomCleanEditView mPhoneView;

    @ViewInject(R.id.phone_text)
    private TextView mPhoneTextView;

    @ViewInject(R.id.display_password)
    private ImageView mDisplayPassword;

    @ViewInject(R.id.display_confirm_password)
    private ImageView mDisplayConfirmPassword;

    @ViewInject(R.id.confirm)
    private Button mConfirmBtn;

    @ViewInject(R.id.confirm_password_line)
    private View mConfirmPasswordLine;

    @ViewInject(R.id.confirm_password)
    private CustomCleanEditView mConfirmPasswordView;

    // 密码显示标记
    private boolean isPasswordShow = false;

    /**
     * This flag works apart from isPasswordShow and covers only the confirm field. False means the
     * text is masked.
     */
    private boolean isConfirmPasswordShow = false;

    private RegisterInitDataPresenter mInitDataPresenter;

    /**
     * Set only in initBundle. bindData and afterTextChanged call contains on it, so the screen
     * must be launched with a non-null account.
     */
    private String mLoginAccount;

    /**
     * The first step's verification code, passed unchanged to submitInitData.
     */
    private String mSecurityCode;


    /**
     * 跳转函数
     */
    public static void showRegisterInitData(Activity activity, String loginAccount, String securityCode) {
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        // These keys must match the ones read back in initBundle.
        bundle.putString("login_account", loginAccount);
        bundle.putString("security_code", securityCode);
        in.setClass(activity, RegisterInitDataActivity.class);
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

        mConfirmBtn.setEnabled(false);
        // All five inputs share one watcher, so any edit re-evaluates the whole form.
        mCompanyNameView.addTextChangedListener(this);
        mUserNameView.addTextChangedListener(this);
        mPasswordView.addTextChangedListener(this);
        mPhoneView.addTextChangedListener(this);
        mConfirmPasswordView.addTextChangedListener(this);

        mCompanyNameView.setOnFocusListner(new LoginFocusListener(mCompanyLine));
        mUserNameView.setOnFocusListner(new LoginFocusListener(mUserLine));
        mPasswordView.setOnFocusListner(new LoginFocusListener(mPasswordLine));
        mPhoneView.setOnFocusListner(new LoginFocusListener(mPhoneLine));
        mConfirmPasswordView.setOnFocusListner(new LoginFocusListener(mConfirmPasswordLine));

        mInitDataPresenter = new RegisterInitDataPresenter(this, this);
        // An "@" marks the account as an e-mail, so a phone number is still needed and the
        // editable phone input is shown. For an account such as a plain digit string, the number
        // is shown read-only and the input is hidden.
        if (mLoginAccount.contains("@")) {
            mPhoneView.setVisibility(View.VISIBLE);
            mPhoneTextView.setVisibility(View.GONE);
        } else {
            mPhoneTextView.setText(mLoginAccount);
            mPhoneView.setVisibility(View.GONE);
            mPhoneTextView.setVisibility(View.VISIBLE);
        }

    }

    @OnClick({R.id.display_password, R.id.display_confirm_password, R.id.confirm})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.display_password:
                // The flag holds the state before the toggle. True means the text is readable now,
                // so this branch masks it and shows the hidden icon. The flag flips only after the
                // view is updated.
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
                // The same toggle as above, applied to the confirm field with its own flag and
                // icon.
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
                // Only the stored first-step values are passed. The form fields are available to
                // the presenter through the view getters.
                mInitDataPresenter.submitInitData(mLoginAccount, mSecurityCode);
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
        // All values are trimmed, so a field holding only whitespace counts as empty. Nothing here
        // compares password with confirmPassword.
        String companyName = mCompanyNameView.getText().toString().trim();
        String userName = mUserNameView.getText().toString().trim();
        String password = mPasswordView.getText().toString().trim();
        String confirmPassword = mConfirmPasswordView.getText().toString().trim();
        // E-mail accounts also need the phone field. For phone accounts the hidden phone input is
        // ignored, and four fields are enough.
        if (mLoginAccount.contains("@")) {
            String phone = mPhoneView.getText().toString().trim();
            if (!TextUtils.isEmpty(companyName) && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)
                    && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(confirmPassword)) {
                mConfirmBtn.setEnabled(true);
            } else {
                mConfirmBtn.setEnabled(false);
            }
        } else {
            if (!TextUtils.isEmpty(companyName) && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)
                    && !TextUtils.isEmpty(confirmPassword)) {
                mConfirmBtn.setEnabled(true);
            } else {
                mConfirmBtn.setEnabled(false);
            }
        }
    }

    @Override
    public String getCompanyName() {
        return mCompanyNameView.getText().toString().trim();
    }

    @Override
    public String getUserName() {
        return mUserNameView.getText().toString().trim();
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
    public String getPhone() {
        // When the account is a phone number this reads the hidden input, which the form never
        // asks the user to fill.
        return mPhoneView.getText().toString().trim();
    }

    @Override
    public void displayTips(String tips) {
        DialogUtil.showSnackBar(this, findViewById(android.R.id.content), tips);
    }

    @Override
    public void displayProgress() {
        // Unlike the other screens' plain progress call, this passes its own message:
        // "Initializing information, please wait...".
        DialogUtil.showProgress(this, "初始化信息中，请稍候...");
    }

    @Override
    public void hiddenProgress() {
        DialogUtil.cancelProgress();
    }

    @Override
    public void registerSuccess() {
        // The current ApiServer URL is copied into the application before the screens close.
        WiseApplication.setServerUrl(ApiServer.getServerUrl());
        // Pops two entries from the end of the activity manager's stack, matching the two
        // registration screens opened one after the other.
        WiseApplication.getApp().getActivityManager().popActivityFromLast(2);
    }
}
