/*
 * Shows the outcome of a real-name identity application, filled in entirely through the
 * IRealIdentityResultView callbacks of IdentityCheckResultPresenter after onPostCreate requests
 * the detail. Callbacks fill in the apply status and opinion, the bank fields and the account
 * type. They also show the check type either as a random code or as a receipt image, and add the
 * uploaded papers to the picture layout. Each section is toggled by a separate display or hidden
 * callback, so the page's final look depends on which ones the presenter calls. The save button
 * asks the presenter to start editing. The two edit callbacks then open different edit screens.
 */
package cn.talvotor.shell.skt.activity.accountcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.RealIdentityDetail;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.ReceiptLicenceBean;
import cn.talvotor.shell.skt.activity.accountcenter.presenter.BasePaperPicPresenter;
import cn.talvotor.shell.skt.activity.accountcenter.presenter.IdentityCheckResultPresenter;
import cn.talvotor.shell.skt.activity.accountcenter.views.IRealIdentityResultView;
import cn.talvotor.shell.skt.api.SktApiServer;
import cn.talvotor.shell.skt.data.UploadPicBean;
import cn.talvotor.shell.skt.views.CustomInputItem;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import java.util.List;

/**
 * 实名认证审核结果页
 */
@ContentView(R.layout.skt_check_real_identity_result)
public class SktCheckIdentityResultActivity extends SktBasePapersPicActivity implements IRealIdentityResultView {

    @ViewInject(R.id.apply_status)
    private CustomInputItem mApplyStatusItem;
    @ViewInject(R.id.apply_opinion)
    private CustomInputItem mApplyOpinionItem;
    @ViewInject(R.id.bank_name)
    private CustomInputItem mBankNameItem;
    @ViewInject(R.id.bank_account)
    private CustomInputItem mBankAccountItem;
    @ViewInject(R.id.account_type)
    private CustomInputItem mAccountTypeItem;
    @ViewInject(R.id.account_name)
    private CustomInputItem mAccountNameItem;
    @ViewInject(R.id.contact_mobile)
    private CustomInputItem mContactMobile;
    @ViewInject(R.id.check_pic_layout)
    private LinearLayout mCheckPicLayout;
    @ViewInject(R.id.check_type)
    private CustomInputItem mCheckTypeItem;    //鉴权类型
    @ViewInject(R.id.check_style)
    private CustomInputItem mCheckStyleItem;    //鉴权方式
    @ViewInject(R.id.random_code)
    private CustomInputItem mRandomCodeItem;
    @ViewInject(R.id.receipt_pic_layout)
    private RelativeLayout mReceiptPicLayout;    //回单照片
    @ViewInject(R.id.receipt_pic_view)
    private ImageView mReceiptPicView;   //回单照片

    /**
     * The bar that holds the save button, so hiding it removes the way into editing.
     */
    @ViewInject(R.id.bottom_layout)
    private RelativeLayout mBottomLayout;    //底部栏

    private IdentityCheckResultPresenter mResultPresenter;

    /**
     * Set only by displayReceipt. Until then, taps on the receipt image do nothing.
     */
    private ReceiptLicenceBean mReceiptLicence = null;

    /**
     * Attaches an empty bundle, and initBundle reads nothing from it.
     */
    public static void showCheckIdentityResult(Activity _activity) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(_activity, SktCheckIdentityResultActivity.class);
        intent.putExtras(bundle);
        _activity.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected void bindData() {
        mResultPresenter = new IdentityCheckResultPresenter(this, this);
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The presenter created in bindData is used here, after the base post-create step.
        mResultPresenter.getIdentityDetail();
    }

    @OnClick({R.id.save, R.id.example_tv, R.id.receipt_pic_view})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.example_tv:
                // Requests the example picture with index 0 and an empty string.
                mResultPresenter.displayExamplePic(0, "");
                break;
            case R.id.save:
                // The presenter decides the next step. Both edit callbacks below take a
                // RealIdentityDetail.
                mResultPresenter.editRealIdentity();
                break;
            case R.id.receipt_pic_view:
                if (mReceiptLicence != null) {
                    mResultPresenter.displayPic(mReceiptLicence);
                }
                break;
        }
    }

    @Override
    public void bindDataForApply(String applyStatus, String applyOpticon) {
        mApplyStatusItem.setTextContent(applyStatus);
        mApplyOpinionItem.setTextContent(applyOpticon);
    }

    @Override
    public void bindDataForBank(String bankName, String bankAccount, String contactMobile) {
        mBankNameItem.setTextContent(bankName);
        mBankAccountItem.setTextContent(bankAccount);
        mContactMobile.setTextContent(contactMobile);
    }

    @Override
    public void bindDataForAccountType(String accountType) {
        mAccountTypeItem.setTextContent(accountType);
    }

    @Override
    public void bindDataForCheckMode(String checkMode) {
        mCheckStyleItem.setTextContent(checkMode);
    }

    @Override
    public void bindDataForAccountName(String accountName) {
        mAccountNameItem.setTextContent(accountName);
    }


    @Override
    public void bindPic(List<UploadPicBean> pictures) {
        addPicLayoutView(pictures, false);
    }

    @Override
    public void displayApplyOption() {
        mApplyOpinionItem.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayCheckType() {
        // Shows the check type with both the code row and the receipt area. displayRandom and
        // displayReceipt each show only one of the two.
        mCheckTypeItem.setVisibility(View.VISIBLE);
        mRandomCodeItem.setVisibility(View.VISIBLE);
        mReceiptPicLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hiddenApplyOption() {

        mApplyOpinionItem.setVisibility(View.GONE);
    }

    @Override
    public void hiddenCheckType() {
        mCheckTypeItem.setVisibility(View.GONE);
        mRandomCodeItem.setVisibility(View.GONE);
        mReceiptPicLayout.setVisibility(View.GONE);
    }

    @Override
    public void displayEditButton() {
        mBottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hiddenEditButton() {
        mBottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void editApplyIdentity(RealIdentityDetail detail) {
        // Opens the application-edit screen and then leaves this page. editCheckIdentity instead
        // keeps this page underneath the new one.
        SktEditIdentityActivity.showEditIdentity(this, detail);
        goBackToFrontActivity();
    }

    @Override
    public void editCheckIdentity(RealIdentityDetail detail) {
        SktEditCheckIdentityActivity.showEditCheckIdentity(this, detail);
    }

    @Override
    public void displayRandom(String randomCode) {
        mCheckTypeItem.setVisibility(View.VISIBLE);
        mRandomCodeItem.setVisibility(View.VISIBLE);
        mReceiptPicLayout.setVisibility(View.GONE);
        // The code is shown as read-only text, and the type label is set to the random_code
        // string.
        mRandomCodeItem.setTextContent(randomCode);
        mCheckTypeItem.setTextContent(getString(R.string.random_code));

    }

    @Override
    public void displayReceipt(ReceiptLicenceBean receipt) {
        // Stored first so that a tap on the image can preview it. The URL is resolved through
        // LinkPicServer, and default_img is used as both the loading and the error image.
        this.mReceiptLicence = receipt;
        mCheckTypeItem.setVisibility(View.VISIBLE);
        mRandomCodeItem.setVisibility(View.GONE);
        mReceiptPicLayout.setVisibility(View.VISIBLE);
        mCheckTypeItem.setTextContent(getString(R.string.check_receipt));
        GlideImgManager.loadImage(this, SktApiServer.LinkPicServer(mReceiptLicence.getReceiptLicenceUrl()),
                R.drawable.default_img, R.drawable.default_img, mReceiptPicView);
    }

    @Override
    protected BasePaperPicPresenter getPresenter() {
        // Hands the result presenter to the base class for its shared picture handling.
        return mResultPresenter;
    }

    @Override
    protected ViewGroup getParentView() {
        // The container the base class fills with the papers passed to bindPic.
        return mCheckPicLayout;
    }

}
