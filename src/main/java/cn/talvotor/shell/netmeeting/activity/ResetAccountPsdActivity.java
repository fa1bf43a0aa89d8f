/*
 * Lets the user set a new password for the account whose id arrives in the "account_id" extra. The
 * submit button's click checks the two entered passwords locally and hashes the accepted one with
 * MD5Util. It then posts the id and hash to the server's user/updatePassword.do endpoint. A status
 * of 0 in the reply shows a success toast and leaves the screen; any other status only shows a
 * failure toast.
 */
package cn.talvotor.shell.netmeeting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.common.ServerSettting;
import cn.talvotor.shell.netmeeting.pojo.BaseResponse;
import cn.talvotor.shell.netmeeting.task.JsonObjectParse;
import cn.talvotor.shell.netmeeting.task.VolleyLoader;
import cn.talvotor.shell.netmeeting.ui.MeetFragmentActivity;
import cn.talvotor.shell.netmeeting.utils.Tips;
import cn.talvotor.shell.netmeeting.views.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;

import com.melderia.melderia_lib_v1.util.MD5Util;

import java.util.HashMap;

import org.json.JSONException;

public class ResetAccountPsdActivity extends MeetFragmentActivity implements View.OnClickListener {
    private CustomTopView topView;
    private CustomCleanEditView passwordEditText;
    private CustomCleanEditView confirmPasswordEditText;
	private Button submitBtn;
    /**
     * Sent as the "id" parameter; it stays null when the activity is started without the
     * "account_id" extra.
     */
    private String accountId;

    /**
     * The id is sent as passed; there is no check here for a null or empty id.
     */
    public static void showResetAccountPsd(Activity activity, String id) {
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("account_id", id);
        in.setClass(activity, ResetAccountPsdActivity.class);
        in.putExtras(bundle);
        activity.startActivity(in);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // The account id is read before the layout is inflated; it is only needed later, when the
        // form is submitted.
        if (getIntent() != null && getIntent().getExtras() != null) {
            accountId = getIntent().getExtras().getString("account_id");
        }

		setContentView(R.layout.activity_reset_account_password);
        initView();
	}

    private void initView() {
        topView = (CustomTopView) findViewById(R.id.common_topview);
        topView.setCenterText(getString(R.string.reset_child_account_password));
        topView.setLeftImageResource(R.drawable.common_back_selector);
        // The top bar's left area closes the screen without submitting anything.
        topView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        passwordEditText = (CustomCleanEditView)findViewById(R.id.new_password);
        confirmPasswordEditText = (CustomCleanEditView)findViewById(R.id.confirm_new_password);
        submitBtn = (Button)findViewById(R.id.confirm_update_pwd);
        // Only the submit button is registered with this activity as its listener, so onClick
        // below handles just that button.
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both inputs are trimmed, so leading and trailing spaces neither count toward the length
        // nor take part in the match.
        String newPwd = passwordEditText.getText().toString().trim();
        String newPwdAgain = confirmPasswordEditText.getText().toString().trim();
        if (TextUtils.isEmpty(newPwd)) {
            Tips.showToastDailog(this,getString(R.string.edit_hint_new_password));
            return;
        }

        if (TextUtils.isEmpty(newPwdAgain)) {
            Tips.showToastDailog(this,getString(R.string.text_input_pwd_agin_str));
            return;
        }

        // Needs at least 6 characters in each field; for example, "abc12" is rejected here even if
        // both fields match.
        if (newPwd.trim().length() < 6 || newPwdAgain.trim().length() < 6) {
            Tips.showToastDailog(this,getString(R.string.text_pwd_length_longer_str));
            return;
        }

        // The equality check comes after the length check, so two matching but short entries get
        // the length message, not the mismatch one.
        if (!newPwd.equals(newPwdAgain)) {
            Tips.showToastDailog(this,getString(R.string.tips_new_password_must_same));
            return;
        }
        updateChildAccount(newPwd);
    }

    private void updateChildAccount(String password) {
        HashMap<String,String> params = new HashMap<>();
        params.put("id",accountId);
        // Only the value produced by MD5Util.generatePassword is sent; the plain text stays on the
        // device.
        params.put("password", MD5Util.generatePassword(password));
        VolleyLoader.doPost(this, ServerSettting.getServerUrl()+"user/updatePassword.do", params, new VolleyLoader.ResponseLister() {
            @Override
            public void onResponse(JsonObjectParse jsonObjectParse) {
                try {
                    BaseResponse baseResponse = jsonObjectParse.parseBaseResponse();
                    // Status 0 is the only value treated as success; any other status shows the
                    // failure toast and keeps the form open.
                    Tips.showToastDailog(ResetAccountPsdActivity.this, baseResponse.getStatus() == 0 ? "修改成功" : "修改失败");
                    if (baseResponse.getStatus() == 0) {
                        goBack();
                    }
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
