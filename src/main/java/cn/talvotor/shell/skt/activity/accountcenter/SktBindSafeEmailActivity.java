/*
 * Screen for binding a safety email, or changing the one already bound, by verification code. The
 * launch type read in initBundle picks the title and button text, and it is also given to
 * BindSafeEmailPresenter, which handles sending and checking the code. The activity only forwards
 * the two button taps and exposes the typed address and code through the IBindSafeEmailView
 * getters. backPreviewPage ends the flow by returning RESULT_OK to the activity that started this
 * one with request code 1732.
 */
package cn.talvotor.shell.skt.activity.accountcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.presenter.BindSafeEmailPresenter;
import cn.talvotor.shell.skt.activity.accountcenter.views.IBindSafeEmailView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

/**
 * usage 绑定安全邮箱界面
 */
@ContentView(R.layout.activity_get_verification)
public class SktBindSafeEmailActivity extends SktActivity implements IBindSafeEmailView
{
    @ViewInject(R.id.m_top_view)
    private CustomTopView mTopView;

    @ViewInject(R.id.discern_type_tv)
    private TextView mEmailTipTv;

    @ViewInject(R.id.discern_account_et)
    private EditText mEmailAddressEt;

    @ViewInject(R.id.discern_tip_tv)
    private TextView mVerificationTipTv;

    @ViewInject(R.id.discern_data_et)
    private TextView mVerificationNumEt;

    @ViewInject(R.id.get_verficatoin_bt)
    private TextView mGetVerificationTv;

    @ViewInject(R.id.submit_data_bt)
    private TextView mBindBt;

    private BindSafeEmailPresenter mPresenter;

    private int mBindType;

    /**
     * Starts for a result with request code 1732, and stores type under the key "type" that
     * initBundle reads back.
     */
    public static void showSktBindSafeEmailActivity(Activity act, int type)
    {
        Intent intent = new Intent(act, SktBindSafeEmailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        intent.putExtras(bundle);
        act.startActivityForResult(intent, 1732);
    }

    @Override
    protected void initBundle(Bundle bundle)
    {
        // A missing key gives 0 from Bundle.getInt, which takes the first-bind branch in bindData.
        mBindType = bundle.getInt("type");
    }

    @Override
    protected void bindData()
    {
        mTopView.showCenterImage(false);
        // type 4: change the already bound email
        if (mBindType == 4) {
            mTopView.showCenterView(getString(R.string.text_rebind_safe_email), false);
            mBindBt.setText(getString(R.string.text_change_now));
        } else {
            mTopView.showCenterView(getString(R.string.text_bind_safe_email), false);
            mBindBt.setText(getString(R.string.text_bind_now));
        }
        mEmailTipTv.setText(getString(R.string.text_safe_email));
        mVerificationTipTv.setText(getString(R.string.text_verification));
        mGetVerificationTv.setText(getString(R.string.text_send_verification));
        mEmailAddressEt.setHint(getString(R.string.text_safe_email_hint));
        mEmailAddressEt.requestFocus();
        // The presenter is built last and receives the same type that chose the labels above.
        mPresenter = new BindSafeEmailPresenter(this, this, mBindType);
    }

    @OnClick(value = {R.id.submit_data_bt, R.id.get_verficatoin_bt})
    public void onViewClick(View view)
    {
        // The send-code button and the submit button are both handled only by the presenter.
        switch (view.getId()) {
            case R.id.submit_data_bt:
                mPresenter.checkVerification();
                break;
            case R.id.get_verficatoin_bt:
                mPresenter.requestGetVerification();
                break;
            default:
                break;
        }
    }

    @Override
    public void setDiscrenAccount(String account)
    {
        mEmailAddressEt.setText(account);
    }

    @Override
    public String getDiscrenAccount()
    {
        // Trimmed, so leading or trailing spaces in the address are not passed on.
        return mEmailAddressEt.getText().toString().trim();
    }

    @Override
    public String getInputVerification()
    {
        return mVerificationNumEt.getText().toString().trim();
    }

    @Override
    public void backPreviewPage()
    {
        // The result is set before closing, so the caller receives RESULT_OK for request 1732.
        setResult(RESULT_OK);
        goBackToFrontActivity();
    }

    @Override
    public void setGetVerificationStr(String text, boolean able)
    {
        mGetVerificationTv.setText(text);
        // Only the text and color change: blue when sending is allowed, gray otherwise. The tap
        // still reaches onViewClick either way.
        if (able) {
            mGetVerificationTv.setTextColor(getResources().getColor(R.color.home_guest_blue));
        } else {
            mGetVerificationTv.setTextColor(getResources().getColor(R.color.gray_normal));
        }
    }

    @Override
    public void showToastMsg(String msg)
    {
        // Null or empty messages are dropped, so no blank toast appears.
        if(!TextUtils.isEmpty(msg))
        {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showProgressView(String msg)
    {
        if (TextUtils.isEmpty(msg)) {
            DialogUtil.showProgress(this);
        } else {
            DialogUtil.showProgress(this, msg);
        }
    }

    @Override
    public void hideProgressView()
    {
        DialogUtil.cancelProgress();
    }

    @Override
    public void showAlertDialog(String title, String msg, String submitStr,
                                DialogUtil.OnAlertLister alertListener)
    {
        DialogUtil.showAlert(this, title, msg, submitStr, alertListener);
    }
}
