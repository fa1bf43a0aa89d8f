/*
 * Menu for resetting a 400 account's password by bound phone or by security email, or for
 * following an appeal. The launcher passes the account and an agent flag. bindData builds
 * ResetPasswordListPresenter with the account and hides the email option for agents. Each tap
 * calls one presenter method, and the presenter answers through the IResetPasswordListView
 * methods. The start methods open the next screen: code verification with type 1 for phone or 2
 * for email, appeal creation, or appeal details.
 */
package cn.talvotor.shell.skt.activity.accountcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.presenter.ResetPasswordListPresenter;
import cn.talvotor.shell.skt.activity.accountcenter.views.IResetPasswordListView;
import cn.talvotor.shell.skt.data.CommonBean;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import java.util.List;

/**
 * description : 重置密码列表页
 */
@ContentView(R.layout.activity_reset_password_list)
public class SktResetPasswordListActivity extends SktActivity implements IResetPasswordListView {
    @ViewInject(R.id.reset_by_phone_layout)
    private LinearLayout mSafePhoneLayout;
    @ViewInject(R.id.reset_by_email_layout)
    private LinearLayout mSafeEmailLayout;
    @ViewInject(R.id.submit_appeal_info_layout)
    private LinearLayout mAppealInfoLayout;
    @ViewInject(R.id.m_top_view)
    private CustomTopView mTopView;
    @ViewInject(R.id.space_line)
    private View mSpaceLine;
    private String mS400Num;
    // 是否为代理商
    private boolean mIsagents;
    private ResetPasswordListPresenter mPresenter;


    public static void showSktResetPasswordListActivity(Activity act, String account, boolean isAgents) {
        Intent intent = new Intent(act, SktResetPasswordListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("400_account", account);
        bundle.putBoolean("is_agents", isAgents);
        intent.putExtras(bundle);
        // The screen is started with startActivity, so this page never returns a result to the
        // caller.
        act.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mS400Num = bundle.getString("400_account");
        // getBoolean returns false when the key is missing, so the email option stays visible.
        mIsagents = bundle.getBoolean("is_agents");
    }

    @Override
    protected void bindData() {
        mTopView.showCenterImage(false);
        mTopView.showCenterView(getString(R.string.reset_pwd), false);
        mPresenter = new ResetPasswordListPresenter(this, this, mS400Num);
        // 代理商不显示邮箱重置方式
        if (mIsagents) {
            // Hides the email row together with its divider line. The presenter can also call this
            // through the view interface.
            hideResetPwdByEmailLayout();
        }
    }

    @OnClick({R.id.reset_by_phone_layout, R.id.reset_by_email_layout, R.id.submit_appeal_info_layout})
    public void onViewClick(View view) {
        // Every case only forwards to the presenter. The presenter decides which start method or
        // message follows.
        switch (view.getId()) {
            case R.id.reset_by_phone_layout://根据绑定号码重置
                mPresenter.getSafePhone();
                break;
            case R.id.reset_by_email_layout://根据邮箱重置
                mPresenter.getSafeEmail();
                break;
            case R.id.submit_appeal_info_layout://查看已提交申诉的流程
                mPresenter.getAppealStatus();
                break;
        }
    }

    @Override
    public void hideResetPwdByEmailLayout() {
        mSafeEmailLayout.setVisibility(View.GONE);
        mSpaceLine.setVisibility(View.GONE);
    }

    @Override
    public void startCreateAppealPage(List<CommonBean> phoneType, String mS400Num) {
        // The parameter mS400Num hides the field of the same name, so the presenter's argument is
        // passed on rather than the field.
        SktCreateOrEditAppealActivity.showCreateAppealActivity(this, phoneType, mS400Num);
    }

    @Override
    public void startFindByPhonePage(String securityPhone) {
        // Type 1 means the bound phone and type 2 means the email, the same numbering that
        // SktResetPasswordActivity uses for its type. The 400 number comes from the field.
        SktCheckCodeResetPasswordActivity.showSktCheckCodeResetPasswordActivity(this, 1, securityPhone, mS400Num);
    }

    @Override
    public void startFindByEmailPage(String securityEmail) {
        SktCheckCodeResetPasswordActivity.showSktCheckCodeResetPasswordActivity(this, 2, securityEmail, mS400Num);
    }

    @Override
    public void startAppealInfoPage(int appealState, String refuseReason, List<CommonBean> types, String s400Num, int phoneType, String safePhone, String ownerName, String ownerNum) {
        // All arguments are passed on unchanged to the appeal detail screen.
        SktAppealDetailActivity.showSktCreateOrEditAppealActivity(this, appealState, refuseReason, types, s400Num, phoneType, safePhone, ownerName, ownerNum);
    }

    @Override
    public void showToastMsg(String msg) {
        // Null or empty messages are ignored.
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
}
