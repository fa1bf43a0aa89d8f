/*
 * Screen where a user enters a login account and an image captcha as the first step of resetting a
 * password, with all checks left to CheckAccountForFindPasswordPresenter. bindData configures the
 * shared layout and creates the presenter, and onPostCreate then asks it for the first captcha.
 * The presenter calls back through the view interface to load the captcha image, show toasts,
 * progress and dialogs, and finally open one of two follow-up screens. The signature counter is
 * shared across captcha loads so that every reload of the same URL gets a new Glide cache key.
 */
package cn.talvotor.shell.skt.activity.accountcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.presenter.CheckAccountForFindPasswordPresenter;
import cn.talvotor.shell.skt.activity.accountcenter.views.ICheckAccountForFindPasswordView;
import cn.talvotor.shell.unicomcenter.activity.login.FindPwdActivity;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;

/**
 * <p/>
 * 功能说明: 验证账户界面
 */
@ContentView(R.layout.activity_get_verification)
public class SktCheckAccountForFindPasswordActivity extends SktActivity implements ICheckAccountForFindPasswordView, View.OnClickListener {

    @ViewInject(R.id.m_top_view)
    private CustomTopView mTopView;

    @ViewInject(R.id.discern_tip_tv)
    private TextView mVerificationTipTv;

    @ViewInject(R.id.discern_data_et)
    private TextView mVerificationNumEt;

    @ViewInject(R.id.ver_img_iv)
    private ImageView mVerficationIv;

    @ViewInject(R.id.submit_data_bt)
    private TextView mNextStepBt;

    @ViewInject(R.id.discern_type_tv)
    private TextView mAccountTipTv;

    @ViewInject(R.id.discern_account_et)
    private EditText mAccountEt;

    @ViewInject(R.id.pan_layout)
    private RelativeLayout mPanLayout;

    //加载验证码
    @ViewInject(R.id.reload_img_pb)
    private ProgressBar mReloadPb;

    private CheckAccountForFindPasswordPresenter mPresenter;

    /**
     * Counter used as the Glide cache signature. It is bumped after every success and every
     * failure, so reloading a captcha from an unchanged URL fetches a new image rather than a
     * cached one.
     */
    private int signature = 0;
    // 重新获取验证码
    @ViewInject(R.id.get_verficatoin_bt)
    private TextView mUpdateVerficatoinTv;

    /**
     * 启动SktCheckAccountForFindPasswordActivity
     */
    public static void showSktCheckAccountForFindPasswordActivity(Activity act) {
        Intent intent = new Intent(act, SktCheckAccountForFindPasswordActivity.class);
        act.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {
    }

    /**
     * Only the submit button is routed here by the annotation. Taps on the captcha image go to
     * onClick instead, because bindData registers this activity as the image's listener.
     */
    @OnClick({R.id.submit_data_bt})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.submit_data_bt:
                //核对帐号界面
                mPresenter.checkLoginAccount();
                break;
            default:
                break;
        }
    }

    @Override
    protected void bindData() {
        mTopView.showCenterImage(false);
        mTopView.showCenterView(getString(R.string.reset_pwd), false);
        mAccountTipTv.setText(getString(R.string.skt_login_account));
        mAccountEt.setHint(getString(R.string.skt_input_login_account));
        mVerificationNumEt.setHint(getString(R.string.skt_input_verfication_of_img));
        // The captcha input accepts at most four characters.
        mVerificationNumEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        // The shared layout's resend button is hidden here, because tapping the captcha image is
        // what reloads it on this screen.
        mUpdateVerficatoinTv.setVisibility(View.GONE);
        mVerficationIv.setVisibility(View.VISIBLE);
        mVerficationIv.setOnClickListener(this);
        // The presenter is created last. onViewClick, onClick and onPostCreate all dereference
        // mPresenter, so they need bindData to have run first.
        mPresenter = new CheckAccountForFindPasswordPresenter(this, this);
    }

    /**
     * Requests the first captcha once creation has finished, using the presenter that bindData
     * created.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        //验证码
        mPresenter.requestVerficationCode();

    }

    @Override
    public void showToastMsg(String msg) {
        // Null or empty messages are dropped, so no blank toast appears.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showProgressView(String msg) {
        // A null or empty message falls back to the default progress dialog.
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

    /**
     * Taps are ignored while mReloadPb is not GONE. Both Glide callbacks below set it back to
     * GONE, so a finished or failed load makes the image tappable again.
     */
    @Override
    public void onClick(View v) {
        // 重新获取验证码
        if (v == mVerficationIv && mReloadPb.getVisibility() == View.GONE) {
            mPresenter.requestVerficationCode();
        }
    }

    @Override
    public String getLoginAccount() {
        // Trimmed, so input made only of whitespace comes back as "".
        return mAccountEt.getText().toString().trim();
    }

    @Override
    public String getVerficationCode() {
        return mVerificationNumEt.getText().toString().trim();
    }

    @Override
    public void setVerficationCodeImg(String imgUrl) {
        // FIT_XY is set on every load because the failure path switches to CENTER_INSIDE for the
        // placeholder, and that setting must not carry over to the next captcha.
        mVerficationIv.setScaleType(ImageView.ScaleType.FIT_XY);
        // For example, the first load uses the key "0" and then sets signature to 1, so the next
        // load of the same URL uses "1" and misses the cache.
        Glide.with(this)
                .load(imgUrl).signature(new StringSignature("" + signature))
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        mReloadPb.setVisibility(View.GONE);
                        mVerficationIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        mVerficationIv.setImageResource(R.drawable.loading_3);
                        showToastMsg(getString(R.string.img_load_failed_touch_to_try));
                        // Bumped on failure too, so the tap-to-retry request uses a new cache key.
                        signature++;
                        // Returning true keeps Glide from replacing the fallback image set above
                        // with its own error drawable.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        mReloadPb.setVisibility(View.GONE);
                        signature++;
                        // Returning false lets Glide put the loaded drawable into the view itself.
                        return false;
                    }
                })
                .into(mVerficationIv);

    }

    @Override
    public void startFindPasswordOfGth() {
        // The account is read again from the input field and trimmed, rather than taken from the
        // presenter.
        FindPwdActivity.showFindPwd(this, mAccountEt.getText().toString().trim());
    }

    @Override
    public void startFindPasswordOf400(String account, boolean isAgent) {
        SktResetPasswordListActivity.showSktResetPasswordListActivity(this, account, isAgent);
        goBackToFrontActivity();
    }

    @Override
    public void displayTips(String tips) {
        // The snackbar is anchored to the window's content root (android.R.id.content), so the
        // layout needs no dedicated view for it.
        DialogUtil.showSnackBar(this, findViewById(android.R.id.content), tips);
    }
}
