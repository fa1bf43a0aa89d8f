/*
 * Form for creating a sub-account from a login name, a password and a confirmation of that
 * password. Pressing the top bar's complete button checks the fields in a fixed order and shows
 * the first problem it finds as a toast. Only when every check passes does it post the name and
 * password to the server. A reply with status 0 shows a success toast and calls goBack.
 */
package cn.talvotor.shell.netmeeting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.common.ServerSettting;
import cn.talvotor.shell.netmeeting.pojo.BaseResponse;
import cn.talvotor.shell.netmeeting.task.JsonObjectParse;
import cn.talvotor.shell.netmeeting.task.VolleyLoader;
import cn.talvotor.shell.netmeeting.ui.MeetFragmentActivity;
import cn.talvotor.shell.netmeeting.utils.Tips;
import cn.talvotor.shell.netmeeting.views.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;

import java.util.HashMap;

import org.json.JSONException;

/**
 * 新建子账户
 */
public class AddAccountActivity extends MeetFragmentActivity {
    private CustomTopView topView;
    private CustomCleanEditView passwordEdit;
    private CustomCleanEditView userNameEdit;
    private CustomCleanEditView confirmPasswordEdit;

    /**
     * Static launcher, called from AccountManageActivity's add-account row.
     */
    public static void showAddAccount(Activity activity) {
        Intent in = new Intent();
        in.setClass(activity, AddAccountActivity.class);
        activity.startActivity(in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_child_account);
        topView = (CustomTopView) findViewById(R.id.common_topview);
        userNameEdit = (CustomCleanEditView) findViewById(R.id.user_name);
        passwordEdit = (CustomCleanEditView) findViewById(R.id.login_password);
        confirmPasswordEdit = (CustomCleanEditView) findViewById(R.id.confirm_password);
        topView.setCenterText(getString(R.string.add_child_account));
        topView.setLeftImageResource(R.drawable.common_back_selector);
        // The right-hand text acts as the submit button; it is the only trigger for
        // createChildAccount.
        topView.setRightText(getString(R.string.common_complete));
        topView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        topView.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createChildAccount();
            }
        });
    }

    /**
     * All three fields are trimmed before checking, so surrounding spaces neither count toward the
     * length nor get sent. For example, " abc12 " becomes "abc12", which has 5 characters and
     * fails the minimum-length check.
     */
    private void createChildAccount() {
        String loginName = userNameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String confirmPsd = confirmPasswordEdit.getText().toString().trim();
        // Checks run in order (empty name, empty password, empty confirmation, length, mismatch),
        // and only the first failing one is reported.
        if (TextUtils.isEmpty(loginName)) {
            Tips.showToastDailog(this, "请输入子账号登录名");
        } else if (TextUtils.isEmpty(password)) {
            Tips.showToastDailog(this, "请输入子账号密码");
        } else if (TextUtils.isEmpty(confirmPsd)) {
            Tips.showToastDailog(this, "请输入子账号确认密码");
        } else if (password.length() < 6 || confirmPsd.length() < 6) {
            Tips.showToastDailog(this, getString(R.string.text_pwd_length_longer_str));
        } else if (!password.equals(confirmPsd)) {
            Tips.showToastDailog(this, "两次密码输入不一致");
        } else {
            // Only the name and the first password are sent, because the confirmation has already
            // been proven equal to it.
            HashMap<String, String> params = new HashMap<>();
            params.put("loginName", loginName);
            params.put("password", password);
            VolleyLoader.doPost(this, ServerSettting.getServerUrl() + "user/addUser.do", params, new VolleyLoader.ResponseLister() {
                @Override
                public void onResponse(JsonObjectParse jsonObjectParse) {
                    try {
                        BaseResponse baseResponse = jsonObjectParse.parseBaseResponse();
                        // A toast appears in both cases, while the screen is left only on status
                        // 0, so after a failure the user can correct the fields and try again.
                        Tips.showToastDailog(AddAccountActivity.this, baseResponse.getStatus() == 0 ? "新建成功" : "新建失败");
                        if (baseResponse.getStatus() == 0) goBack();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErrorResponse() {

                }
            });
        }
    }
}
