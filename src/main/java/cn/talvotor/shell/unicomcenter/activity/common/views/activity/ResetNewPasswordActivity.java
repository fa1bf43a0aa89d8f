/*
 * Lets the user set a new login password, entered twice, and submit it along with the old password
 * the caller passed in the "oldPassword" intent extra. Each edit in either field recomputes
 * whether the confirm button is enabled, and each eye icon toggles whether its field shows plain
 * text. Submission checks the entries locally and then calls AccountHttpUtil.resetPassword; the
 * space, format and match checks each stop the submission with a toast. A response containing
 * "ActionSuccessful" writes the new password to several local stores before leaving the screen.
 */
package cn.talvotor.shell.unicomcenter.activity.common.views.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.talvotor.shell.netmeeting.utils.StringUtils;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.api.netapiutil.AccountHttpUtil;
import cn.talvotor.shell.unicomcenter.sqlitedb.LoginManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.LoginAccountInfo;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.RegexUtils;
import cn.talvotor.shell.unicomcenter.utils.SharedPreferencesUtil;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OKHttpResultListener;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;

import com.google.gson.JsonObject;

public class ResetNewPasswordActivity extends BaseActivity implements TextWatcher,View.OnClickListener{
    private EditText mNewPassword;                      //新密码输入框
    private EditText mRecheckPassword;      //确认密码输入框
    private ImageView mPasswordIv;                   //查看新密码
    private ImageView mRecheckPasswordIv;       //查看确认密码
    private Button mConfirmBtn;                     //确认
    /**
     * Flag for the new-password field: false means the next tap on its icon shows the text, true
     * means the next tap masks it.
     */
    private boolean isPasswordShow = false;//密码可视状态
    private boolean isRecheckPasswordShow = false;//重复密码可视状态

	private CustomTopView mTopView;//头部View

    /**
     * Sent as the old password in the reset request; getStringExtra gives null when the caller set
     * no "oldPassword" extra.
     */
    private String oldPAsswordStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_new_password);
        mTopView = (CustomTopView) findViewById(R.id.common_topview);

        mConfirmBtn = (Button) findViewById(R.id.confirm_btn);
        mNewPassword = (EditText) findViewById(R.id.password);
        mRecheckPassword = (EditText) findViewById(R.id.recheck_password);
        mPasswordIv = (ImageView) findViewById(R.id.display_password);
        mRecheckPasswordIv = (ImageView) findViewById(R.id.display_recheck_password);

        mTopView.showCenterWithoutImage("设置登录密码");
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToFrontActivity();
                ActivityJumpUtils.pageBackAnim(ResetNewPasswordActivity.this);
            }
        });
        bindData();
        // Read after the views are wired; it is only used once the confirm button is tapped.
        oldPAsswordStr = getIntent().getStringExtra("oldPassword");
    }

    /**
     * 绑定数据
     */
    private void bindData(){
        // Starts disabled so nothing can be submitted until afterTextChanged sees text in both
        // fields.
        mConfirmBtn.setEnabled(false);
        // Both fields share this watcher, so the button state is recomputed whichever field
        // changes.
        mNewPassword.addTextChangedListener(this);
        mRecheckPassword.addTextChangedListener(this);

        mPasswordIv.setOnClickListener(this);
        mRecheckPasswordIv.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads both fields instead of using s, because s holds only the field that changed.
        String new_psw = mNewPassword.getText().toString();
        String recheck_pws = mRecheckPassword.getText().toString();

        if (!TextUtils.isEmpty(new_psw) && !TextUtils.isEmpty(recheck_pws)){
            mConfirmBtn.setEnabled(true);
        }else {
            mConfirmBtn.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.confirm_btn:                  // 确定
               setLoginPassword();
                break;

            case R.id.display_password:             //查看新密码
                if (isPasswordShow) {// 隐藏密码
                    mNewPassword.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    mPasswordIv.setImageResource(R.drawable.hidden_password);
                    // Puts the cursor back at the end of the text once the display mode has
                    // changed.
                    mNewPassword.setSelection(mNewPassword.getText().toString().length());
                } else {// 显示密码
                    mNewPassword.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    mPasswordIv.setImageResource(R.drawable.display_password);
                    mNewPassword.setSelection(mNewPassword.getText().toString().length());
                }
                // Flipped after the new mode is applied, so the flag matches what the field now
                // shows.
                isPasswordShow = !isPasswordShow;
                break;
            case R.id.display_recheck_password:             //查看重复密码
                if (isRecheckPasswordShow){// 隐藏密码
                    mRecheckPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mRecheckPasswordIv.setImageResource(R.drawable.hidden_password);
                    mRecheckPassword.setSelection(mRecheckPassword.getText().toString().length());
                }
                else {// 显示密码
                    mRecheckPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mRecheckPasswordIv.setImageResource(R.drawable.display_password);
                    mRecheckPassword.setSelection(mRecheckPassword.getText().toString().length());
                }
                isRecheckPasswordShow = !isRecheckPasswordShow;
                break;
        }
    }

    /**
    *  校验并提交新密码，成功后保存
    */
    private void setLoginPassword() {
        final String password = mNewPassword.getText()
                .toString();
        String recheckPwd = mRecheckPassword.getText().toString();

        if (TextUtils.isEmpty(password)) {
            DialogUtil.showToast(this, "新密码不能为空");
        } else if (TextUtils.isEmpty(recheckPwd)) {
            DialogUtil.showToast(this, "确认密码不能为空");
        } else if (password.contains(" ")){
            DialogUtil.showToast(this, "密码不能包含空格");
            return;
        }
        else if (!StringUtils.validatePassword(password.toString())) {
            DialogUtil.showToast(this, "新密码至少八位，必须包含且只能是英文字母、数字及特殊字符");
            return;
        }
        else if (!password.equals(recheckPwd)) {
            DialogUtil.showToast(this, "新密码与确认密码不相同");
            return;
        }
        // The request is asynchronous; the result arrives in the listener below.
        AccountHttpUtil.resetPassword(ResetNewPasswordActivity.this, oldPAsswordStr, password,
                new OKHttpResultListener<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject response) {
                        String result = response.toString();
                        // Success is found by a substring search over the whole serialized JSON,
                        // so the marker counts wherever it appears in the response.
                        if (result.contains("ActionSuccessful")) {
                            SharedPreferencesUtil userSp = new SharedPreferencesUtil(ResetNewPasswordActivity.this);
                            // The new password goes to both stores: this helper's user password
                            // and the "login_password" entry.
                            userSp.setUserPwd(password);
                            // 自动登录和登录页读的是 SKT 的 login_password，一并更新
                            ShareUtils.saveSingleData(ResetNewPasswordActivity.this, "login_password", password);

                            String curAccount = userSp.getUserName();
                            // Saved-account entries have the form account&&&password and are
                            // joined with "|||" when written under "users" in the "userLists"
                            // preferences.
                            String accAndPwd = curAccount + "&&&" + password;
                            SharedPreferences spf = getSharedPreferences("userLists", MODE_PRIVATE);
                            String usersValue = spf.getString("users", "");
                            StringBuilder bufferString = new StringBuilder();
                            bufferString.append(accAndPwd);
                            // With stored entries a&&&x and b&&&y, current account a and new
                            // password z, the loop keeps only b&&&y, so the value written is
                            // a&&&z|||b&&&y.
                            if (!TextUtils.isEmpty(usersValue)){
                                String[] users = usersValue.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
                                for(String user:users){
                                    // The prefix includes "&&&", so an account such as "ab" is not
                                    // removed when the current account is "a".
                                    if (!user.startsWith(curAccount + "&&&")){
                                        bufferString.append("|||").append(user);
                                    }
                                }
                                spf.edit().putString("users", bufferString.toString()).apply();
                            }else {
                                spf.edit().putString("users", bufferString.toString()).apply();
                            }

                            // Looks up the stored login record by user id and saves it again with
                            // the same account, name and head image but the new password.
                            LoginAccountInfo loginAccountInfo = LoginManager.getInstance().getLoginInfoByAccount(WiseApplication.getUserId_2());
                            LoginManager.getInstance().addLoginAccount(WiseApplication.getUserId_2(), loginAccountInfo.getAccount(), password, loginAccountInfo.getUserName(), loginAccountInfo.getUserHeadImg());
                            // Called with 2 here, where the phone screen passes 1 after its own
                            // success.
                            WiseApplication.getInstance().getActivityManager().popActivityFromLast(2);
                            Toast.makeText(ResetNewPasswordActivity.this, "密码修改成功",
                                    Toast.LENGTH_SHORT).show();
                        } else if (result.contains("Password_Mismatch")) {
                            Toast.makeText(ResetNewPasswordActivity.this, "密码修改失败,原始密码错误",
                                    Toast.LENGTH_SHORT).show();
                        }
                        // Runs for every successful HTTP response, whatever the result text held.
                        ActivityJumpUtils.pageBackAnim(ResetNewPasswordActivity.this);
                    }

                    @Override
                    public void onFail(String errorMas) {
                        // Shows the failure text exactly as the HTTP layer reports it.
                        DialogUtil.showToast(ResetNewPasswordActivity.this, errorMas);
                    }
                });
    }
}
