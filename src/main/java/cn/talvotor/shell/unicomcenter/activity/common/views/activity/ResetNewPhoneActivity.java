/*
 * Lets the user bind a mobile number: first request a verification code for the typed number from
 * "mobileApp/getSecurityCode", then send the number and code to "mobileApp/bindMobileOrEmail". The
 * intent's "type" extra only picks the title text. A successful code request starts a 60-second
 * countdown on the code label, held in mTimerUtil and cancelled in onDestroy. Both requests send
 * "type" as "0", and both show toasts for bad input or failed replies.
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
import cn.talvotor.shell.skt.utils.CommonUtils;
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

public class ResetNewPhoneActivity extends BaseActivity  implements View.OnClickListener, TextWatcher{
    private CustomTopView mTopView;//头部View
    private EditText mNewPhoneEt;
    private EditText mCodeEt;
    private TextView mCodeTv;
    private Button confirmBtn;

    private String code;
    /**
     * Created only when a code request succeeds without a duplicate flag; stays null otherwise.
     */
    private CountDownTimerUtils mTimerUtil; //60秒计时

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_new_phone);
        mTopView = (CustomTopView) findViewById(R.id.common_topview);
        mNewPhoneEt = (EditText) findViewById(R.id.new_phone_edit);
        mCodeEt = (EditText) findViewById(R.id.code_edit);
        mCodeTv = (TextView) findViewById(R.id.code_tv);
        confirmBtn = (Button) findViewById(R.id.confirm_btn);

        // Defaults to 0 when the caller set no "type" extra, which gives the first title.
        int type = getIntent().getIntExtra("type",0);
        if (type == 0) {
            mTopView.showCenterWithoutImage("输入手机号");
        }else {
            mTopView.showCenterWithoutImage("输入新手机号");
        }
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToFrontActivity();
                ActivityJumpUtils.pageBackAnim(ResetNewPhoneActivity.this);
            }
        });

        binData();
    }

    private void binData(){
        // Disabled until afterTextChanged sees text in both the number and the code fields.
        confirmBtn.setEnabled(false);
        mCodeTv.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        mNewPhoneEt.addTextChangedListener(this);
        mCodeEt.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                setNewPhone();
                break;
            case R.id.code_tv:
                getCode();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // The number is checked before any request, so an empty or badly formed number never
        // reaches the server.
        if (TextUtils.isEmpty(mNewPhoneEt.getText().toString())) {
            DialogUtil.showToast(this, "手机号不能为空");
        }else if (!CommonUtils.matchMobile(mNewPhoneEt.getText().toString())) {
            DialogUtil.showToast(this, "请填写正确的手机号");
        } else {
            HashMap<String, String> params = new HashMap<>();
            String url = "mobileApp/getSecurityCode";
            params.put("account", mNewPhoneEt.getText().toString());
            params.put("type", "0");
            OkHttpUtil.post(this, url, params, new OkHttpResponseListener() {
                @Override
                public void onSuccess(String result) {
                    // The progress dialog is cancelled before parsing so it is gone on every
                    // success path, parse error included.
                    DialogUtil.cancelProgress();
                    try {
                        JSONTokener jsonParser = new JSONTokener(result);
                        // Parses the body as one JSON value; a JSONException from malformed text
                        // goes to the catch below.
                        JSONObject person = (JSONObject) jsonParser.nextValue();
                        DialogBuilder.dismissDialog();
                        if (!person.has("error")) {
                            // The key is checked as spelled; when present the number is already
                            // registered, so no countdown starts.
                            if (person.has("dulplicate")) {
                                DialogUtil.showToast(ResetNewPhoneActivity.this, R.string.register_init_data_activity_number_already_reg);
                            } else {
                                // Runs 60000 ms in total with a tick every 1000 ms, so 60 ticks on
                                // the code label.
                                mTimerUtil = new CountDownTimerUtils(mCodeTv, 60000, 1000);
                                mTimerUtil.start();
                            }
                        } else {
                            DialogUtil.showToast(ResetNewPhoneActivity.this, "获取验证码失败");
                        }
                    } catch (JSONException e) {
                        DialogBuilder.dismissDialog();
                        DialogUtil.showToast(ResetNewPhoneActivity.this, "获取验证码失败");
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    DialogUtil.cancelProgress();
                    DialogUtil.showToast(ResetNewPhoneActivity.this, "获取验证码失败");
                }
            });
        }
    }

    /**
     * 修改手机号
     */
    private void setNewPhone(){
        if (TextUtils.isEmpty(mNewPhoneEt.getText().toString())) {
            DialogUtil.showToast(this, "手机号不能为空");
        }else if (!CommonUtils.matchMobile(mNewPhoneEt.getText().toString())) {
            DialogUtil.showToast(this, "请填写正确的手机号");
        } else if (StringUtils.isEmpty(mCodeEt.getText().toString())) {
            DialogUtil.showToast(this, "请填写验证码");
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("account", mNewPhoneEt.getText().toString());
            params.put("code", mCodeEt.getText().toString());
            params.put("type", "0");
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
                            // A reply without "error" but with "mismatchCode" means the code was
                            // rejected; the screen stays open for another try.
                            if (person.has("mismatchCode")) {
                                DialogUtil.showToast(ResetNewPhoneActivity.this, "验证码错误");
                            } else {
                                DialogUtil.showToast(ResetNewPhoneActivity.this, "修改手机成功");
                                // Called with 1 here, where the password screen passes 2 after its
                                // own success.
                                WiseApplication.getInstance().getActivityManager().popActivityFromLast(1);
                            }
                        } else {
                            // A reply with an "error" key shows the code-check failure text
                            // instead of the generic one.
                            DialogUtil.showToast(ResetNewPhoneActivity.this, getString(R.string.check_code_activity_check_code_faile));
                        }
                    } catch (JSONException e) {
                        DialogBuilder.dismissDialog();
                        DialogUtil.showToast(ResetNewPhoneActivity.this, "修改失败");
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    DialogUtil.cancelProgress();
                    DialogUtil.showToast(ResetNewPhoneActivity.this, "修改失败");
                }
            });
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
        // Reads both fields on every change, so the button reflects both whichever field fired.
        String mEmail = mNewPhoneEt.getText().toString();
        String code = mCodeEt.getText().toString();

        if (!TextUtils.isEmpty(mEmail) && !TextUtils.isEmpty(code)){
            confirmBtn.setEnabled(true);
        }else {
            confirmBtn.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so the countdown stops updating the code label after the screen is destroyed;
        // nulled so it is not cancelled twice.
        if (mTimerUtil != null){
            mTimerUtil.cancel();
            mTimerUtil = null;
        }
    }
}
