/*
 * Drives the real-name identity form on top of SktBasePapersPicActivity. IdentityPresenter is
 * built in bindData, loads its data in onPostCreate and fills the screen through the
 * displayDefault and displayApplyStatus callbacks. Account type and check style are picked on
 * SktSelectTypeActivity, launched with the ACCOUNT_TYPE or CHECK_STYLE request code. The chosen
 * CommonBean comes back in onActivityResult, where it is stored, shown and reported to the
 * presenter. The apply button calls checkRealIdentity, which can read the form through the getters
 * here.
 */
package cn.talvotor.shell.skt.activity.accountcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.presenter.BasePaperPicPresenter;
import cn.talvotor.shell.skt.activity.accountcenter.presenter.IdentityPresenter;
import cn.talvotor.shell.skt.activity.accountcenter.views.IRealIdentityView;
import cn.talvotor.shell.skt.data.CommonBean;
import cn.talvotor.shell.skt.views.CustomInputItem;
import cn.talvotor.shell.skt.views.CustomSelectItem;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.PhotoPreviewActivity;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import java.util.List;

/**
 * [实名认证]
 */
@ContentView(R.layout.skt_real_dentity)
public class SktIdentityActivity extends SktBasePapersPicActivity implements IRealIdentityView {
    @ViewInject(R.id.apply_status)
    private CustomInputItem mApplyStatusItem;
    @ViewInject(R.id.account_type)
    private CustomSelectItem mAccountTypeItem;
    @ViewInject(R.id.account_name)
    private CustomInputItem mAccountNameItem;
    @ViewInject(R.id.bank_name)
    private CustomInputItem mBankNameItem;
    @ViewInject(R.id.contact_mobile)
    private CustomInputItem mContactMobile;
    @ViewInject(R.id.bank_account)
    private CustomInputItem mBankAccountItem;
    @ViewInject(R.id.check_style)
    private CustomSelectItem mCheckStyleItem;
    @ViewInject(R.id.pic_upload_tips)
    private TextView mUploadTipsView;
    @ViewInject(R.id.check_pic_layout)
    private LinearLayout mCheckPicLayout;
    @ViewInject(R.id.pay_account_layout)
    private LinearLayout mPayAccountLayout;
    @ViewInject(R.id.pay_account_name)
    private CustomInputItem mPayAccountItem;
    @ViewInject(R.id.pay_bank_name)
    private CustomInputItem mPayBankNameItem;
    @ViewInject(R.id.pay_bank_account)
    private CustomInputItem mPayBankAccountItem;
    //选择帐户类型比较判定
    private CommonBean mAccountTypeCommon;
    //验证方式比较判定
    private CommonBean mCheckStyleCommon;
    /**
     * Request codes passed to SktSelectTypeActivity. They must differ so onActivityResult can tell
     * which selection returned.
     */
    public final int ACCOUNT_TYPE = 666;
    public final int CHECK_STYLE = 668;
    private IdentityPresenter mIdentityPresenter;

    public static void showIdentity(Activity activity) {
        // Plain launcher with no extras, which is why initBundle has nothing to read.
        Intent intent = new Intent();
        intent.setClass(activity, SktIdentityActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        //暂无
    }

    @Override
    protected void bindData() {
        // Created first, since both click listeners below and onPostCreate call into this
        // presenter.
        mIdentityPresenter = new IdentityPresenter(this, this);
        String info = "请确保上传图片清晰可见";
        SpannableString spannableString = new SpannableString(info);
        // The span covers indices 7 to 10, the last 4 characters "清晰可见" of the 11-character text.
        // Editing the text means recomputing both indices.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#10aeff")), 7, 11, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mUploadTipsView.setText(spannableString);
        mAccountTypeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIdentityPresenter.selectAccount();
            }
        });
        mCheckStyleItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIdentityPresenter.selectCheckStyle();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mIdentityPresenter.initIdentity();
    }

    @Override
    public void selectAccount(List<CommonBean> accountTypeList) {
        // Shows the presenter's list under the title "账户类型"; the pick returns to onActivityResult
        // under ACCOUNT_TYPE.
        SktSelectTypeActivity.showSelectType(this, "账户类型", accountTypeList, ACCOUNT_TYPE);
    }

    @Override
    public void selectCheckStyle(List<CommonBean> checkModeList) {
        SktSelectTypeActivity.showSelectType(this, "校验方式", checkModeList, CHECK_STYLE);
    }

    @Override
    public String getBankName() {
        return mBankNameItem.getContent();
    }

    @Override
    public String getContactMobile() {
        return mContactMobile.getContent();
    }

    @Override
    public String getBankAccount() {
        return mBankAccountItem.getContent();
    }

    @Override
    public CommonBean getAccountType() {
        // Null until displayDefaultAccount or a selection result has set it.
        return mAccountTypeCommon;
    }

    @Override
    public CommonBean getCheckStyle() {
        return mCheckStyleCommon;
    }

    @Override
    public void displayBigPic(List<PhotoInfo> photoList) {
        PhotoPreviewActivity.showPhotoPreview(this, photoList, 1, 0);
    }

    @Override
    public void displayApplyStatus(String applyStatus) {
        mApplyStatusItem.setTextContent(applyStatus);
    }

    @Override
    public void displayDefaultAccount(CommonBean common) {
        mAccountTypeCommon = common;
        // The label is always "公司账户" whatever bean is passed in, and the account name is taken
        // from the company name to match.
        mAccountTypeItem.setSelectContent("公司账户");
        mAccountNameItem.setTextContent(mIdentityPresenter.getRealIdentity().getCompanyName());
    }

    @Override
    public void displayDefaultCheckMode(CommonBean common) {
        mCheckStyleCommon = common;
        // The label is fixed here as well. defaultCheckStyle fills the same fields as choosing key
        // 1 does, but without calling selectPlayMoney.
        mCheckStyleItem.setSelectContent("打款校验");
        defaultCheckStyle();
    }

    @Override
    public void displayIdentitySuccess() {
        goBackToFrontActivity();
    }

    @Override
    public void displayIdentityFail(String message) {
        DialogUtil.showToast(this, message);
    }

    @Override
    public void backPrePage() {
        goBackToFrontActivity();
    }

    @OnClick(R.id.to_apply_bt)
    public void onClick(View v) {
        mIdentityPresenter.checkRealIdentity();
    }

    /**
     * Together with getParentView below, hands the base class the presenter and the container for
     * the check pictures.
     */
    @Override
    protected BasePaperPicPresenter getPresenter() {
        return mIdentityPresenter;
    }

    @Override
    protected ViewGroup getParentView() {
        return mCheckPicLayout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, so the base class still sees every result, including those this method
        // ignores.
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without data, leaves the current selection and labels
        // unchanged.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == ACCOUNT_TYPE) {
            // The stored bean is overwritten before its key is checked. A key other than 1 or 2
            // skips both branches, yet the label still shows that bean's value and the account
            // name keeps its previous text.
            mAccountTypeCommon = (CommonBean) data.getSerializableExtra("type");
            //帐户类型，公司账户为1，法人账户为2
            if (mAccountTypeCommon.getKey() == 1) {
                mAccountNameItem.setTextContent(mIdentityPresenter.getRealIdentity().getCompanyName());
                mIdentityPresenter.selectCompanyAccount();
            } else if (mAccountTypeCommon.getKey() == 2) {
                mAccountNameItem.setTextContent(mIdentityPresenter.getRealIdentity().getCorporationName());
                mIdentityPresenter.selectLegalAccount();
            }
            mAccountTypeItem.setSelectContent(mAccountTypeCommon.getValue());
        } else if (requestCode == CHECK_STYLE) {
            // As with the account type, the bean is stored first and the label always follows it.
            // A key outside 1 and 2 leaves the receiving-account section as it was.
            mCheckStyleCommon = (CommonBean) data.getSerializableExtra("type");
            //校验方式，1时显示收款账户信息，2时隐藏
            if (mCheckStyleCommon.getKey() == 1) {
                defaultCheckStyle();
                mIdentityPresenter.selectPlayMoney();
            } else if (mCheckStyleCommon.getKey() == 2) {
                // GONE also frees the section's space in the layout, unlike INVISIBLE.
                mPayAccountLayout.setVisibility(View.GONE);
                mIdentityPresenter.selectPayMoney();
            }
            mCheckStyleItem.setSelectContent(mCheckStyleCommon.getValue());
        }
    }

    private void defaultCheckStyle() {
        // Shared by the default check mode and a later choice of key 1. It re-reads every
        // receiving-account field from the presenter's identity data, so the values are refreshed
        // each time the section is shown.
        mPayAccountLayout.setVisibility(View.VISIBLE);
        mPayAccountItem.setTextContent(mIdentityPresenter.getRealIdentity().getReceivablesName());
        mPayBankNameItem.setTextContent(mIdentityPresenter.getRealIdentity().getReceivablesBankName());
        mPayBankAccountItem.setTextContent(mIdentityPresenter.getRealIdentity().getReceivablesAccount());
    }
}
