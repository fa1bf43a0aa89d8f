/*
 * Screen for editing real-name certification details, shown with a serialized RealIdentityDetail
 * passed in the intent. initBundle stores that detail, bindData creates the IdentityEditPresenter
 * and wires the two selectors, and onPostCreate asks the presenter to fill the form through the
 * bindDataFor callbacks. Choosing an account type or a check mode opens a selection screen; the
 * choice returns through onActivityResult, which updates the stored key and label and tells the
 * presenter. The getters expose the current keys and inputs through the view interface, and
 * submitting hands the whole update to the presenter.
 */
package cn.talvotor.shell.skt.activity.accountcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.RealIdentityDetail;
import cn.talvotor.shell.skt.activity.accountcenter.presenter.BasePaperPicPresenter;
import cn.talvotor.shell.skt.activity.accountcenter.presenter.IdentityEditPresenter;
import cn.talvotor.shell.skt.activity.accountcenter.views.IRealIdentityEditView;
import cn.talvotor.shell.skt.constant.SktConstants;
import cn.talvotor.shell.skt.data.CommonBean;
import cn.talvotor.shell.skt.views.CustomInputItem;
import cn.talvotor.shell.skt.views.CustomSelectItem;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

/**
 * 修改认证信息
 * 
 */
@ContentView(R.layout.skt_edit_identity)
public class SktEditIdentityActivity extends SktBasePapersPicActivity implements
        IRealIdentityEditView {

    // 账户类型
    private final int ACCOUNT_TYPE = 999;
    // 认证方式
    private final int CHECK_MODE = 998;
    // 账户类型选择
    @ViewInject(R.id.account_type)
    private CustomSelectItem mAccountTypeItem;
    // 企业名称
    @ViewInject(R.id.account_name)
    private CustomInputItem mAccountNameItem;
    // 开户行名称
    @ViewInject(R.id.bank_name)
    private CustomInputItem mBankNameItem;
    // 银行账号
    @ViewInject(R.id.bank_account)
    private CustomInputItem mBankAccountItem;
    // 收款账户名称
    @ViewInject(R.id.pay_account_name)
    private CustomInputItem mPayAccountName;
    // 收款开户行名称
    @ViewInject(R.id.pay_bank_name)
    private CustomInputItem mPayBankName;
    // 收款账号
    @ViewInject(R.id.pay_bank_account)
    private CustomInputItem mPayBankAccount;
    // 联系手机号
    @ViewInject(R.id.contact_mobile)
    private CustomInputItem mContactMobileItem;
    // 申请状态
    @ViewInject(R.id.apply_status)
    private CustomInputItem mApplyStatusItem;
    // 审核意见
    @ViewInject(R.id.apply_opinion)
    private CustomInputItem mApplyOpinionItem;
    // 认证类型
    @ViewInject(R.id.check_style)
    private CustomSelectItem mCheckStyleItem;
    // 图片信息容器
    @ViewInject(R.id.pic_layout)
    private LinearLayout mPicLayout;
    // 上传提示信息
    @ViewInject(R.id.pic_upload_tips)
    private TextView mPicTipsView;
    // 收款账户布局
    @ViewInject(R.id.pay_account_layout)
    private LinearLayout mPayLayout;
    /**
     * Set only from the launching intent in initBundle; if that extra is missing it stays null and
     * both selector clicks would throw.
     */
    private RealIdentityDetail mRealDetail;
    private IdentityEditPresenter mIdentityPresenter;
    /**
     * Keys of the current account type and check mode, 0 until a bind callback or selection result
     * sets them; the getters box them to Integer.
     */
    private int mAccountType;
    private int mCheckMode;

    /**
     * 跳转到修改认证信息页面
     * 
     * @param activity
     * @param detail
     */
    public static void showEditIdentity(Activity activity,
            RealIdentityDetail detail) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // This key must match the one read in initBundle, or the edit screen starts without data.
        bundle.putSerializable("real_identity_detail", detail);
        intent.setClass(activity, SktEditIdentityActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // The cast expects the RealIdentityDetail stored by showEditIdentity; an absent extra
        // yields null rather than an error here.
        mRealDetail = (RealIdentityDetail) bundle
                .getSerializable("real_identity_detail");
    }

    @Override
    protected void bindData() {
        // The presenter exists only after this line, and onPostCreate and getPresenter both depend
        // on it, so bindData must run before either.
        mIdentityPresenter = new IdentityEditPresenter(this, this);
        // 设置提示信息中部分文字颜色
        String sourceString = getString(R.string.real_name_certification_tips);
        SpannableString styledText = new SpannableString(sourceString);
        // Colors the characters at offsets 7 to 10 (end is exclusive); the tip string must be at
        // least 11 characters or setSpan throws IndexOutOfBoundsException.
        styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#10aeff")),
                7, 11, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mPicTipsView.setText(styledText);
        mAccountTypeItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The ACCOUNT_TYPE request code is what lets onActivityResult tell this reply from
                // the check-mode one; the choices come from the detail's account type list.
                SktSelectTypeActivity.showSelectType(SktEditIdentityActivity.this,
                        getString(R.string.account_type),
                        mRealDetail.getAccountTypeList(), ACCOUNT_TYPE);
                
            }
        });
        mCheckStyleItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same pattern as the account type selector, using CHECK_MODE and the detail's
                // check mode list.
                SktSelectTypeActivity.showSelectType(SktEditIdentityActivity.this,
                        getString(R.string.check_style),
                        mRealDetail.getCheckModeList(), CHECK_MODE);
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mIdentityPresenter.initView();
    }

    /**
     * The submit button keeps no logic here; reading the inputs and sending them is left to the
     * presenter.
     */
    @OnClick(R.id.btn_submit)
    public void onClick(View v) {
        mIdentityPresenter.updateRealIdentity();

    }

    @Override
    public RealIdentityDetail getRealIdentityDetail() {
        return this.mRealDetail;
    }

    @Override
    public void bindDataForAccountName(String accountName) {
        mAccountNameItem.setTextContent(accountName);
    }

    @Override
    public void bindDataForBank(String bankName, String account,
            String bankPhone, String receivablesName,
            String receivablesBankName, String receivablesAccount) {
        // The bank name, bank account and mobile go through setContent and can be read back by the
        // getters below; the receiving-account fields use setTextContent and have no getter in
        // this class.
        mBankNameItem.setContent(bankName);
        mBankAccountItem.setContent(account);
        mContactMobileItem.setContent(bankPhone);
        mPayAccountName.setTextContent(receivablesName);
        mPayBankName.setTextContent(receivablesBankName);
        mPayBankAccount.setTextContent(receivablesAccount);

    }

    @Override
    public void bindDataForAccountType(CommonBean commonBean) {
        // Storing the key here means getAccountType returns the loaded value even when the user
        // never opens the selector.
        mAccountType = commonBean.getKey();
        mAccountTypeItem.setSelectContent(
                 commonBean.getValue());
    }

    @Override
    public void bindDataForCheckMode(CommonBean commonBean,Integer checkMode) {
        mCheckMode = commonBean.getKey();
        mCheckStyleItem.setSelectContent(
                commonBean.getValue());
        // Visibility follows the checkMode argument, not the bean key: 1 shows the
        // receiving-account section, any other value hides it.
        if(checkMode==1){
            mPayLayout.setVisibility(View.VISIBLE);
        }else{
            mPayLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindDataForApply(String audituserName, String auditOpinion) {
        // The first argument fills the apply-status field, and the second fills the opinion field.
        mApplyStatusItem.setTextContent(audituserName);
        mApplyOpinionItem.setTextContent(auditOpinion);
    }

    @Override
    public Integer getAccountType() {
        return this.mAccountType;
    }

    @Override
    public Integer getCheckMode() {
        return this.mCheckMode;
    }

    @Override
    public String getBankName() {
        return this.mBankNameItem.getContent();
    }

    @Override
    public String getBankAccount() {
        return this.mBankAccountItem.getContent();
    }

    @Override
    public String getContactMobile() {
        return this.mContactMobileItem.getContent();
    }

    @Override
    protected BasePaperPicPresenter getPresenter() {
        // Hands the shared picture presenter to the base activity; it is null if called before
        // bindData.
        return mIdentityPresenter;
    }

    @Override
    protected ViewGroup getParentView() {
        // The container that holds the certification picture views.
        return this.mPicLayout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reply without data is ignored, and only RESULT_OK replies are processed, so a
        // cancelled selection leaves the stored keys and labels unchanged.
        if (data == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case ACCOUNT_TYPE:
                // The selection screen returns the chosen CommonBean under the "type" extra; its
                // key becomes mAccountType and its value the label.
                CommonBean accountType = (CommonBean) data
                        .getSerializableExtra("type");
                mAccountType = accountType.getKey();
                mAccountTypeItem
                        .setSelectContent(accountType.getValue());
                //同时修改认证图片
                if (mAccountType == SktConstants.COMPANY_ACCOUNT) {
                    // Only the company and legal account keys switch the certification pictures;
                    // any other key updates the label but makes no presenter call.
                    mIdentityPresenter.selectCompanyAccount();
                } else if (mAccountType == SktConstants.LEGAL_ACCOUNT) {
                    mIdentityPresenter.selectLegalAccount();
                }
                break;
            case CHECK_MODE:
                CommonBean checkMode = (CommonBean) data
                        .getSerializableExtra("type");
                mCheckMode = checkMode.getKey();
                mCheckStyleItem.setSelectContent(
                        checkMode.getValue());
                // Example: key 1 calls selectPlayMoney and shows the receiving-account section,
                // key 2 calls selectPayMoney and hides it; any other key is stored and labeled but
                // changes neither the layout nor the presenter.
                if (mCheckMode == 1) {
                    mIdentityPresenter.selectPlayMoney();
                    mPayLayout.setVisibility(View.VISIBLE);
                } else if (mCheckMode == 2) {
                    mIdentityPresenter.selectPayMoney();
                    mPayLayout.setVisibility(View.GONE);
                }
                break;

            default:
                break;
            }
        }
    }

    @Override
    public void showProgressView(String message) {

    }

    @Override
    public void hideProgressView() {

    }

    @Override
    public void showToastMsg(String msgStr) {
        // Messages from the presenter appear only as a toast.
        DialogUtil.showToast(this, msgStr);

    }

    @Override
    public void submitSuccess() {
        // Only a saved update leaves this screen; a toast that reports a failure keeps the edits.
        this.goBackToFrontActivity();
    }

    @Override
    public void showAlertDialog(String title, String msgStr, String btnStr,
            DialogUtil.OnAlertLister lister) {
        DialogUtil.showAlert(this, title, msgStr,"", lister);

    }

}
