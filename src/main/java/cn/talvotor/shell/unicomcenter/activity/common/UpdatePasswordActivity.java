/*
 * Lets the user change their password. The three fields are validated locally, then the old and
 * new values go to the server through AccountHttpUtil.resetPassword. On a successful reply the new
 * password is written to each local store the screen touches, including the saved account list,
 * and the screen closes. A mismatch reply closes the screen with an error toast, and a request
 * failure only shows the error.
 */
package cn.talvotor.shell.unicomcenter.activity.common;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.api.netapiutil.AccountHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.RegexUtils;
import cn.talvotor.shell.unicomcenter.utils.SharedPreferencesUtil;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OKHttpResultListener;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;

import com.google.gson.JsonObject;

public class UpdatePasswordActivity extends BaseActivity{
    private CustomTopView mTopView;
    private Button okBtn;
    private EditText initPassword;
    private EditText newPassword;
    private EditText reNewPassword;

    private void initListeners() {
        // The activity itself is the listener, and its onClick routes the OK button to
        // updatePassword.
        okBtn.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_password_activity_layout);
        initViews();
        initListeners();
    }

    private void initViews() {
        mTopView = (CustomTopView) findViewById(R.id.common_topview);
        okBtn = (Button) findViewById(R.id.update_password_activity_ok_btn);
        initPassword = (EditText) findViewById(R.id.update_password_activity_init_password);
        newPassword = (EditText) findViewById(R.id.update_password_activity_new_password);
        reNewPassword = (EditText) findViewById(R.id.update_password_activity_re_new_password);
        mTopView.showCenterWithoutImage(getString(R.string.oa_update_password));
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToFrontActivity();
                ActivityJumpUtils.pageBackAnim(UpdatePasswordActivity.this);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The inherited handler runs first for every click, before the OK button is matched by id.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.update_password_activity_ok_btn:
                updatePassword();
                break;
        }
    }

    private void updatePassword() {
        final String oldPasswordStr = initPassword.getText().toString();
        String newPasswordStr = newPassword.getText().toString();
        String reNewPasswordStr = reNewPassword.getText().toString();
        // Checks run in order and only the first failing one shows its toast. For example, "abc
        // defg" is 8 characters, so it is rejected for the space and not for its length.
        if (TextUtils.isEmpty(oldPasswordStr)) {
            Toast.makeText(this, "原始密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(newPasswordStr)) {
            Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(reNewPasswordStr)) {
            Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!newPasswordStr.equals(reNewPasswordStr)) {
            Toast.makeText(this, "新密码与确认密码不相同", Toast.LENGTH_SHORT).show();
        } else if (newPasswordStr.contains(" ")) {
            Toast.makeText(this, "新密码不能包含空格", Toast.LENGTH_SHORT).show();
        } else if (newPasswordStr.length() < 8) {
            Toast.makeText(this, "新密码长度不能小于8位", Toast.LENGTH_SHORT).show();
        } else {
            // Final copy so the anonymous listener below can use the new password.
            final String newPasswordStrs = newPasswordStr;
            AccountHttpUtil.resetPassword(this, oldPasswordStr, newPasswordStr, new OKHttpResultListener<JsonObject>() {
                @Override
                public void onSuccess(JsonObject response) {
                    String result = response.toString();
                    // The outcome is detected by a substring search in the serialized JSON, not by
                    // reading a field.
                    if (result.contains("ActionSuccessful")) {
                        SharedPreferencesUtil userSp = new SharedPreferencesUtil(UpdatePasswordActivity.this);
                        userSp.setUserPwd(newPasswordStrs);
                        // 自动登录和登录页读的是 SKT 的 login_password，一并更新
                        ShareUtils.saveSingleData(UpdatePasswordActivity.this, "login_password", newPasswordStrs);
                        String curAccount = userSp.getUserName();
                        // Saved accounts are stored as account&&&password entries joined by "|||"
                        // under userLists/users.
                        String accAndPwd = curAccount + "&&&" + newPasswordStrs;
                        SharedPreferences spf = getSharedPreferences("userLists", MODE_PRIVATE);
                        String str = spf.getString("users", "");
                        // The current account's entry is written first, and any old entry starting
                        // with that account plus "&&&" is dropped, so the account appears once at
                        // the front. For example, if amy is logged in, the old amy entry is
                        // replaced, while a bob entry or an "amyx" entry is kept after it.
                        StringBuilder bufferString = new StringBuilder();
                        bufferString.append(accAndPwd);
                        if (!TextUtils.isEmpty(str)) {
                            // Splitting uses RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED while
                            // joining uses the literal "|||". Both must describe the same
                            // separator for old entries to survive intact.
                            String[] users = str.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
                            for (String user : users) {
                                if (!user.startsWith(curAccount + "&&&")) {
                                    bufferString.append("|||").append(user);
                                }
                            }
                            spf.edit().putString("users", bufferString.toString()).apply();
                        } else {
                            // With no saved list, the stored value holds only the current
                            // account's entry.
                            spf.edit().putString("users", bufferString.toString()).apply();
                        }
                        goBackToFrontActivity();
                        Toast.makeText(UpdatePasswordActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                    } else if (result.contains("Password_Mismatch")) {
                        // A wrong old password also closes the screen, so the user must reopen it
                        // to try again.
                        goBackToFrontActivity();
                        Toast.makeText(UpdatePasswordActivity.this, "密码修改失败,原始密码错误", Toast.LENGTH_SHORT).show();
                    }
                    // The back animation runs for any successful reply, including one that matches
                    // neither string, in which case the screen stays open.
                    ActivityJumpUtils.pageBackAnim(UpdatePasswordActivity.this);
                }

                @Override
                public void onFail(String errorMas) {
                    // A failed request keeps the screen open with the fields filled, so the user
                    // can retry.
                    DialogUtil.showToast(UpdatePasswordActivity.this, errorMas);
                }
            });
        }
    }
}
