/*
 * Second step of the password reset, where the user proves control of a phone (type 1) or an email
 * address (any other type) by entering a code. The type, account and s400 extras are read in
 * initBundle and handed by bindData to CheckCodeResetPasswordPresenter. The presenter drives the
 * resend countdown through setGetVerificationStr, the voice-code link through setSendVoiceVer and
 * setVoiceVerCount, and moves on through startResetPasswordPage. The layout is shared with the
 * account-check screen, so bindData rewrites its title, labels and input type for the chosen type.
 */
package cn.talvotor.shell.skt.activity.accountcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.presenter.CheckCodeResetPasswordPresenter;
import cn.talvotor.shell.skt.activity.accountcenter.views.ICheckCodeResetPasswordView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

/**
 * 功能说明: 重置密码核对邮箱密码或者手机验证码
 */
@ContentView(R.layout.activity_get_verification)
public class SktCheckCodeResetPasswordActivity extends SktActivity implements ICheckCodeResetPasswordView {

    @ViewInject(R.id.m_top_view)
    private CustomTopView mTopView;

    @ViewInject(R.id.discern_tip_tv)
    private TextView mVerificationTipTv;

    @ViewInject(R.id.discern_data_et)
    private TextView mVerificationNumEt;

    //重新获取验证码倒计时
    @ViewInject(R.id.get_verficatoin_bt)
    private TextView mGetVerificationTv;

    @ViewInject(R.id.submit_data_bt)
    private TextView mBindBt;

    @ViewInject(R.id.voice_ver_tv)
    private TextView mVoiceVerTv;//发送语音验证码

    @ViewInject(R.id.discern_type_tv)
    private TextView mAccountTipTv;

    @ViewInject(R.id.discern_account_et)
    private EditText mAccountAddressEt;

    /**
     * A value of 1 selects the phone flow; any other value selects the email flow.
     */
    private int mType;

    private String mAccount;
    private String mS400Num;

    private SpannableStringBuilder mTipSpannable;

    private CheckCodeResetPasswordPresenter mPresenter;

    /**
     * 启动SktCheckCodeResetPasswordActivity
     */
    public static void showSktCheckCodeResetPasswordActivity(Activity act, int type, String account, String mS400Num) {
        Intent intent = new Intent(act, SktCheckCodeResetPasswordActivity.class);
        Bundle bundle = new Bundle();
        // These keys must match the ones initBundle reads.
        bundle.putInt("type", type);
        bundle.putString("account", account);
        bundle.putString("s400", mS400Num);
        intent.putExtras(bundle);
        act.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // Bundle.getInt returns 0 when "type" is absent, so a launch without it takes the email
        // branch.
        mType = bundle.getInt("type");
        mAccount = bundle.getString("account");
        mS400Num = bundle.getString("s400");
    }

    @Override
    protected void bindData() {
        mTopView.showCenterImage(false);
        //手机
        if (1 == mType) {
            mTopView.showCenterView(getString(R.string.skt_reset_by_phone), false);
            mAccountTipTv.setText(getString(R.string.skt_cur_safe_phone));
            mAccountAddressEt.setInputType(InputType.TYPE_CLASS_PHONE);
            //设置发送语音验证码的spannable
            mTipSpannable = new SpannableStringBuilder(getString(R.string.skt_verification_code_of_voice));
            // The clickable area covers only the last five characters of
            // skt_verification_code_of_voice, so any rewording of that string must keep the link
            // text as its final five characters.
            mTipSpannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    mPresenter.sendVoiceVerification();
                    // Sets the TextView's highlight colour, which is drawn behind a pressed link,
                    // to color_alpha.
                    mVoiceVerTv.setHighlightColor(getResources().getColor(R.color.color_alpha));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // The link is drawn in home_guest_blue with no underline or shadow.
                    ds.setColor(getResources().getColor(R.color.home_guest_blue));
                    //去除下划线
                    ds.setUnderlineText(false);
                    //去除阴影
                    ds.clearShadowLayer();
                }
            }, mTipSpannable.length() - 5, mTipSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mVoiceVerTv.setText(mTipSpannable);
            // INVISIBLE rather than GONE keeps the link's space in the layout until
            // setSendVoiceVer shows it.
            mVoiceVerTv.setVisibility(View.INVISIBLE);
            // LinkMovementMethod is required for the ClickableSpan to receive taps.
            mVoiceVerTv.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            //邮箱
            mAccountAddressEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            mTopView.showCenterView(getString(R.string.skt_reset_by_email), false);
            mAccountTipTv.setText(getString(R.string.skt_cur_safe_email));

        }
        // The presenter gets the type, account and s400 values from the launch extras. It must
        // exist before any click handler runs.
        mPresenter = new CheckCodeResetPasswordPresenter(this, this, mType, mAccount, mS400Num);
    }

    @OnClick({R.id.submit_data_bt, R.id.get_verficatoin_bt})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.submit_data_bt:
                //核对数据
                mPresenter.checkVerification();
                break;
            case R.id.get_verficatoin_bt:
                // Asks the presenter to send a new code. The presenter updates this button's text
                // and enabled state through setGetVerificationStr.
                mPresenter.requestGetVerification();
                break;
            default:
                break;
        }

    }

    @Override
    public String getInputVerification() {
        return mVerificationNumEt.getText().toString().trim();
    }

    @Override
    public void backPreviewPage() {
        goBackToFrontActivity();
    }

    /**
     * The able flag both enables the button and picks its colour: blue when it can be tapped, gray
     * when it cannot (for example, while a countdown text is shown).
     */
    @Override
    public void setGetVerificationStr(String str, boolean able) {
        mGetVerificationTv.setText(str);
        mGetVerificationTv.setEnabled(able);
        if (able) {
            mGetVerificationTv.setTextColor(getResources().getColor(R.color.home_guest_blue));
        } else {
            mGetVerificationTv.setTextColor(getResources().getColor(R.color.gray_normal));
        }
    }

    @Override
    public void startResetPasswordPage() {
        // Only the type and s400 values are passed on; the account is not.
        SktResetPasswordActivity.showSktResetPasswordActivity(this, mType, mS400Num);
    }

    @Override
    public void setSendVoiceVer() {
        // Puts the clickable link back in place of the countdown text and makes it visible.
        mVoiceVerTv.setText(mTipSpannable);
        mVoiceVerTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void setVoiceVerCount(String time) {
        mVoiceVerTv.setText("");
        String data = String.format(getString(R.string.skt_get_ver_code_of_voice_once_count), time);
        SpannableStringBuilder countSpannable = new SpannableStringBuilder(data);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.high_light_blue));
        // Colours the three characters that end four characters before the end of the formatted
        // text. For a 20-character result that is indices 13 to 15, so the colour only covers the
        // time while the resource's trailing text and the time's width keep it in that position.
        countSpannable.setSpan(span, countSpannable.length() - 7, countSpannable.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mVoiceVerTv.setText(countSpannable);
    }

    @Override
    public String getInputAccount() {
        return mAccountAddressEt.getText().toString().trim();
    }

    @Override
    public void showToastMsg(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showProgressView(String msg) {
        if (TextUtils.isEmpty(msg)) {
            DialogUtil.showProgress(this);
        } else {
            DialogUtil.showProgress(this, msg);
        }
    }

    @Override
    public void hideProgressView() {
        DialogUtil.cancelProgress();
    }

    @Override
    public void showAlertDialog(String title, String msg, String submitStr, DialogUtil.OnAlertLister alertListener) {
        DialogUtil.showAlert(this, title, msg, submitStr, alertListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1407 with RESULT_OK also closes this screen; any other result leaves
        // it open.
        if (requestCode == 1407 && resultCode == RESULT_OK) {
            goBackToFrontActivity();
        }
    }
}
