/*
 * Binds a new email address to the account in two server steps. First, getCode checks the address
 * and requests a verification code, and starts a 60-second countdown on the code label when the
 * request succeeds. Then setNewEmail sends the address and code and closes the screen when the
 * server accepts them. One TextWatcher on both fields keeps the confirm button enabled only while
 * both are non-empty. Each JSON reply is read by checking for keys: "error" means failure, and the
 * other keys choose which message to show.
 */
package cn.talvotor.shell.unicomcenter.activity.common.views.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.talvotor.shell.netmeeting.utils.StringUtils;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.login.util.CountDownTimerUtils;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ResetNewEmailActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private CustomTopView mTopView;
    private EditText mEmailEt;//电子邮箱
    private EditText mCodeEt;//验证码
    private TextView mCodeTv;//验证键
    private Button confirmBtn;//确认按钮

    private CountDownTimerUtils mTimerUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_new_email);

        mTopView = findViewById(R.id.common_topview);
        mEmailEt = findViewById(R.id.new_email_edit);
        mCodeEt = findViewById(R.id.code_edit);
        mCodeTv = findViewById(R.id.code_tv);
        confirmBtn = findViewById(R.id.confirm_btn);

        // A missing "type" extra counts as 0 and gives the plain "enter email" title; any other
        // value shows the "enter new email" title.
        if (getIntent().getIntExtra("type",0) == 0){
            mTopView.showCenterWithoutImage("输入邮箱");
        }else {
            mTopView.showCenterWithoutImage("输入新邮箱");
        }

        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetNewEmailActivity.this.goBackToFrontActivity();

                // The back animation is applied after goBackToFrontActivity so the screen leaves
                // with the page-back transition.
                ActivityJumpUtils.pageBackAnim(ResetNewEmailActivity.this);
            }
        });

        bindData();
    }

    private void bindData(){
        // Starts disabled because both fields begin empty; afterTextChanged turns it on later.
        confirmBtn.setEnabled(false);
        mCodeTv.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        mEmailEt.addTextChangedListener(this);
        // The same watcher is attached to both fields, so an edit in either one rechecks both.
        mCodeEt.addTextChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.confirm_btn:
                setNewEmail();
                break;
            case R.id.code_tv:
                getCode();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCode(){
        // Checks for an empty address before checking its format; the code field is not needed to
        // request a code.
        if (TextUtils.isEmpty(mEmailEt.getText().toString())){
            DialogUtil.showToast(this, "邮箱不能为空");
        }else if (!StringUtils.checkEmail(mEmailEt.getText().toString())){
            DialogUtil.showToast(this, "请填写正确的邮箱");
        }else {
            HashMap<String, String> params = new HashMap<>();
            // The request sends the account and the same type value "1" that setNewEmail sends
            // later.
            params.put("account", mEmailEt.getText().toString());
            params.put("type", "1");

            String url = "mobileApp/getSecurityCode";

            OkHttpUtil.post(this, url, params, new OkHttpResponseListener() {

                @Override
                public void onSuccess(String result) {
                    // The progress indicator is cancelled in both onSuccess and onFail, so it
                    // never stays up after a reply or a failure.
                    DialogUtil.cancelProgress();

                    try {
                        JSONTokener jsonParser = new JSONTokener(result);
                        // The reply's top-level value is cast to a JSON object. A JSONException is
                        // caught and a failure message is shown.
                        JSONObject person = (JSONObject) jsonParser.nextValue();
                        DialogBuilder.dismissDialog();
                        if (!person.has("error")) {
                            // The key is checked with this exact spelling, and its presence means
                            // the address is already registered, so no countdown starts.
                            if (person.has("dulplicate")) {
                                DialogUtil.showToast(ResetNewEmailActivity.this, R.string.register_init_data_activity_email_already_reg);
                            } else {
                                // 60000 ms in total with a 1000 ms tick, which gives 60 one-second
                                // steps on the code label.
                                mTimerUtil = new CountDownTimerUtils(mCodeTv, 60000, 1000);
                                mTimerUtil.start();
                            }
                        } else {
                            DialogUtil.showToast(ResetNewEmailActivity.this, "获取验证码失败");
                        }

                    } catch (JSONException jsonException) {
                        DialogUtil.showToast(ResetNewEmailActivity.this, "获取验证码失败");
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    DialogUtil.cancelProgress();
                    DialogUtil.showToast(ResetNewEmailActivity.this,"获取验证码失败");
                }
            });



        }
    }

    private void setNewEmail(){
        // Runs the same address checks as getCode and also requires a code, even though the button
        // is already disabled while either field is empty.
        if (TextUtils.isEmpty(mEmailEt.getText().toString())){
            DialogUtil.showToast(this, "邮箱不能为空");
        }else if (!StringUtils.checkEmail(mEmailEt.getText().toString())){
            DialogUtil.showToast(this, "请填写正确的邮箱");
        }else if (StringUtils.isEmpty(mCodeEt.getText().toString())){
            DialogUtil.showToast(this, "请填写验证码");
        }else {
            HashMap<String, String> params = new HashMap<>();
            params.put("account", mEmailEt.getText().toString());
            params.put("code", mCodeEt.getText().toString());
            params.put("type", "1");

            String url = "mobileApp/bindMobileOrEmail";

            OkHttpUtil.post(this, url, params, new OkHttpResponseListener() {

                @Override
                public void onSuccess(String result) {
                    DialogUtil.cancelProgress();

                    try {
                        JSONTokener jsonParser = new JSONTokener(result);
                        JSONObject person = (JSONObject) jsonParser.nextValue();
                        DialogBuilder.dismissDialog();
                        if (!person.has("error")) {
                            // With no "error" key, the "mismatchCode" key marks a wrong code;
                            // without it the binding succeeded and one activity is popped from the
                            // manager.
                            if (person.has("mismatchCode")) {
                                DialogUtil.showToast(ResetNewEmailActivity.this, "验证码错误");
                            } else {
                                DialogUtil.showToast(ResetNewEmailActivity.this, "修改邮箱成功");
                                WiseApplication.getInstance().getActivityManager().popActivityFromLast(1);
                            }
                        } else {
                            DialogUtil.showToast(ResetNewEmailActivity.this, "修改失败");
                        }

                    } catch (JSONException jsonException) {
                        DialogUtil.showToast(ResetNewEmailActivity.this, "修改失败");
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    DialogUtil.cancelProgress();
                    DialogUtil.showToast(ResetNewEmailActivity.this,"修改失败");
                }
            });
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Both fields are read whatever the changed Editable is. TextUtils.isEmpty tests only for
        // length zero, so a field holding just " " still counts as filled.
        String mEmail = mEmailEt.getText().toString();
        String code = mCodeEt.getText().toString();

        if (!TextUtils.isEmpty(mEmail) && !TextUtils.isEmpty(code)){
            confirmBtn.setEnabled(true);
        }else {
            confirmBtn.setEnabled(false);
        }
    }

    /**
     * 当activity销毁的时候取消定时器
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mTimerUtil stays null until a code request succeeds, so the check covers leaving before
        // any countdown has started.
        if (mTimerUtil != null) {
            mTimerUtil.cancel();
            mTimerUtil = null;
        }
    }
}
