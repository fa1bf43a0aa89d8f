/*
 * Shows a dialog-style screen that tells the user the account was logged in again elsewhere, and
 * offers either to log in again with the saved credentials or to go back to the login page.
 * Callers open it through showReLoginDialogActivity, and onCreate reads the message and button
 * mode from the extras. The confirm button hands the work to LoginFatherPresenter, which calls
 * back into this activity as its IFatherLoginView. It reads the account and password from
 * ShareUtils, then either opens the main screen or falls back to backToLoginPage. Both buttons
 * first cancel the new-message notification.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.common.MainGroupNewActivity;
import cn.talvotor.shell.unicomcenter.activity.login.LoginActivity;
import cn.talvotor.shell.unicomcenter.activity.login.presenter.LoginFatherPresenter;
import cn.talvotor.shell.unicomcenter.activity.login.views.IFatherLoginView;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMLoginInfo;

import com.melderia.melderia_lib_v1.util.DebugUtil;

/**
 * ============================================================
 * 描 述：账号重复登录提示框
 * ============================================================
 */

public class ReLoginActivity extends Activity implements View.OnClickListener, IFatherLoginView
{

    private LinearLayout mReLoginLayout;
    private TextView mMsgTv;
    private TextView mConfirmTv;
    private TextView mCancelTv;
    private View mLineView;
    /**
     * Created at the end of onCreate with this activity as both context and view, so its results
     * come back through startMainGroupActivity and loginFail.
     */
    private LoginFatherPresenter mLoginPresenter;

    /**
     * 重新登录框
     *
     * @param act  发起的界面
     * @param des  提示文字
     * @param type 为1时只显示确认按钮
     */
    public static void showReLoginDialogActivity(Activity act, String des, int type)
    {
        Intent intent = new Intent(act, ReLoginActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("login_des", des);
        act.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Android requires window features to be requested before any content is added, so this
        // has to precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);

        /**
         * 点击外部不关闭
         **/
        setFinishOnTouchOutside(false);
        mReLoginLayout = (LinearLayout) findViewById(R.id.layout_relogin);

        mMsgTv = (TextView) findViewById(R.id.login_des);
        mConfirmTv = (TextView) findViewById(R.id.btnOk);
        mCancelTv = (TextView) findViewById(R.id.btnCancel);
        mLineView = findViewById(R.id.line);

        //设置点击监听
        mConfirmTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);

        if (getIntent() != null)
        {
            String loginDes = getIntent().getStringExtra("login_des");
            mMsgTv.setText(loginDes);
            // A missing extra gives 0, and every value other than 1 keeps both buttons.
            int type = getIntent().getIntExtra("type", 0);

            // In mode 1 only the cancel button stays, relabelled as confirm, so the one choice
            // leads to backToLoginPage rather than a new login.
            if (type == 1)
            {
                mConfirmTv.setVisibility(View.GONE);
                mLineView.setVisibility(View.GONE);
                mCancelTv.setText(getString(R.string.common_confirm));

            }

        } else
        {

            // With no intent, the text is the repeat-login tip formatted with the current time.
            mMsgTv.setText(String.format(getString(R.string.repeat_login_tip_str), DateUtils.longToDate(System.currentTimeMillis())));
        }
        mLoginPresenter = new LoginFatherPresenter(this, this);
    }

    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnOk:


                hideNotification();
                //缩小，让触控框无效化
                ViewGroup.LayoutParams lp = mReLoginLayout.getLayoutParams();
                // The dialog stays open until the presenter answers, and either answer finishes
                // this activity, so shrinking it only hides the controls in the meantime.
                lp.height = 0;
                lp.width = 0;
                mReLoginLayout.setLayoutParams(lp);
                mReLoginLayout.setPadding(0, 0, 0, 0);
                reLogin();
                break;
            case R.id.btnCancel:

                hideNotification();
                backToLoginPage();
                break;
        }
    }

    /**
     * 重新登录
     */
    private void reLogin()
    {
        // The presenter reads credentials back through getAccount and getPassword.
        DialogUtil.showProgress(this);
        mLoginPresenter.login();
    }

    /**
     * 返回登录界面
     */
    private void backToLoginPage()
    {
        DebugUtil.print_e("============backToLoginPage============");
        //清除登录信息并登出
        NIMLoginInfo.clearLoginInfo();
        // The login info is cleared before logout, so nothing saved survives even if logout
        // reports a failure.
        NIMLoginInfo.logout();
        //清空界面栈后打开登录界面
        WiseApplication.getApp().getActivityManager().popAllActivity();
        LoginActivity.showLogin(this, new Bundle());
        finish();
    }


    /**
     * 隐藏新消息通知框
     */
    private void hideNotification()
    {
        NotificationManager manager = (NotificationManager) WiseApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only the notification posted under id 1031.
        manager.cancel(1031);

    }


    @Override
    public String getAccount()
    {

        String account = ShareUtils.getSingleData(this, "login_account");
        return account;
    }

    @Override
    public String getPassword()
    {
        String password = ShareUtils.getSingleData(this, "login_password");
        return password;
    }

    @Override
    public void startMainGroupActivity()
    {

        Intent intent = new Intent(this, MainGroupNewActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void loginFail(String tips)
    {
        // The tips text is ignored, and any failure returns the user to the login page.
        backToLoginPage();
    }
}
