/*
 * Screen for binding a safety phone number, or changing the bound one, by verification code, with
 * an option to get the code by voice. Type 0 shows the first-bind title and button, and any other
 * value shows the rebind ones; the type is also given to BindSafePhonePresenter. The phone field
 * runs its input through PhoneFilter. The voice line starts hidden and ends in a tappable link
 * that asks the presenter for a voice code. setSendVoiceVer shows that link again, and
 * setVoiceVerCount replaces it with a countdown text.
 */
package cn.talvotor.shell.skt.activity.accountcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import cn.talvotor.shell.skt.activity.accountcenter.presenter.BindSafePhonePresenter;
import cn.talvotor.shell.skt.activity.accountcenter.views.IBindSafePhoneView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

/**
 * usage 绑定安全手机界面
 */
@ContentView(R.layout.activity_get_verification)
public class SktBindSafePhoneActivity extends SktActivity implements IBindSafePhoneView
{
    @ViewInject(R.id.m_top_view)
    private CustomTopView mTopView;

    @ViewInject(R.id.discern_type_tv)
    private TextView mPhoneTipTv;

    @ViewInject(R.id.discern_account_et)
    private EditText mPhoneNumEt;

    @ViewInject(R.id.discern_tip_tv)
    private TextView mVerificationTipTv;

    @ViewInject(R.id.discern_data_et)
    private TextView mVerificationNumEt;

    @ViewInject(R.id.get_verficatoin_bt)
    private TextView mGetVerificationTv;

    @ViewInject(R.id.submit_data_bt)
    private TextView mBindBt;

    @ViewInject(R.id.voice_ver_tv)
    private TextView mVoiceVerTv;

    private BindSafePhonePresenter mPresenter;

    private int mType;

    /**
     * 语音验证提示
     */
    private SpannableStringBuilder mTipSpannable;

    /**
     * Starts for a result with request code 1019, and stores type under the key "type" that
     * initBundle reads back.
     */
    public static void showSktBindSafePhoneActivity(Activity act, int type)
    {
        Intent intent = new Intent(act, SktBindSafePhoneActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        intent.putExtras(bundle);
        act.startActivityForResult(intent, 1019);
    }

    @Override
    protected void initBundle(Bundle bundle)
    {
        // A missing key gives 0, which takes the first-bind branch.
        mType = bundle.getInt("type");
    }

    @Override
    protected void bindData()
    {
        mTopView.showCenterImage(false);
        if(mType == 0)
        {
            mTopView.showCenterView(getString(R.string.text_bind_safe_phone), false);
            mBindBt.setText(getString(R.string.text_bind_now));
        }else{
            mTopView.showCenterView(getString(R.string.text_rebind_safe_phone), false);
            mBindBt.setText(getString(R.string.text_change_now));
        }
        mPhoneTipTv.setText(getString(R.string.register_init_data_activity_telephone_no));
        mVerificationTipTv.setText(getString(R.string.text_verification));
        mGetVerificationTv.setText(getString(R.string.text_send_verification));
        mPhoneNumEt.setHint(R.string.text_enter_eleven_phone_num);
        mPhoneNumEt.setInputType(InputType.TYPE_CLASS_PHONE);
        // setFilters replaces the field's existing filters, so PhoneFilter is the only length and
        // prefix control on input.
        mPhoneNumEt.setFilters(new InputFilter[]{new PhoneFilter()});
        mPresenter = new BindSafePhonePresenter(this, this,mType);
        // Kept in a field so setSendVoiceVer can put the link back after a countdown has replaced
        // the text; the string must have at least five characters for the span range below.
        mTipSpannable = new SpannableStringBuilder(getString(R.string.skt_verification_code_of_voice));
        // the last five characters act as the clickable link
        mTipSpannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
               mPresenter.sendVoiceVerification();
                // After the tap, the click highlight is set to R.color.color_alpha.
                mVoiceVerTv.setHighlightColor(getResources().getColor(R.color.color_alpha));
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // The link is drawn blue, with no underline or shadow.
                ds.setColor(getResources().getColor(R.color.home_guest_blue));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, mTipSpannable.length()-5, mTipSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mVoiceVerTv.setText(mTipSpannable);
        // INVISIBLE rather than GONE keeps the line's space, so showing it later does not move the
        // other views.
        mVoiceVerTv.setVisibility(View.INVISIBLE);
        // Without LinkMovementMethod, the ClickableSpan would never receive taps.
        mVoiceVerTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @OnClick(value = {R.id.submit_data_bt,R.id.get_verficatoin_bt})
    public void onViewClick(View view)
    {
        switch(view.getId()){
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
        mPhoneNumEt.setText(account);
    }

    @Override
    public String getDiscrenAccount()
    {
        // Trimmed, so surrounding spaces in the number are not passed on.
        return mPhoneNumEt.getText().toString().trim();
    }

    @Override
    public String getInputVerification()
    {
        return mVerificationNumEt.getText().toString().trim();
    }

    @Override
    public void backPreviewPage()
    {
        setResult(RESULT_OK);
        goBackToFrontActivity();
    }

    @Override
    public void setGetVerificationStr(String text, boolean able)
    {
        mGetVerificationTv.setText(text);
        // Only the text and color change: blue when sending is allowed, gray otherwise. Taps still
        // reach onViewClick.
        if(able)
        {
            mGetVerificationTv.setTextColor(getResources().getColor(R.color.home_guest_blue));
        }else{
            mGetVerificationTv.setTextColor(getResources().getColor(R.color.gray_normal));
        }
    }

    @Override
    public void setSendVoiceVer()
    {
        // Restores the saved clickable tip in place of any countdown and makes the line visible.
        mVoiceVerTv.setText(mTipSpannable);
        mVoiceVerTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void setVoiceVerCount(String time)
    {
        mVoiceVerTv.setText("");
        // Puts the given time into the count resource with String.format.
        String data = String.format(getString(R.string.skt_get_ver_code_of_voice_once_count), time);
        SpannableStringBuilder countSpannable = new SpannableStringBuilder(data);
        ForegroundColorSpan graySpan = new ForegroundColorSpan(getResources().getColor(R.color.high_light_blue));
        // Colors the three characters that start seven from the end and stop four from the end.
        // The offsets are fixed, so the formatted string must keep that layout and be at least
        // seven characters long.
        countSpannable.setSpan(graySpan,countSpannable.length()-7,countSpannable.length()-4
                ,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mVoiceVerTv.setText(countSpannable);
    }

    @Override
    public void showToastMsg(String msg)
    {
        // Null or empty messages are dropped.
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


    /**
     * Rejects numbers starting with 170/171 and limits input to 11 digits.
     */
    class PhoneFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Builds the candidate by putting the new input in place of the replaced range, so the
            // prefix check sees the text as it will be.
            String data = dest.subSequence(0, dstart).toString() + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length()).toString();
            // On a 170 or 171 prefix, the field is cleared, an alert states the limit, and
            // returning an empty string discards the new input.
            if ((data.startsWith("170") ||data.startsWith("171"))) {
                mPhoneNumEt.setText("");
                showAlertDialog(null,getString(R.string.text_phone_num_limit),
                        getString(R.string.common_confirm),null);
                source = "";
            } else{
                // This is the length the kept text will have once the replaced range is removed.
                // For example, with dest "1381234567" (10 chars) and nothing replaced, it is 10,
                // so pasting "89" is cut to "8" and the total stays at 11.
                int desLength = dest.toString().length() - (dend - dstart);
                int sourceLength = source.toString().length();
                if(desLength + sourceLength > 11)
                {
                    source = source.subSequence(0, 11 - desLength);
                }
            }
            return source;
        }
    }

}
