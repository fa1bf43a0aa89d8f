/*
 * Screen for filing a new appeal or editing an existing one, started through one of two static
 * entry points that pack every input into the Intent extras under fixed keys. initBundle reads
 * those extras back, and bindData styles the tip texts and builds a CreateOrEditAppealPresenter
 * from the stored values. onPostCreate then asks the presenter to fill the page, so the presenter
 * must already exist when it runs. From then on the presenter drives the screen through the
 * ICreateOrEditAppealView methods implemented here: it reads the trimmed field values, pushes
 * texts and visibility changes, and receives the phone-type choice that comes back through
 * onActivityResult.
 */
package cn.talvotor.shell.skt.activity.accountcenter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.presenter.BasePaperPicPresenter;
import cn.talvotor.shell.skt.activity.accountcenter.presenter.CreateOrEditAppealPresenter;
import cn.talvotor.shell.skt.activity.accountcenter.views.ICreateOrEditAppealView;
import cn.talvotor.shell.skt.data.CommonBean;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import java.io.Serializable;
import java.util.List;

/**
 * 创建/编辑申诉
 */
@ContentView(R.layout.activity_account_appeal)
public class SktCreateOrEditAppealActivity extends SktBasePapersPicActivity implements ICreateOrEditAppealView {

    @ViewInject(R.id.num_400_tv)
    private TextView m400AccountTv;

    @ViewInject(R.id.audit_opinion_tv)
    private TextView mAppealRefuseReasonTv;

    @ViewInject(R.id.input_new_safe_phone_et)
    private EditText mNewSafePhoneEt;

    @ViewInject(R.id.input_sms_code_et)
    private EditText mVerficationCodeEt;

    @ViewInject(R.id.owner_account_name_et)
    private EditText mOwnerNameEt;

    @ViewInject(R.id.owner_account_papaers_num_et)
    private EditText mOwnerPapersEt;

    @ViewInject(R.id.select_phone_type_tv)
    private TextView mSelectPhoneTypeTv;

    @ViewInject(R.id.get_sms_code_bt)
    private Button mGetVerficationCodeBt;

    @ViewInject(R.id.get_sms_code_layout)
    private RelativeLayout mSmsCodeLayout;

    @ViewInject(R.id.upload_img_layout)
    private LinearLayout mUploadPicLayout;

    @ViewInject(R.id.update_img_tip_tv)
    private TextView mUploadTipTv;

    @ViewInject(R.id.send_voice_code_tv)
    private TextView mSendVoiceTv;

    @ViewInject(R.id.send_voice_code_layout)
    private RelativeLayout mSendVoiceLayout;

    @ViewInject(R.id.appeal_notice_tv)
    private TextView mAppealNoticeTv;

    @ViewInject(R.id.appeal_state)
    private TextView mAppealStateTv;

    @ViewInject(R.id.m_top_view)
    private CustomTopView mTopView;

    /**
     * Bound to the same layout id as mRefuseLayout, so both fields refer to one view;
     * showAppealStateLayout makes it visible through this field.
     */
    @ViewInject(R.id.appeal_refuse_layout)
    private RelativeLayout mAppealStateLayout;

    @ViewInject(R.id.appeal_refuse_layout)
    private RelativeLayout mRefuseLayout;

    /**
     * Created in bindData and null before that; onViewClick, onPostCreate, the voice-code span
     * click and onActivityResult all dereference it.
     */
    private CreateOrEditAppealPresenter mPresenter;

    /**
     * Kept as a field so setSendVoiceVer can restore the clickable voice-code prompt after
     * setVoiceVerCount has replaced the text.
     */
    private SpannableStringBuilder mTipSpannable;

    private Uri imageUri;

    // 跳转添加申诉页面
    public static void showCreateAppealActivity(Activity act, List<CommonBean> types, String s400Num) {
        // Create mode passes is_edit false, -1 for both state and phone type, and empty strings
        // for the refuse reason and owner fields; the presenter receives these as its starting
        // values.
        showSktCreateOrEditAppealActivity(act, false, -1, "", types, s400Num, -1, "", "", "");
    }

    // 跳转编辑申诉页面
    public static void showEditAppealActivity(Activity act, List<CommonBean> types, String s400Num, int state, String refuseReason,
                                              int phoneType, String safePhone, String ownerName, String ownerNum) {
        // Edit mode forwards the existing appeal's state, refuse reason and owner data so the
        // presenter can prefill the form.
        showSktCreateOrEditAppealActivity(act, true, state, refuseReason, types, s400Num, phoneType, safePhone, ownerName, ownerNum);
    }

    /**
     * The bundle keys written here must match the keys read in initBundle; a renamed key silently
     * yields a default value on the other side.
     */
    private static void showSktCreateOrEditAppealActivity(Activity act, boolean edit, int appealState, String refuseReason,
                                                          List<CommonBean> types, String s400Num,
                                                          int phoneType, String safePhone, String ownerName, String ownerNum) {
        Intent intent = new Intent(act, SktCreateOrEditAppealActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putBoolean("is_edit", edit);
        bundle.putInt("state", appealState);
        bundle.putString("refuse_reason", refuseReason);
        // The cast needs the runtime list to implement Serializable, or it throws
        // ClassCastException before the screen opens.
        bundle.putSerializable("phone_types", (Serializable) types);
        bundle.putString("s400", s400Num);
        bundle.putString("safe_phone", safePhone);
        bundle.putString("owner_account_name", ownerName);
        bundle.putString("owner_papers_num", ownerNum);
        bundle.putInt("phone_type", phoneType);
        intent.putExtras(bundle);
        // Started for a result with request code 1021, so the caller's onActivityResult can
        // recognise when this screen returns.
        act.startActivityForResult(intent, 1021);
    }

    /**
     * Filled once from the extras in initBundle and then handed to the presenter in bindData.
     */
    private boolean mIsEdit;
    private List<CommonBean> mTypes;
    private int phoneType, mState;
    private String mS400Num, mRefuseReason;
    private String mSafePhone, mOwnerName, mOwnerPaperNum;

    @Override
    protected void initBundle(Bundle bundle) {
        mIsEdit = bundle.getBoolean("is_edit");
        // Unchecked cast: the list comes back as whatever the sender stored under phone_types.
        mTypes = (List<CommonBean>) bundle.getSerializable("phone_types");
        // A missing int key reads as 0 and a missing string key reads as null, so the presenter
        // may see those values if a caller skips the static helpers.
        phoneType = bundle.getInt("phone_type");
        mS400Num = bundle.getString("s400");
        mState = bundle.getInt("state");
        mRefuseReason = bundle.getString("refuse_reason");
        mSafePhone = bundle.getString("safe_phone");
        mOwnerName = bundle.getString("owner_account_name");
        mOwnerPaperNum = bundle.getString("owner_papers_num");
    }

    @Override
    protected void bindData() {
        // Colours characters 7 to 10 of the upload tip (end index 11 is exclusive); the string
        // resource needs at least 11 characters, or setSpan throws IndexOutOfBoundsException.
        SpannableStringBuilder spannable = new SpannableStringBuilder(getString(R.string.skt_upload_img_tip));
        final ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.high_light_blue));
        spannable.setSpan(span, 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mUploadTipTv.setText(spannable);
        mTopView.showCenterImage(false);
        mTopView.showCenterView(getString(R.string.skt_reset_safe_phone), false);
        mSmsCodeLayout.setVisibility(View.VISIBLE);
        mAppealNoticeTv.setVisibility(View.VISIBLE);
        // The last five characters of the voice-code prompt become a tappable link; for a
        // 20-character string the span covers indices 15 to 19.
        mTipSpannable = new SpannableStringBuilder(getString(R.string.skt_verification_code_of_voice));
        mTipSpannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A tap asks the presenter to send a voice code and resets the touch highlight of
                // the text view to color_alpha.
                mPresenter.sendVoiceVerification();
                mSendVoiceTv.setHighlightColor(getResources().getColor(R.color.color_alpha));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Link text is drawn in home_guest_blue with no underline and no shadow layer.
                ds.setColor(getResources().getColor(R.color.home_guest_blue));
                ds.setUnderlineText(false);//去掉下划线
                ds.clearShadowLayer();
            }
        }, mTipSpannable.length() - 5, mTipSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSendVoiceTv.setText(mTipSpannable);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
        mSendVoiceTv.setMovementMethod(LinkMovementMethod.getInstance());
        // 实例化申诉的部分功能的代理操作者
        mPresenter = new CreateOrEditAppealPresenter(this, this, mIsEdit, mS400Num, mState,
                mRefuseReason, mTypes, phoneType, mSafePhone, mOwnerName, mOwnerPaperNum);
    }

    /**
     * All three buttons only delegate to the presenter; validation and network work happen there.
     */
    @OnClick({R.id.get_sms_code_bt, R.id.select_phone_type_tv, R.id.submit_bt})
    public void onViewClick(View view) {
        switch (view.getId()) {

            case R.id.select_phone_type_tv:
                mPresenter.selectPhoneType();
                break;
            case R.id.get_sms_code_bt:
                mPresenter.requestCheckCode();
                break;
            case R.id.submit_bt:
                mPresenter.submitAppealData();
                break;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Relies on bindData having already created mPresenter; initPageView then fills the
        // injected views through the setters below.
        mPresenter.initPageView();
    }

    @Override
    public void set400Num(String num) {
        m400AccountTv.setText(num);
    }

    @Override
    public void setAppealState(String stateStr) {
        mAppealStateTv.setText(stateStr);
    }

    @Override
    public void setAppealRefuseReason(String reason) {
        mAppealRefuseReasonTv.setText(reason);
    }

    /**
     * Leading and trailing spaces are trimmed, so a field holding only spaces reads as an empty
     * string; the other getters behave the same way.
     */
    @Override
    public String getNewSafePhone() {
        return mNewSafePhoneEt.getText().toString().trim();
    }

    @Override
    public String getSmsVerficationCode() {
        return mVerficationCodeEt.getText().toString().trim();
    }

    @Override
    public String getOwnerAccountName() {
        return mOwnerNameEt.getText().toString().trim();
    }

    @Override
    public String getOwnerPapersNum() {
        return mOwnerPapersEt.getText().toString().trim();
    }

    @Override
    public void clearUploadPicLayout() {
        mUploadPicLayout.removeAllViews();
    }

    @Override
    public void showSmsCodeLayout() {
        mSmsCodeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCurPhoneType(String phoneType) {
        mSelectPhoneTypeTv.setText(phoneType);
    }

    @Override
    public void showAppealStateLayout() {
        mAppealStateLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The base class uses this presenter and getParentView's container for its picture handling.
     */
    @Override
    protected BasePaperPicPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    protected ViewGroup getParentView() {
        return mUploadPicLayout;
    }

    @Override
    public void startSelectTypePage(String string, List<CommonBean> mCommonList) {
        // Request code 1442 is the one onActivityResult checks before passing the selection to the
        // presenter.
        SktSelectTypeActivity.showSelectType(this, string, mCommonList, 1442);
    }

    @Override
    public void setGetVerificationStr(String string, boolean bool) {
        mGetVerficationCodeBt.setText(string);
        mGetVerficationCodeBt.setClickable(bool);
    }

    @Override
    public void startSubmitSuccessPage(String title, String tip, String otherTip) {
        // Opens the result page, then goBackToFrontActivity leaves this screen.
        SktSubmitResultActivity.showSktSubmitResultActivity(this, title, tip, otherTip);
        goBackToFrontActivity();
    }

    @Override
    public void setSafePhone(String mSafePhone) {
        mNewSafePhoneEt.setText(mSafePhone);
    }

    @Override
    public void setOwnerAccountName(String mOwnerAccountName) {
        mOwnerNameEt.setText(mOwnerAccountName);
    }

    @Override
    public void setOwnerPapersNum(String mOwnerPapersNum) {
        mOwnerPapersEt.setText(mOwnerPapersNum);
    }

    @Override
    public void setVoiceVerCount(String s) {
        // Clearing first drops the clickable prompt, so the link stays disabled until
        // setSendVoiceVer restores it.
        mSendVoiceTv.setText("");
        final String data = String.format(getString(R.string.skt_get_ver_code_of_voice_once_count), s);
        SpannableStringBuilder countSpannable = new SpannableStringBuilder(data);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.high_light_blue));
        // Highlights the three characters from length-7 up to length-4 of the formatted text; for
        // a 30-character result that is indices 23 to 25. The formatted text needs at least 7
        // characters.
        countSpannable.setSpan(span, countSpannable.length() - 7, countSpannable.length() - 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSendVoiceTv.setText(countSpannable);
    }

    @Override
    public void setSendVoiceVer() {
        // Shows the voice-code row and puts back the clickable prompt built in bindData.
        mSendVoiceLayout.setVisibility(View.VISIBLE);
        mSendVoiceTv.setText(mTipSpannable);
    }

    @Override
    public void showToastMsg(String msg) {
        // Null or empty messages are ignored, so no blank toast appears.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showProgressView(String msg) {
        // Without a message the default progress dialog is shown; otherwise the message is
        // displayed in it.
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
    public void showAlertDialog(String title, String msg, String submitStr, final DialogUtil.OnAlertLister alertListener) {
        DialogUtil.showAlert(this, title, msg, submitStr, alertListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the phone-type picker is forwarded; other request codes
        // and cancelled results fall through to the base class. super is called on every path.
        if (1442 == requestCode && RESULT_OK == resultCode) {
            mPresenter.switchPhoneType(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resolves a content Uri to the value of the _data column in its first row.
     */
    @Override
    public String getDataColumn(Uri uri) {
        Cursor cursor = null;
        final String column = "_data";
        try {
            cursor = getContentResolver()
                    .query(uri, null, null, null, null);
            // Returns null when the query returns no cursor or no rows; getColumnIndexOrThrow
            // throws IllegalArgumentException if the column is absent.
            if (cursor != null && cursor.moveToFirst()) {
                final int cindex = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(cindex);
            }
        } finally {
            // The finally block closes the cursor on every path, including the early return and an
            // exception.
            if (cursor != null)
                cursor.close();
        }
        return null;
    }
}
