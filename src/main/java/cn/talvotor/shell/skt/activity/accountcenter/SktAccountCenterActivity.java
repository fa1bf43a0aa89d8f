package cn.talvotor.shell.skt.activity.accountcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.AccountCenterInit;
import cn.talvotor.shell.skt.activity.accountcenter.presenter.AccountCenterPresenter;
import cn.talvotor.shell.skt.activity.accountcenter.views.IAccountCenterView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

/**
 * 账户中心首页: the 400 account's real-name registration, identity verification, safe phone, safe
 * e-mail and bound numbers, each row showing its status and opening its page. The presenter
 * refreshes the statuses each time the page comes to the front.
 */
@ContentView(R.layout.skt_account_center)
public class SktAccountCenterActivity extends SktActivity implements IAccountCenterView {

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    @ViewInject(R.id.real_name_status_tv)
    private TextView mRealNameStatusTv;
    @ViewInject(R.id.real_name_alert)
    private View mRealNameAlert;
    @ViewInject(R.id.identity_layout)
    private View mIdentityLayout;
    @ViewInject(R.id.identity_status_tv)
    private TextView mIdentityStatusTv;
    @ViewInject(R.id.identity_alert)
    private View mIdentityAlert;
    @ViewInject(R.id.other_layout)
    private View mOtherLayout;
    @ViewInject(R.id.safe_phone_tv)
    private TextView mSafePhoneTv;
    @ViewInject(R.id.safe_phone_alert)
    private View mSafePhoneAlert;
    @ViewInject(R.id.safe_email_tv)
    private TextView mSafeEmailTv;
    @ViewInject(R.id.safe_email_alert)
    private View mSafeEmailAlert;
    @ViewInject(R.id.bind_num_tv)
    private TextView mBindNumTv;
    @ViewInject(R.id.bind_num_alert)
    private View mBindNumAlert;

    private AccountCenterPresenter mPresenter;

    //实名认证、身份验证栏当前可做的操作（点击时按最新状态执行）
    private boolean mRealNameOperable;
    private boolean mIdentityOperable;

    public static void showAccountCenter(Activity activity) {
        Intent in = new Intent();
        in.setClass(activity, SktAccountCenterActivity.class);
        activity.startActivity(in);
    }

    @Override
    protected void initBundle(Bundle bundle) {
    }

    @Override
    protected void bindData() {
        mTopView.showCenterImage(false);
        mTopView.showCenterView("账户中心", false);
        mPresenter = new AccountCenterPresenter(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRealNameOperable = false;
        mIdentityOperable = false;
        mPresenter.getAccountCenter();
    }

    @OnClick({R.id.real_name_layout, R.id.identity_layout, R.id.safe_phone_layout, R.id.safe_email_layout, R.id.bind_num_layout})
    public void onClick(View view) {
        if (mPresenter.getCenterInit() == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.real_name_layout:
                if (mRealNameOperable) {
                    mPresenter.updateRealNameCache();
                    hideAuthenticationAlert();
                    mPresenter.refreshAccountStatus(true);
                }
                break;
            case R.id.identity_layout:
                if (mIdentityOperable) {
                    mPresenter.updateIdentityCache();
                    hideIdentityAlert();
                    mPresenter.refreshAccountStatus(false);
                }
                break;
            case R.id.safe_phone_layout:
                if (mSafePhoneTv.getVisibility() == View.VISIBLE) {
                    mPresenter.updateSafePhoneCache();
                    hideSafeMobileAlert();
                    mPresenter.bindSafePhone();
                }
                break;
            case R.id.safe_email_layout:
                if (mSafeEmailTv.getVisibility() == View.VISIBLE) {
                    mPresenter.updateSafeEmailChace();
                    hideSafeEmailAlert();
                    mPresenter.bindSafeEmail();
                }
                break;
            case R.id.bind_num_layout:
                if (mBindNumTv.getVisibility() == View.VISIBLE && mBindNumTv.isEnabled()) {
                    mPresenter.updateBindNumCache();
                    hideBindNumAlert();
                    startBindNumVoipPage();
                }
                break;
        }
    }

    @Override
    public void backPrePage() {
        goBackToFrontActivity();
    }

    @Override
    public void hideOtherView() {
        mOtherLayout.setVisibility(View.GONE);
    }

    @Override
    public void showOtherView() {
        mOtherLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgress() {
        DialogUtil.showProgress(this);
    }

    @Override
    public void hideProgress() {
        DialogUtil.cancelProgress();
    }

    @Override
    public void showToastMsg(String msg) {
        DialogUtil.showToast(this, msg);
    }

    @Override
    public void showEmailOperation(String email) {
        operation(mSafeEmailTv, email);
    }

    @Override
    public void showSafeEmailAlert() {
        mSafeEmailAlert.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSafeEmailAlert() {
        mSafeEmailAlert.setVisibility(View.GONE);
    }

    @Override
    public void showMobileOperation(String mobile) {
        operation(mSafePhoneTv, mobile);
    }

    @Override
    public void hideSafeMobileAlert() {
        mSafePhoneAlert.setVisibility(View.GONE);
    }

    @Override
    public void showSafeMobileAlert() {
        mSafePhoneAlert.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAuthenticationAlert() {
        mRealNameAlert.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAuthenticationAlert() {
        mRealNameAlert.setVisibility(View.GONE);
    }

    @Override
    public void showBindNumAlert() {
        mBindNumAlert.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBindNumAlert() {
        mBindNumAlert.setVisibility(View.GONE);
    }

    @Override
    public void closeApp() {
        finish();
    }

    @Override
    public void startBindSafePhonePage() {
        SktBindSafePhoneActivity.showSktBindSafePhoneActivity(this, 0);
    }

    @Override
    public void startVerifySafePhonePage(int type) {
        SktGetVerificationForReBindActivity.showGetVerificationForBindEmailActivity(this, type);
    }

    @Override
    public void setBindNumVoipTip(String tip, int status) {
        operation(mBindNumTv, tip);
        // status 1: the numbers are under review, nothing to open until the review ends.
        mBindNumTv.setEnabled(status != 1);
    }

    @Override
    public void startBindNumVoipPage() {
        SktBindNumVoipActivity.showSktBindNumVoipActivity(this);
    }

    @Override
    public void displayRealNameAndIdentity(String realName, boolean realNameIsChecked, String identity, boolean identityIsChecked,
                                           boolean otherAccountChecked, int realNameState, int identityState) {
        mRealNameStatusTv.setText(realName);
        mRealNameStatusTv.setVisibility(realNameIsChecked ? View.VISIBLE : View.GONE);
        mRealNameStatusTv.setEnabled(realNameState == 0);
        mIdentityStatusTv.setText(identity);
        mIdentityStatusTv.setVisibility(identityIsChecked ? View.VISIBLE : View.GONE);
        mIdentityStatusTv.setEnabled(identityState == 0);
        mIdentityLayout.setVisibility(otherAccountChecked ? View.VISIBLE : View.GONE);
    }

    @Override
    public void editRealName() {
        mRealNameOperable = true;
    }

    @Override
    public void editIdentity() {
        mIdentityOperable = true;
    }

    @Override
    public void showIdentityAlert() {
        mIdentityAlert.setVisibility(View.VISIBLE);
    }

    @Override
    public void checkIdentity() {
        mIdentityOperable = true;
    }

    @Override
    public void createRealName() {
        mRealNameOperable = true;
    }

    @Override
    public void detailRealName() {
        mRealNameOperable = true;
    }

    @Override
    public void createIdentity() {
        mIdentityOperable = true;
    }

    @Override
    public void detailIdentity() {
        mIdentityOperable = true;
    }

    @Override
    public void hideIdentityAlert() {
        mIdentityAlert.setVisibility(View.GONE);
    }

    @Override
    public void editRealNameClick() {
        realNamePage();
    }

    @Override
    public void createRealNameClick() {
        realNamePage();
    }

    @Override
    public void detailRealNameClick() {
        realNamePage();
    }

    @Override
    public void editIdentityClick() {
        SktCheckIdentityResultActivity.showCheckIdentityResult(this);
    }

    @Override
    public void checkIdentityClick() {
        SktCheckIdentityActivity.showCheckIdentity(this);
    }

    @Override
    public void createIdentityClick() {
        SktIdentityActivity.showIdentity(this);
    }

    @Override
    public void detailIdentityClick() {
        SktCheckIdentityResultActivity.showCheckIdentityResult(this);
    }

    /** The registration page takes the statuses it shows and the reason of a refusal. */
    private void realNamePage() {
        AccountCenterInit center = mPresenter.getCenterInit();
        SktStepRegisterRealNameActivity.showStepRegisterRealName(this, center.getAuthenticationStatus(),
                center.getIdentityStatus(), center.getRemark());
    }

    /** An operation text (立即绑定 / 更换 / 查看 ...) shown on its row, or none (row not operable). */
    private static void operation(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        view.setEnabled(true);
    }
}
