/*
 * Shows the user's bound phone and email on the account and security screen and opens the password
 * change screen. Phone or email rebinding is allowed only after the server accepts the current
 * password. Profile data is fetched through MyInfoLoader for the userId from the launch extras.
 * fillDataToWidget then sets the text fields and labels each button as change or bind, depending
 * on whether a value exists. A tap on either bind button opens a password dialog whose input goes
 * to checkPassword, which opens ResetNewPhoneActivity or ResetNewEmailActivity only when the
 * server reply has no error key.
 */
package cn.talvotor.shell.unicomcenter.activity.common;

import a_vcard.android.util.Log;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.skt.activity.SktActivity;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.common.model.bean.BoundPhoneAndEmailBean;
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.VerifyOriginalPasswordActivity;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.ResetNewEmailActivity;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.ResetNewPhoneActivity;
import cn.talvotor.shell.unicomcenter.api.common.MyInfoLoader;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AccountsSecurityActivity extends SktActivity implements View.OnClickListener {
    private CustomTopView mTopView;
    /**
     * Read from the launch extras in initBundle and used only for the profile query; the password
     * check uses WiseApplication.getUserId_2() instead.
     */
    private String userId;
    private RelativeLayout modifyPasswordLayout;

    private TextView bindPhoneBtn;
    private TextView bindEmailBtn;
    private TextView bindPhoneTv;
    private TextView bindEmailTv;
    /**
     * Set by the profile callback. dataMapObj holds the first data map of this entity.
     */
    private DynamicListViewJsonEntity mEntity;
    private Map<String, String> dataMapObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accounts_security);
        mTopView = (CustomTopView) findViewById(R.id.common_topview);
        mTopView.showCenterWithoutImage(getString(R.string.oa_accounts_and_security));

        bindPhoneBtn = (TextView) findViewById(R.id.bind_phone_status_tv);
        bindEmailBtn = (TextView) findViewById(R.id.bind_email_status_tv);
        bindPhoneTv = (TextView) findViewById(R.id.bind_phone_tv);
        //设置emil
        bindEmailTv = (TextView) findViewById(R.id.bind_email_tv);
        // The back button in the top view returns to the previous screen with the page-back
        // animation.
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToFrontActivity();
                ActivityJumpUtils.pageBackAnim(AccountsSecurityActivity.this);
            }
        });
        //修改密码
        modifyPasswordLayout = (RelativeLayout) this.findViewById(R.id.modify_password_layout);
        modifyPasswordLayout.setOnClickListener(this);
        //绑定手机
        bindPhoneBtn.setOnClickListener(this);
        //绑定邮箱
        bindEmailBtn.setOnClickListener(this);
    }

    @Override
    protected void initBundle(Bundle extras) {
        // Reads userId from the launch extras; extras must be non-null here, or this throws
        // NullPointerException.
        userId = extras.getString("userId");
    }

    @Override
    protected void bindData() {
        // Profile loading starts here rather than in onCreate, and the callback fills the widgets
        // once the data arrives.
        initData();
    }

    /**
     * 获取个人信息数据
     */
    private void initData() {
        MyInfoLoader.getPersonInfo(this,userId, new MyInfoLoader.PersonInter() {
            @Override
            public void personInfo(DynamicListViewJsonEntity entity) {
                mEntity = entity;
                fillDataToWidget(entity);
            }
        });
    }

    private void fillDataToWidget(DynamicListViewJsonEntity entity) {
        // Only the first map in entity.getData() is used. A null entity or empty data leaves the
        // views as they were laid out.
        if (entity != null && entity.getData().size() > 0) {
            dataMapObj = entity.getData().get(0);
            // setText receives the raw map value, which is null when the key is missing.
            bindPhoneTv.setText(dataMapObj.get("mobilePhone"));
            bindEmailTv.setText(dataMapObj.get("email"));

            // A non-empty phone labels the button 更换 (change), while a null or empty one labels it
            // 绑定 (bind). The email block below follows the same rule.
            if(dataMapObj.get("mobilePhone") != null && !dataMapObj.get("mobilePhone").equals("")){
                bindPhoneBtn.setText("更换");
            }else{
                bindPhoneBtn.setText("绑定");
            }

            if(dataMapObj.get("email") != null && !dataMapObj.get("email").equals("")){
                bindEmailBtn.setText("更换");
            }else{
                bindEmailBtn.setText("绑定");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Password change opens VerifyOriginalPasswordActivity directly, without the password
            // dialog used for rebinding.
            case R.id.modify_password_layout: {
                Intent intent = new Intent();
                intent.setClass(this, VerifyOriginalPasswordActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.bind_phone_status_tv: {
                // Cancel does nothing. Confirm passes the typed text to checkPassword together
                // with the activity to open on success. The email case below differs only in that
                // target activity.
                DialogUtil.showInputConfirmDialog(this, "验证原密码", "如果忘记原密码,请至登录页面重新设置新密码", null, "密码", new DialogUtil.OnInputConfirmListener() {
                    @Override
                    public void OnCancelClick() {
                    }

                    @Override
                    public void OnConfirmClick(String content) {
                        checkPassword(ResetNewPhoneActivity.class, content);
                    }
                });
                break;
            }
            case R.id.bind_email_status_tv: {
                DialogUtil.showInputConfirmDialog(this, "验证原密码", "如果忘记原密码,请至登录页面重新设置新密码", null, "密码", new DialogUtil.OnInputConfirmListener() {
                    @Override
                    public void OnCancelClick() {
                    }

                    @Override
                    public void OnConfirmClick(String content) {
                        checkPassword(ResetNewEmailActivity.class, content);
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    private void checkPhoneAndEmail() {
        HashMap<String, String> data = new HashMap<>();
        data.put("userId", WiseApplication.getUserId_2());
        String requestUrl = "mobileApp/getBindPhoneAndEmail";

        OkHttpUtil.post(this, requestUrl, data, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String response) {
                DialogBuilder.dismissDialog();
                String result = response.toString();
                if (!JsonHelper.checkErrorNodeExists(result)) {
                    BoundPhoneAndEmailBean boundPhoneAndEmailBean = GsonUtil.gsonToBean(result, BoundPhoneAndEmailBean.class);
                    if (boundPhoneAndEmailBean != null) {
                        if (!TextUtils.isEmpty(boundPhoneAndEmailBean.getBindPhone())) {
                            bindPhoneTv.setText(boundPhoneAndEmailBean.getBindPhone());
                            bindPhoneBtn.setText("更换");
                        } else {
                            bindPhoneBtn.setText("绑定");
                        }
                        if (!TextUtils.isEmpty(boundPhoneAndEmailBean.getBindEmail())) {
                            bindEmailTv.setText(boundPhoneAndEmailBean.getBindEmail());
                            bindEmailBtn.setText("更换");
                        } else {
                            bindEmailBtn.setText("绑定");
                        }
                    }
                }
            }

            @Override
            public void onFail(String errorMas) {
                DialogUtil.showToast(AccountsSecurityActivity.this, errorMas);
            }
        });

    }

    /**
     * 功能描述：验证原密码是否正确
     */
    private void checkPassword(final Class<?> next, String password) {
        // Sends the current user id and the typed password to the validation endpoint. The target
        // activity is started only from this request's success callback.
        HashMap<String, String> data = new HashMap<>();
        data.put("userId", WiseApplication.getUserId_2());
        data.put("oldPassword", password);
        String requestUrl = "mobileApp/validateOldPassword";
        OkHttpUtil.post(this, requestUrl, data, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONTokener jsonParser = new JSONTokener(response);
                    // The reply is parsed as a JSON object. An error key means the password was
                    // rejected and shows a toast; its absence means it was accepted and the target
                    // activity starts. A JSONException is caught and nothing is shown.
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    Log.e("person", person.toString());

                    DialogUtil.cancelProgress();
                    if (!person.has("error")) {
                        DialogUtil.showToast(AccountsSecurityActivity.this, "验证原密码正确");
                        Intent in = new Intent();
                        in.setClass(AccountsSecurityActivity.this, next);
                        startActivity(in);
                    } else {
                        DialogUtil.showToast(AccountsSecurityActivity.this, "验证旧密码错误");
                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void onFail(String errorMas) {
                // A failed request shows the error message as a toast.
                DialogUtil.showToast(AccountsSecurityActivity.this, errorMas);
            }
        });
    }

}
