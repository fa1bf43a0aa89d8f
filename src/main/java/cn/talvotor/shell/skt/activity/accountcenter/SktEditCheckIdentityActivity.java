/*
 * Screen for re-applying with edited identity verification data, started with a RealIdentityDetail
 * serialized into the extras. initBundle restores that detail and bindData creates the
 * IdentityCheckEditPresenter. onPostCreate then has the presenter fill the views, first with
 * initView and then with initCheckView; the presenter reads the detail back through
 * getRealIdentityDetail. The view methods here write values into the custom input items and switch
 * between a random-code field and a receipt picture. The submit button hands control to the
 * presenter, and its success callback shows an alert that closes the screen.
 */
package cn.talvotor.shell.skt.activity.accountcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.RealIdentityDetail;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.ReceiptLicenceBean;
import cn.talvotor.shell.skt.activity.accountcenter.presenter.BasePaperPicPresenter;
import cn.talvotor.shell.skt.activity.accountcenter.presenter.IdentityCheckEditPresenter;
import cn.talvotor.shell.skt.activity.accountcenter.views.IRealIdentityCheckEditView;
import cn.talvotor.shell.skt.api.SktApiServer;
import cn.talvotor.shell.skt.data.CommonBean;
import cn.talvotor.shell.skt.views.CustomInputItem;
import cn.talvotor.shell.skt.views.CustomSelectItem;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

/**
 * 重新申请并修改认证信息
 */
@ContentView(R.layout.skt_edit_check_identity)
public class SktEditCheckIdentityActivity extends SktBasePapersPicActivity implements IRealIdentityCheckEditView {

    @ViewInject(R.id.check_type)
    private CustomSelectItem mCheckTypeItem;

    @ViewInject(R.id.check_style)
    private CustomInputItem mCheckStyleItem;

    @ViewInject(R.id.account_type)
    private CustomInputItem mAccountTypeItem;

    @ViewInject(R.id.account_name)
    private CustomInputItem mAccountNameItem;

    @ViewInject(R.id.receipt_pic_layout)
    private RelativeLayout mReceiptPicLayout;

    @ViewInject(R.id.receipt_pic)
    private ImageView mReceiptPicView;

    @ViewInject(R.id.del_iv)
    private ImageView mReceiptDeleteView;

    @ViewInject(R.id.contact_mobile)
    private CustomInputItem mContactMobileItem;

    @ViewInject(R.id.apply_status)
    private CustomInputItem mApplyStatusItem;

    @ViewInject(R.id.apply_opinion)
    private CustomInputItem mApplyOpinionItem;

    @ViewInject(R.id.bank_account)
    private CustomInputItem mBankAccountItem;

    @ViewInject(R.id.bank_name)
    private CustomInputItem mBankNameItem;

    @ViewInject(R.id.pic_layout)
    private LinearLayout mPicLayout;

    @ViewInject(R.id.random_code)
    private CustomInputItem mRandomCodeItem;

    /**
     * Created in bindData; onPostCreate, the submit click and getPresenter all depend on it being
     * set.
     */
    private IdentityCheckEditPresenter mEditPresenter;

    /**
     * Comes only from the extras; it is null if the starting Intent lacked the
     * real_identity_detail key.
     */
    private RealIdentityDetail mRealDetail;
    /**
     * Key of the last check type passed to bindDataForCheckType; it stays 0 until that call and is
     * boxed when getCheckType returns it.
     */
    private int mCheckType;

    /**
     * 跳转到编辑认证信息
     */
    public static void showEditCheckIdentity(Activity activity, RealIdentityDetail detail) {
        // Uses startActivity, not startActivityForResult, so no result is sent back to the opener.
        final Intent intent = new Intent();
        final Bundle bundle = new Bundle();
        bundle.putSerializable("real_identity_detail", detail);
        intent.setClass(activity, SktEditCheckIdentityActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mRealDetail = (RealIdentityDetail) bundle.getSerializable("real_identity_detail");
    }

    @Override
    protected void bindData() {
        mEditPresenter = new IdentityCheckEditPresenter(this, this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // initView runs before initCheckView, and both need the presenter that bindData created.
        mEditPresenter.initView();
        mEditPresenter.initCheckView();
    }

    @OnClick(R.id.edit_check_res_submit_tv)
    public void onClick(View v) {
        // The only click handler; it covers the submit text view and leaves all checks and sending
        // to the presenter.
        mEditPresenter.submitRealIdentity();
    }

    @Override
    public RealIdentityDetail getRealIdentityDetail() {
        return mRealDetail;
    }

    @Override
    public void bindDataForAccountName(String name) {
        mAccountNameItem.setTextContent(name);
    }

    /**
     * Only the bank name, bank account and contact mobile are written to views; the three
     * receivables arguments are not shown on this screen.
     */
    @Override
    public void bindDataForBank(String bankName, String bankAccount, String contactMobile,
                                String receivablesName, String receivablesBankName, String receivablesAccount) {
        mBankNameItem.setTextContent(bankName);
        mBankAccountItem.setTextContent(bankAccount);
        mContactMobileItem.setTextContent(contactMobile);
    }

    @Override
    public void bindDataForAccountType(CommonBean value) {
        // Shows the bean's value text; a null bean throws NullPointerException here, as it does in
        // bindDataForCheckMode and bindDataForCheckType.
        mAccountTypeItem.setTextContent(value.getValue());
    }

    @Override
    public void bindDataForCheckMode(CommonBean common, Integer checkMode) {
        mCheckStyleItem.setTextContent(common.getValue());
    }

    @Override
    public void bindDataForApply(String status, String auditOpinion) {
        mApplyStatusItem.setTextContent(status);
        mApplyOpinionItem.setTextContent(auditOpinion);
    }

    @Override
    public void displayRandomCodeItem(String randomCode) {
        // The random-code item and the receipt picture are mutually exclusive: each display method
        // shows one and hides the other.
        mRandomCodeItem.setVisibility(View.VISIBLE);
        mReceiptPicLayout.setVisibility(View.GONE);
        mRandomCodeItem.setContent(randomCode);
    }

    @Override
    public void displayReceiptItem(ReceiptLicenceBean receiptLicence) {
        mReceiptPicLayout.setVisibility(View.VISIBLE);
        mRandomCodeItem.setVisibility(View.GONE);
        // With a non-empty receipt URL, the picture is loaded through LinkPicServer with
        // default_img as both placeholder and error image, and the delete icon is shown. Otherwise
        // the photo_icon placeholder is shown and the delete icon is hidden.
        if (receiptLicence != null
                && !TextUtils.isEmpty(receiptLicence.getReceiptLicenceUrl())) {
            mReceiptDeleteView.setVisibility(View.VISIBLE);
            GlideImgManager.loadImage(this, SktApiServer.LinkPicServer(receiptLicence.getReceiptLicenceUrl()),
                    R.drawable.default_img, R.drawable.default_img, mReceiptPicView);
        } else {
            mReceiptPicView.setImageResource(R.drawable.photo_icon);
            mReceiptDeleteView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindDataForCheckType(CommonBean common) {
        // Storing the key here is what makes getCheckType report the selection the presenter
        // bound.
        mCheckType = common.getKey();
        mCheckTypeItem.setSelectContent(common.getValue());
    }

    @Override
    public Integer getCheckType() {
        return mCheckType;
    }

    @Override
    public String getPicId() {
        return "";
    }

    @Override
    public String getRandomCode() {
        // Reads the item's current content at call time, so edits made by the user are included.
        return mRandomCodeItem.getContent();
    }

    @Override
    public void submitSuccess() {
        // Whichever button is pressed, the listener calls goBackToFrontActivity and leaves the
        // screen.
        DialogUtil.showAlert(this, getString(R.string.common_tip_str),
                getString(R.string.common_submit_success), "", new DialogUtil.OnAlertLister() {
                    @Override
                    public void OnAlertClick(int which) {
                        goBackToFrontActivity();
                    }
                });
    }

    @Override
    protected BasePaperPicPresenter getPresenter() {
        return mEditPresenter;
    }

    @Override
    protected ViewGroup getParentView() {
        return mPicLayout;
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

}
