/*
 * Shows a submitted account appeal read-only, with its state, refusal reason, phone type, safe
 * phone, owner name, document number and uploaded document pictures. The launcher packs these
 * values into the Intent, and initBundle reads them back into fields. bindData locks the inputs
 * and builds an AppealDetailPresenter from those fields. onPostCreate then asks the presenter to
 * fill the screen through the IAppealDetailView setters. The Edit button passes the same values on
 * to SktCreateOrEditAppealActivity. The title bar's right icon asks the presenter to start a new
 * appeal, which can come back through startCreateAppealPage.
 */
package cn.talvotor.shell.skt.activity.accountcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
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
import cn.talvotor.shell.skt.activity.accountcenter.presenter.AppealDetailPresenter;
import cn.talvotor.shell.skt.activity.accountcenter.presenter.BasePaperPicPresenter;
import cn.talvotor.shell.skt.activity.accountcenter.views.IAppealDetailView;
import cn.talvotor.shell.skt.data.CommonBean;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import java.io.Serializable;
import java.util.List;

@ContentView(R.layout.activity_account_appeal)
public class SktAppealDetailActivity extends SktBasePapersPicActivity implements IAppealDetailView {

    @ViewInject(R.id.m_top_view)
    private CustomTopView mTopView;
    @ViewInject(R.id.num_400_tv)
    private TextView m400AccountTv;
    @ViewInject(R.id.owner_account_name_et)
    private EditText mOwnerNameEt;
    @ViewInject(R.id.owner_account_papaers_num_et)
    private EditText mOwnerPapersEt;
    @ViewInject(R.id.select_phone_type_tv)
    private TextView mSelectPhoneTypeTv;
    @ViewInject(R.id.input_new_safe_phone_et)
    private EditText mNewSafePhoneEt;
    @ViewInject(R.id.get_sms_code_layout)
    private RelativeLayout mSmsCodeLayout;
    @ViewInject(R.id.appeal_notice_tv)
    private TextView mAppealNoticeTv;
    @ViewInject(R.id.audit_opinion_tv)
    private TextView mAppealRefuseReasonTv;
    @ViewInject(R.id.appeal_state)
    private TextView mAppealStateTv;
    @ViewInject(R.id.appeal_refuse_layout)
    private RelativeLayout mAppealStateLayout;
    @ViewInject(R.id.upload_img_layout)
    private LinearLayout mUploadPicLayout;
    @ViewInject(R.id.submit_layout)
    private LinearLayout mEditLayout;
    @ViewInject(R.id.submit_bt)
    private TextView mEditTv;
    /**
     * Bound to the same view id as mAppealStateLayout, so both fields refer to one view.
     */
    @ViewInject(R.id.appeal_refuse_layout)
    private RelativeLayout mRefuseLayout;
    @ViewInject(R.id.update_img_tip_tv)
    private TextView mUploadTipTv;

    @ViewInject(R.id.get_sms_code_bt)
    private Button mGetVerficationCodeBt;
    @ViewInject(R.id.input_sms_code_et)
    private EditText mVerficationCodeEt;

    /**
     * Created in bindData and returned from getPresenter; the base class stores whatever
     * getPresenter returns right after its super.onCreate finishes, so it must be assigned by
     * then.
     */
    private AppealDetailPresenter mPresenter;

    private String mRefuseReason;
    private int mState;
    private List<CommonBean> mTypes;
    private int mPhoneType;
    private String mS400Num;
    private String mSafePhone;
    private String mOwnerName;
    private String mOwnerPaperNum;

    /**
     * Each bundle key written here must match the key read in initBundle. The types list is cast
     * to Serializable, so a List implementation that is not Serializable throws ClassCastException
     * here.
     */
    public static void showSktCreateOrEditAppealActivity(Activity act, int appealState, String refuseReason, List<CommonBean> types, String s400Num, int phoneType, String safePhone, String ownerName, String ownerNum) {
        Intent intent = new Intent(act, SktAppealDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("state", appealState);
        bundle.putString("refuse_reason", refuseReason);
        bundle.putSerializable("phone_types", (Serializable) types);
        bundle.putString("s400", s400Num);
        bundle.putString("safe_phone", safePhone);
        bundle.putString("owner_account_name", ownerName);
        bundle.putString("owner_papers_num", ownerNum);
        bundle.putInt("phone_type", phoneType);
        intent.putExtras(bundle);
        act.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // The int values fall back to 0 and the string values to null when their key is absent, so
        // a launch without this launcher yields state 0 and phone type 0.
        mTypes = (List<CommonBean>) bundle.getSerializable("phone_types");
        mPhoneType = bundle.getInt("phone_type");
        mS400Num = bundle.getString("s400");

        mState = bundle.getInt("state");
        mRefuseReason = bundle.getString("refuse_reason");
        mSafePhone = bundle.getString("safe_phone");
        mOwnerName = bundle.getString("owner_account_name");
        mOwnerPaperNum = bundle.getString("owner_papers_num");
    }


    @Override
    protected void bindData() {
        // Colours characters 7 to 10 of the tip string (end index 11 is exclusive); a translated
        // tip shorter than 11 characters would make setSpan throw IndexOutOfBoundsException.
        SpannableStringBuilder spannable = new SpannableStringBuilder(getString(R.string.skt_upload_img_tip));
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.high_light_blue));
        spannable.setSpan(span, 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mUploadTipTv.setText(spannable);

        // This screen only displays an existing appeal, so the SMS code row and the notice are
        // hidden, and the text inputs are disabled.
        mSmsCodeLayout.setVisibility(View.GONE);
        mAppealNoticeTv.setVisibility(View.GONE);
        mAppealStateLayout.setVisibility(View.VISIBLE);
        mNewSafePhoneEt.setEnabled(false);
        mOwnerNameEt.setEnabled(false);
        mOwnerPapersEt.setEnabled(false);

        // Clears the drop-down arrow so the phone type reads as plain, non-selectable text.
        mSelectPhoneTypeTv.setCompoundDrawables(null, null, null, null);
        // The edit bar stays hidden until the presenter calls showEditLayout.
        mEditLayout.setVisibility(View.GONE);
        mEditTv.setText(getString(R.string.common_edit));

        mTopView.setRightImage1(R.drawable.add_picture);
        mTopView.showCenterImage(false);
        mTopView.showCenterView(getString(R.string.skt_submit_appeal), false);
        // The listener reads mPresenter only when clicked, so it works even though the presenter
        // is assigned a few lines later.
        mTopView.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.initCreateAppeal();
            }
        });

        // The presenter gets every value read in initBundle; fillData later uses them to drive the
        // setters below.
        mPresenter = new AppealDetailPresenter(this, this, mState, mRefuseReason, mTypes, mS400Num, mPhoneType, mSafePhone, mOwnerName, mOwnerPaperNum);


    }



    @OnClick({R.id.submit_bt})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.submit_bt:
                // Forwards the unchanged detail values so the edit screen starts from what is
                // displayed here.
                SktCreateOrEditAppealActivity.showEditAppealActivity(this, mTypes, mS400Num, mState, mRefuseReason, mPhoneType, mSafePhone, mOwnerName, mOwnerPaperNum);
                break;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after bindData has created the presenter and the base onPostCreate has cached the
        // picture container, so any picture views the presenter adds have a parent.
        mPresenter.fillData();


    }

    @Override
    protected BasePaperPicPresenter getPresenter() {
        return mPresenter;
    }


    @Override
    protected ViewGroup getParentView() {
        return mUploadPicLayout;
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

    @Override
    public void setCurPhoneType(String phoneType) {
        mSelectPhoneTypeTv.setText(phoneType);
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
    public void showEditLayout() {
        mEditLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showToastMsg(String msg) {
        // Empty or null messages are dropped rather than showing a blank toast.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showProgressView(String msg) {
        // Falls back to the default progress text when no message is given.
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
    public void startCreateAppealPage(List<CommonBean> phoneType, String mS400Num) {
        SktCreateOrEditAppealActivity.showCreateAppealActivity(this, phoneType, mS400Num);
    }
}
