/*
 * Shows the account-security screen: the bound phone and email, each with a bind or change action,
 * and an entry to password change. Data flows through AccountsSecurityPresenter. Each onResume
 * asks it for the person info of the bundle's userId, and it answers through setDataMapObj,
 * initView, setBindStatus and disPlayTips. dataMapObj is the shared state: initView and the
 * bind-button clicks both read it without a null check. Those steps therefore rely on
 * setDataMapObj having run first. The presenter is created in bindData and is used from onResume
 * onward.
 */
package cn.talvotor.shell.unicomcenter.activity.common.mycenter;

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
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.presenter.AccountsSecurityPresenter;
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.views.AccountsSecurityView;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.ResetNewEmailActivity;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.ResetNewPhoneActivity;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

//账号安全
@ContentView(R.layout.activity_accounts_security)
public class AccountsSecurityActivity extends SktActivity implements  AccountsSecurityView, View.OnClickListener {
    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    //修改密码
    @ViewInject(R.id.modify_password_layout)
    private RelativeLayout modifyPasswordLayout;
    @ViewInject(R.id.bind_phone_status_tv)
    private TextView bindPhoneBtn;
    @ViewInject(R.id.bind_email_status_tv)
    private TextView bindEmailBtn;
    @ViewInject(R.id.bind_phone_tv)
    private TextView bindPhoneTv;
    @ViewInject(R.id.bind_email_tv)
    private TextView bindEmailTv;

    /**
     * Taken from the "userId" extra; it is null if the extra is absent and is passed on unchecked.
     */
    private String userId;
    private AccountsSecurityPresenter mAccountsSecurityPresenter;
    private DynamicListViewJsonEntity mEntity;
    /**
     * Person fields by name. A non-empty "mobilePhone" or "email" entry is what counts as bound,
     * both for the labels and for the click behaviour.
     */
    private Map<String,String> dataMapObj;
    public static final int PHONE_TYPE = 0;//修改手机号
    public static final int EMAIL_TYPE = 1;//修改电子邮箱
    /**
     * CHANGE_TYPE and BIND_TYPE share the values 1 and 0 with EMAIL_TYPE and PHONE_TYPE, so a
     * receiver reading only the int cannot tell the pairs apart.
     */
    public static final int CHANGE_TYPE = 1;
    public static final int BIND_TYPE = 0;//首次绑定


    /**
     * 读取传入的参数
     *
     * @param bundle
     */
    @Override
    protected void initBundle(Bundle bundle) {
        userId = bundle.getString("userId");
    }

    @Override
    protected void bindData() {
        mTopView.showCenterWithoutImage(getString(R.string.oa_accounts_and_security));
        // Title-bar back returns to the previous activity and plays the back transition.
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountsSecurityActivity.this.goBackToFrontActivity();
                ActivityJumpUtils.pageBackAnim(AccountsSecurityActivity.this);
            }
        });
        // This activity is passed as both constructor arguments, so the presenter reports to the
        // same object that owns the views.
        mAccountsSecurityPresenter = new AccountsSecurityPresenter(this, this);
        initListener();
    }

    private void initListener() {
        modifyPasswordLayout.setOnClickListener(this);
        bindPhoneBtn.setOnClickListener(this);
        bindEmailBtn.setOnClickListener(this);
    }

    private void initData() {
        mAccountsSecurityPresenter.getPersonInfo(userId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the bound values after returning from a verify or
        // reset screen.
        initData();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()){
            case R.id.modify_password_layout:
                 intent = new Intent();
                intent.setClass(this, VerifyOriginalPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.bind_phone_status_tv:
                // A non-empty phone means change: the password must be re-entered and checked with
                // PHONE_TYPE. A missing or empty phone opens ResetNewPhoneActivity directly so a
                // number can be bound.
                if(dataMapObj.get("mobilePhone")!=null && !dataMapObj.get("mobilePhone").equals("")){
                    DialogUtil.showInputPasswordConfirmDialog(this, "验证原密码", "如果忘记了原密码,请至登录页面重新设置新密码", null, "密码", new DialogUtil.OnInputConfirmListener() {
                        @Override
                        public void OnCancelClick() {

                        }

                        @Override
                        public void OnConfirmClick(String content) {
                            // The typed password goes to the presenter, and its outcome comes back
                            // through the view callbacks, not here.
                            mAccountsSecurityPresenter.checkPassword(PHONE_TYPE,content);
                        }
                    });
                }else{
                    intent = new Intent();
                    intent.putExtra("type",PHONE_TYPE);
                    intent.setClass(this, ResetNewPhoneActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.bind_email_status_tv:
                // Same split for email: change needs the password check with EMAIL_TYPE, and a
                // first binding opens ResetNewEmailActivity directly.
                if(dataMapObj.get("email")!=null&&!dataMapObj.get("email").equals("")){
                    DialogUtil.showInputPasswordConfirmDialog(this, "验证原密码", "如果忘记了原密码,请至登录页面重新设置新密码", null, "密码", new DialogUtil.OnInputConfirmListener() {
                        @Override
                        public void OnCancelClick() {

                        }

                        @Override
                        public void OnConfirmClick(String content) {
                            mAccountsSecurityPresenter.checkPassword(EMAIL_TYPE,content);
                        }
                    });
                }else{
                    intent = new Intent();
                    intent.putExtra("type",PHONE_TYPE);
                    intent.setClass(this, ResetNewEmailActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    private void checkPassword() {
        HashMap<String,String> data = new HashMap<String, String>();
        data.put("userId",WiseApplication.getUserId_2());
        String requestUrl = null;
        OkHttpUtil.post(this, requestUrl, data, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String resultStr) {
                JSONTokener jsonParser = new JSONTokener(resultStr);
                try {
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    Log.e("person",person.toString());
                    DialogUtil.cancelProgress();
                    if(person.has("error")){
                        DialogUtil.showToast(AccountsSecurityActivity.this,"重置密码失败");

                    }else{
                        DialogUtil.showToast(AccountsSecurityActivity.this,"重置密码成功");
                        Intent in = new Intent();
                        in.setClass(AccountsSecurityActivity.this,ResetNewPhoneActivity.class);
                        startActivity(in);
                    }

                } catch (JSONException e) {

                }

            }

            @Override
            public void onFail(String errorMas) {
                DialogUtil.showToast(AccountsSecurityActivity.this, errorMas);

            }
        });
    }


    @Override
    public void setDynamicListViewJsonEntity(DynamicListViewJsonEntity mEntity) {
        this.mEntity = mEntity;
    }

    @Override
    public void setDataMapObj(Map<String, String> dataMap) {
        // Must run before initView and before any bind-button tap, since both read this map.
        this.dataMapObj = dataMap;
    }

    @Override
    public void initView() {
        // The fields show the raw map values before the button labels are chosen.
        bindPhoneTv.setText(dataMapObj.get("mobilePhone"));
        bindEmailTv.setText(dataMapObj.get("email"));
        //判断手机号和邮箱是否绑定
        if(dataMapObj.get("mobilePhone")!=null && !dataMapObj.get("mobilePhone").equals("")){
            // Uses the same non-empty test as onClick, so the label always matches what a tap will
            // do: 更换 (change) or 绑定 (bind).
            bindPhoneBtn.setText("更换");
        }else{
            bindPhoneBtn.setText("绑定");
        }
        if(dataMapObj.get("email") !=null&&!dataMapObj.get("email").equals("")){
            bindEmailBtn.setText("更换");
        }else{
            bindEmailBtn.setText("绑定");
        }

    }

    @Override
    public void setBindStatus(BoundPhoneAndEmailBean boundPhoneAndEmailBean) {
        //修改绑定的手机号或电子邮箱后，需要刷新界面
        if(!TextUtils.isEmpty(boundPhoneAndEmailBean.getBindPhone())){
            // Unlike initView, an empty value leaves the old address text in place and only resets
            // the button. dataMapObj is not updated here, so clicks keep deciding from the last
            // loaded map until the next resume.
            bindPhoneTv.setText(boundPhoneAndEmailBean.getBindPhone());
            bindPhoneBtn.setText("更换");
        }else{
            bindPhoneBtn.setText("绑定");
        }
        if(!TextUtils.isEmpty(boundPhoneAndEmailBean.getBindEmail())){
            bindEmailTv.setText(boundPhoneAndEmailBean.getBindEmail());
            bindEmailBtn.setText("更换");
        }else{
            bindEmailBtn.setText("绑定");
        }
    }

    @Override
    public void disPlayTips(String mas) {
        // Presenter messages appear as a short toast.
        DialogUtil.showToast(this, mas);
    }
}
