/*
 * First step of changing a password: the user types the current password, and the next button
 * stays disabled until the trimmed text is non-empty. On next, the presenter checks the raw text.
 * It then calls startActivity(), which opens ResetNewPasswordActivity with that text as
 * "oldPassword". An eye icon switches the field between masked and plain text.
 */
package cn.talvotor.shell.unicomcenter.activity.common.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.presenter.VerifyOriginalPasswordPresenter;
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.views.VerifyOriginalPasswordView;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.ResetNewPasswordActivity;
import cn.talvotor.shell.unicomcenter.activity.login.util.LoginTextWatcher;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;

/**
 *  重置密码验证原密码的Activty
 */
@ContentView(R.layout.activity_verify_original_password)
public class VerifyOriginalPasswordActivity extends SktActivity
        implements VerifyOriginalPasswordView, View.OnClickListener, LoginTextWatcher.LoginStatus {

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    @ViewInject(R.id.edit_password)
    private EditText mPasswordEt;
    @ViewInject(R.id.how_to_find_tv)
    private TextView FindPasswordTv;
    @ViewInject(R.id.next_step_tv)
    private Button nextStepBtn;
    @ViewInject(R.id.display_password)
    private ImageView mPasswordIv;
    private VerifyOriginalPasswordPresenter mVerifyOriginalPasswordPresenter;
    /**
     * True while the password is shown in plain text. It starts false to match the field's masked
     * state.
     */
    private boolean isPasswordShow = false;

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected void bindData() {
        mVerifyOriginalPasswordPresenter = new VerifyOriginalPasswordPresenter(this,this);
        mTopView.showCenterWithoutImage("验证原密码");
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View view) {
                goBackToFrontActivity();
                ActivityJumpUtils.pageBackAnim(VerifyOriginalPasswordActivity.this);
            }
        });
        initListener();
    }

    private void initListener() {
        FindPasswordTv.setOnClickListener(this);
        nextStepBtn.setOnClickListener(this);
        mPasswordIv.setOnClickListener(this);
        // Disabled at start. loginClickEnable, called by the text watcher, turns it on once there
        // is input.
        nextStepBtn.setEnabled(false);

        // LoginTextWatcher reports through the LoginStatus callbacks below. Only loginClickEnable
        // and disPlayTips do any work here.
        mPasswordEt.addTextChangedListener(new LoginTextWatcher(false,this));
    }

    @Override public void onClick(View view) {
        switch(view.getId()) {
            case R.id.display_password:
                // Changing the transformation method resets the cursor, so both branches move it
                // back to the end of the text.
                if(isPasswordShow) {
                    mPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mPasswordIv.setImageResource(R.drawable.hidden_password);
                    mPasswordEt.setSelection(mPasswordEt.getText().toString().length());
                } else {
                    mPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mPasswordIv.setImageResource(R.drawable.display_password);
                    mPasswordEt.setSelection(mPasswordEt.getText().toString().length());
                }
                isPasswordShow = !isPasswordShow;
                break;
            case R.id.next_step_tv:
                // The untrimmed text is checked, while the button only looks at the trimmed text.
                // For example, " abc " enables the button and is sent with its spaces.
                mVerifyOriginalPasswordPresenter.checkOriginalPassword(mPasswordEt.getText().toString());
                break;
            case R.id.how_to_find_tv:
                DialogUtil.showAlert(this, "如果忘记密码,可前往登录页面,通过登录按钮右上方的忘记密码,重新设置密码");
                break;
            default:
                break;
        }

    }

    @Override public void loginClickEnable() {
        // Text made only of spaces trims to empty and keeps the button disabled.
        String password = mPasswordEt.getText().toString().trim();
        nextStepBtn.setEnabled(!TextUtils.isEmpty(password));
    }

    /**
     * Account association callbacks belong to the login form and have nothing to act on here.
     */
    @Override public void accountStartAssociation(String character) {}

    @Override public void accountAssociation(String account, String association) {}

    @Override public void accountEndAssociation() {}

    @Override public void displayUserInfo() {}

    @Override public void clearAccountInfo() {}

    @Override public void disPlayTips(String tips) {
        DialogUtil.showToast(this,tips);
    }

    /**
     * Called by the presenter after the check. The untrimmed text is passed on as oldPassword, and
     * this activity is not finished.
     */
    @Override public void startActivity() {
        Intent intent = new Intent();
        intent.putExtra("oldPassword",mPasswordEt.getText().toString());
        intent.setClass(this, ResetNewPasswordActivity.class);
        startActivity(intent);
    }
}
