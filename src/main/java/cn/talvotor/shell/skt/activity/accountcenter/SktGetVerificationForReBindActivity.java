/*
 * Runs the verification-code step that comes before rebinding or binding a safe phone or email, as
 * a passive view that forwards every action to GetVerificationForReBindPresenter and shows what it
 * pushes back. The launcher stores the bind type in the extras, initBundle reads it, and bindData
 * builds the presenter with it. bindData must therefore run before onPostCreate asks the presenter
 * for the current safe phone number. The send and next buttons call the presenter, which answers
 * through the view callbacks below, including the voice-code link and its countdown.
 */
package cn.talvotor.shell.skt.activity.accountcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import cn.talvotor.shell.skt.activity.accountcenter.presenter.GetVerificationForReBindPresenter;
import cn.talvotor.shell.skt.activity.accountcenter.views.IGetVerificationForReBindView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

/**
 * 功能：重新绑定安全手机/邮箱时获取验证码页面对应类
 */
@ContentView(R.layout.activity_get_verification)
public class SktGetVerificationForReBindActivity extends SktActivity implements IGetVerificationForReBindView {

    @ViewInject(R.id.m_top_view)
    private CustomTopView mTopView;

    @ViewInject(R.id.discern_account_et)
    private EditText mPhoneNumEt;

    @ViewInject(R.id.discern_tip_tv)
    private TextView mVerificationTipTv;

    @ViewInject(R.id.discern_data_et)
    private TextView mVerificationNumEt;

    @ViewInject(R.id.get_verficatoin_bt)
    private TextView mGetVerificationTv;

    @ViewInject(R.id.submit_data_bt)
    private TextView mNextStepBt;

    @ViewInject(R.id.discern_type_tv)
    private TextView mPhoneTipTv;
    @ViewInject(R.id.voice_ver_tv)
    private TextView mVoiceVerTv;
    /**
     * Voice-code tip whose last five characters are clickable. It is kept as a field so
     * setSendVoiceVer can restore it after setVoiceVerCount has replaced the text with a
     * countdown.
     */
    private SpannableStringBuilder mTipSpannable;

    /**
     * [启动重新绑定获取验证码页面]
     *
     * @param act 开启页面的activity
     */
    public static void showGetVerificationForBindEmailActivity(Activity act, int bindType) {
        // The bind type travels under the "bind_type" key, which initBundle reads back, so both
        // sides must use the same key. Despite its name, this launcher accepts any bind type.
        Intent intent = new Intent(act, SktGetVerificationForReBindActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("bind_type", bindType);
        intent.putExtras(bundle);
        act.startActivity(intent);
    }

    private GetVerificationForReBindPresenter mPresenter;
    private int bindType;

    @Override
    protected void initBundle(Bundle bundle) {
        // getInt returns 0 when the key is missing, and 0 matches none of the title branches in
        // bindData.
        bindType = bundle.getInt("bind_type");
    }

    @Override
    protected void bindData() {
        mTopView.showCenterImage(false);

        // Only 3, 4 and 5 pick a title here; any other value skips every setCenterView call.
        if (3 == bindType) {
            mTopView.showCenterView(getString(R.string.text_rebind_safe_phone), false);
        } else if (4 == bindType) {
            mTopView.showCenterView(getString(R.string.text_rebind_safe_email), false);
        } else if (5 == bindType) {
            mTopView.showCenterView(getString(R.string.text_bind_safe_email), false);
        }
        mPhoneTipTv.setText(getString(R.string.skt_cur_safe_phone));
        mVerificationTipTv.setText(getString(R.string.text_verification));
        mGetVerificationTv.setText(getString(R.string.text_send_verification));
        mNextStepBt.setText(getString(R.string.common_next_step));

        // The account field is filled only through setDiscrenAccount, so it is made non-focusable
        // to block keyboard edits.
        mPhoneNumEt.setFocusable(false);
        mPresenter = new GetVerificationForReBindPresenter(this, bindType, this);

        mTipSpannable = new SpannableStringBuilder(getString(R.string.skt_verification_code_of_voice));

        // The span covers the final five characters, so for a 20-character string only indices 15
        // to 19 react to taps. Changing the string resource means rechecking that count.
        mTipSpannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mPresenter.sendVoiceVerification();
                mVoiceVerTv.setHighlightColor(getResources().getColor(R.color.color_alpha));
            }

            // Overrides the default link look so the clickable part is drawn in home_guest_blue
            // with no underline or shadow.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.home_guest_blue));
                ds.setUnderlineText(false);    //设置文字是否显示下划线
                ds.clearShadowLayer();
            }
        }, mTipSpannable.length() - 5, mTipSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mVoiceVerTv.setText(mTipSpannable);
        // INVISIBLE rather than GONE keeps the line's space reserved, so the layout does not shift
        // when setSendVoiceVer reveals it.
        mVoiceVerTv.setVisibility(View.INVISIBLE);
        // Without LinkMovementMethod, the TextView would not deliver taps to the ClickableSpan.
        mVoiceVerTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Relies on bindData having already created mPresenter; a null presenter here would throw.
        mPresenter.getBindedSafePhontNum();
    }

    @OnClick({R.id.submit_data_bt, R.id.get_verficatoin_bt})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.get_verficatoin_bt:
                mPresenter.requestGetVerification();
                break;
            case R.id.submit_data_bt:
                mPresenter.checkVerification();
                break;
        }
    }

    @Override
    public void setDiscrenAccount(String account) {
        mPhoneNumEt.setText(account);
    }

    @Override
    public String getDiscrenAccount() {
        return mPhoneNumEt.getText().toString();
    }

    @Override
    public String getInputVerification() {
        return mVerificationNumEt.getText().toString();
    }

    @Override
    public void backPreviewPage() {
        goBackToFrontActivity();
    }

    @Override
    public void setGetVerificationStr(String str, boolean able) {
        // able only switches the color between home_guest_blue and gray_normal. The button stays
        // clickable either way.
        mGetVerificationTv.setText(str);
        if (able) {
            mGetVerificationTv.setTextColor(getResources().getColor(R.color.home_guest_blue));
        } else {
            mGetVerificationTv.setTextColor(getResources().getColor(R.color.gray_normal));
        }
    }

    @Override
    public void setSendVoiceVer() {
        mVoiceVerTv.setText(mTipSpannable);
        mVoiceVerTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void setVoiceVerCount(String time) {
        mVoiceVerTv.setText("");
        String data = String.format(getString(R.string.skt_get_ver_code_of_voice_once_count), time);
        SpannableStringBuilder countSpannable = new SpannableStringBuilder(data);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.high_light_blue));
        // The highlight is counted from the end of the formatted text, so with a 20-character
        // result it covers indices 13 to 15. The format string's trailing wording therefore
        // decides which three characters are colored.
        countSpannable.setSpan(span, countSpannable.length() - 7, countSpannable.length() - 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mVoiceVerTv.setText(countSpannable);
    }

    @Override
    public void startBindEmailPage(int type) {
        SktBindSafeEmailActivity.showSktBindSafeEmailActivity(this, type);

    }

    @Override
    public void startBindPhonePage() {
        SktBindSafePhoneActivity.showSktBindSafePhoneActivity(this, 1);
    }

    @Override
    public void showToastMsg(String msg) {
        // Null or empty messages are dropped, so callers can pass any text without checking it
        // first.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showProgressView(String msg) {
        // An empty message selects DialogUtil's default progress dialog instead of the one that
        // shows text.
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
        // && binds tighter than ||, so each request code counts only together with RESULT_OK.
        // Either match closes this page too.
        if (requestCode == 1019 && resultCode == RESULT_OK ||
                requestCode == 1732 && resultCode == RESULT_OK) {
            goBackToFrontActivity();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
