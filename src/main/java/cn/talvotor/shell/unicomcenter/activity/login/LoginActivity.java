/*
 * Login screen. It fills the account and password from saved preferences and keeps the login
 * button enabled only while both trimmed fields are non-empty. The login itself is handed to
 * LoginPresenter, which answers through the ILoginView methods. Two popups drop down under the
 * account field. The first is an association window that suggests matching accounts while typing,
 * driven by LoginTextWatcher through the LoginStatus callbacks. The second is an account-selection
 * window listing cached accounts, toggled from the arrow image. Code here that dismisses a popup
 * also sets its field to null, so the next open builds a fresh window.
 */
package cn.talvotor.shell.unicomcenter.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.talvotor.shell.skt.activity.accountcenter.SktCheckAccountForFindPasswordActivity;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.MainGroupNewActivity;
import cn.talvotor.shell.unicomcenter.activity.login.data.SelectAccount;
import cn.talvotor.shell.unicomcenter.activity.login.presenter.LoginPresenter;
import cn.talvotor.shell.unicomcenter.activity.login.util.LoginFocusListener;
import cn.talvotor.shell.unicomcenter.activity.login.util.LoginTextWatcher;
import cn.talvotor.shell.unicomcenter.activity.login.views.ILoginView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.LoginAccountInfo;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.utils.VersionCheckUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.LoginAccountSelectWindow;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.LoginAssociationWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.melderia.melderia_lib_v1.util.DebugUtil;
import com.melderia.melderia_lib_v1.util.SoftInputUtil;

import java.util.List;

/**
 * 登录
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends SktActivity implements LoginTextWatcher.LoginStatus, ILoginView
{
    @ViewInject(R.id.login_head_image) private CustomRoundView mHeadView;
    @ViewInject(R.id.login_name) private TextView mLoginNameView;
    @ViewInject(R.id.choose_account_img) private ImageView mSelectAccountImg;
    @ViewInject(R.id.user_name_edit) private CustomCleanEditView mNameEditView;
    @ViewInject(R.id.password_edit) private CustomCleanEditView mPasswordEditView;
    @ViewInject(R.id.login) private Button mLoginButton;
    @ViewInject(R.id.user_name_line) private View mUserNameLine;
    @ViewInject(R.id.password_line) private View mPasswordLine;
    @ViewInject(R.id.label_layout) private LinearLayout mLabelLayout;
    @ViewInject(R.id.scroll_view) private ScrollView mScrollView;

    /**
     * Suggestion popup. It is created lazily in accountStartAssociation and set back to null
     * whenever this class dismisses it.
     */
    private LoginAssociationWindow mLoginAssociationWindow;
    /**
     * Cached-account popup. A non-null value is how click tells that the list is open and should
     * be closed instead.
     */
    private LoginAccountSelectWindow mSelectWindow;
    private LoginPresenter mLoginPresenter;
    private int keyHeight = 0;

    /**
     * The given bundle becomes this screen's extras, and startMainGroupActivity later forwards
     * them to the main screen.
     */
    public static void showLogin(Activity activity, Bundle bundle)
    {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(activity, LoginActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected void initBundle(Bundle bundle)
    {

    }

    @Override
    protected void bindData()
    {
        int screenHeight = getResources().getDisplayMetrics().heightPixels; //获取屏幕高度
        keyHeight = screenHeight / 3;//屏幕高度的1/3

        // Disabled until loginClickEnable finds both fields non-empty.
        mLoginButton.setEnabled(false);
        // Both fields use the same watcher class, told apart by the flag, and both report back to
        // this activity as LoginStatus.
        mNameEditView.addTextChangedListener(new LoginTextWatcher(false, this));
        mPasswordEditView.addTextChangedListener(new LoginTextWatcher(true, this));

        mNameEditView.setOnFocusListner(new LoginFocusListener(mUserNameLine,mNameEditView));
        mPasswordEditView.setOnFocusListner(new LoginFocusListener(mPasswordLine,mPasswordEditView));

        mLoginPresenter = new LoginPresenter(this, this);

        mLoginPresenter.initCacheFromOldCache();
        mLoginPresenter.showAccountCache();

        // The fields are filled after the watchers are attached, so these setText calls reach the
        // watchers just as typing would.
        String account = ShareUtils.getSingleData(this, "login_account");
        String password = ShareUtils.getSingleData(this, "login_password");
        mNameEditView.setText(account);
        mPasswordEditView.setText(password);

        VersionCheckUtil.getInstance(this).checkCacheVersionInfo(false);
    }


    @Override
    public void loginClickEnable()
    {
        // Trimmed values, so input made only of whitespace keeps the button disabled.
        String userName = mNameEditView.getText().toString().trim();
        String password = mPasswordEditView.getText().toString().trim();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password))
        {
            mLoginButton.setEnabled(false);
        }
        else
        {
            mLoginButton.setEnabled(true);
        }
    }


    @Override
    public void accountStartAssociation(String character)
    {
        // A popup that is still open is reused; after a dismissal the field is null and a new
        // window is built.
        if (mLoginAssociationWindow == null)
        {
            mLoginAssociationWindow = new LoginAssociationWindow(this);
        }
        // Shown before its data is updated, with a new item listener on each call. Picking an item
        // fills the account field, puts the cursor after the text and closes the popup.
        mLoginAssociationWindow.showAsDropDown(mNameEditView);
        mLoginAssociationWindow.updateData(character);
        mLoginAssociationWindow.setOnItemClickListener(new LoginAssociationWindow.OnItemClickListener()
        {
            @Override
            public void itemClick(String account)
            {
                mNameEditView.setText(account);
                mNameEditView.setSelection(account.length());
                if (mLoginAssociationWindow != null)
                {
                    mLoginAssociationWindow.dismiss();
                    mLoginAssociationWindow = null;
                }
            }
        });
    }

    @Override
    public void accountAssociation(String account, String association)
    {
        if (mLoginAssociationWindow != null)
        {
            // Updates only a popup that is already open. The handle closes and drops the popup
            // when the callback reports true.
            mLoginAssociationWindow.updateDataByTypeKeyWord(account, association, new LoginAssociationWindow.PopupWindowHandle()
            {
                @Override
                public void dismissWindow(boolean isDismiss)
                {
                    if (isDismiss)
                    {
                        mLoginAssociationWindow.dismiss();
                        mLoginAssociationWindow = null;
                    }
                }
            });
        }
    }

    @Override
    public void accountEndAssociation()
    {
        // Does nothing when no suggestion popup is open.
        if (mLoginAssociationWindow != null)
        {
            mLoginAssociationWindow.dismiss();
            mLoginAssociationWindow = null;
        }
    }

    @Override
    public void displayUserInfo()
    {
        mLoginPresenter.displayUserInfo();
    }

    @Override
    public void clearAccountInfo()
    {
        String account = mNameEditView.getText().toString().trim();
        // An empty account also clears the password; a non-empty account leaves the password
        // alone.
        if (TextUtils.isEmpty(account)) mPasswordEditView.setText("");
    }

    /**
     * Handles the arrow, forgot-password, login and register views. Ids without a matching case do
     * nothing here.
     */
    @OnClick({R.id.choose_account_img, R.id.forget_password, R.id.login, R.id.register, 2131624515, 2131624519})
    public void click(View v)
    {
        switch (v.getId())
        {
            case R.id.choose_account_img:
                // With no list open, the keyboard is hidden and selectAccountCache runs 200 ms
                // later on a Handler. With the list open, it is closed and the arrow is reset to
                // point down.
                if(mSelectWindow==null){
                    hiddenKeyBoard();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mLoginPresenter.selectAccountCache();
                        }
                    }, 200);
                }else{
                    dismissSelectWindow();
                    mSelectAccountImg.setImageResource(R.drawable.ic_expand_more_grey600_24dp);
                }
                break;
            case R.id.forget_password:
                SktCheckAccountForFindPasswordActivity.showSktCheckAccountForFindPasswordActivity(LoginActivity.this);
                break;
            case R.id.login:
                // The keyboard is hidden before the presenter starts the login.
                hiddenKeyBoard();
                mLoginPresenter.login();
                break;
            case R.id.register:
                RegisterActivity.showRegister(this);
                break;
        }
    }

    @Override
    public String getAccount()
    {
        // Trimmed field text is what the presenter receives as the login credentials.
        return mNameEditView.getText().toString().trim();
    }

    @Override
    public String getPassword()
    {
        return mPasswordEditView.getText().toString().trim();
    }

    @Override
    public void displayProgress(String progressText)
    {
        DialogUtil.showProgress(this, progressText);
    }

    @Override
    public void hiddenProgress()
    {
        DialogUtil.cancelProgress();
    }

    @Override
    public void displayTips(String tips)
    {
        DialogUtil.showSnackBar(this, findViewById(android.R.id.content), tips);
    }

    @Override
    public void displaySelectImgUp()
    {
        mSelectAccountImg.setImageResource(R.drawable.ic_expand_more_grey600_24dp_up);
    }

    @Override
    public void displaySelectImgDown()
    {
        mSelectAccountImg.setImageResource(R.drawable.ic_expand_more_grey600_24dp);
    }

    @Override
    public void readyResetPassword()
    {
        // Focuses the password field with the keyboard shown and places the cursor after the
        // existing text.
        SoftInputUtil.showSoftKeyBoardAndEditGetFocus(mPasswordEditView, this);
        int length = mPasswordEditView.getText().length();
        mPasswordEditView.setSelection(length);
    }

    @Override
    public void displayKeyBoard()
    {
        SoftInputUtil.showSoftKeyBoardAndEditGetFocus(mNameEditView, this);
        int length = mNameEditView.getText().length();
        // Same as readyResetPassword, but for the account field.
        mNameEditView.setSelection(length);
    }

    @Override
    public void hiddenSelectAccountImg()
    {
        mSelectAccountImg.setVisibility(View.GONE);
    }

    @Override
    public void displaySelectAccountImg()
    {
        mSelectAccountImg.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the popup if needed, shows it under the account field and fills it. The list is
     * final so the item callback can map a position back to its SelectAccount for
     * handleSelectAccount.
     */
    @Override
    public void displaySelectAccountView(final List<SelectAccount> selectAccountList)
    {
        if (mSelectWindow == null)
        {
            mSelectWindow = new LoginAccountSelectWindow(this);
        }
        mSelectWindow.showAsDropDown(mNameEditView);
        mSelectWindow.updateSelectView(selectAccountList);
        mSelectWindow.notifyAccountView(new LoginAccountSelectWindow.OnClickListener()
        {
            @Override
            public void OnClick(int position, int type)
            {
                mLoginPresenter.handleSelectAccount(selectAccountList.get(position), type);
            }
        });

        // The null check covers the case where another dismiss path has already cleared the field.
        // In every case the arrow goes back to pointing down.
        mSelectWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss()
            {
                DebugUtil.print_i("---------------->"+System.currentTimeMillis());
                if (mSelectWindow != null)
                {
                    dismissSelectWindow();
                }

                mSelectAccountImg.setImageResource(R.drawable.ic_expand_more_grey600_24dp);
            }
        });

        // The window's own dismiss callback gets the same handling as the platform dismiss
        // listener above.
        mSelectWindow.dismissSelectView(new LoginAccountSelectWindow.OnDismissListener() {
            @Override
            public void OnDismiss() {
                if (mSelectWindow != null)
                {
                    dismissSelectWindow();
                }

                mSelectAccountImg.setImageResource(R.drawable.ic_expand_more_grey600_24dp);

            }
        });
    }

    @Override
    public void updateSelectView(final List<SelectAccount> selectAccountList)
    {
        // An empty list hides the arrow and closes the popup. A non-empty list only refreshes a
        // popup that is already open and never opens one.
        if (selectAccountList.size() == 0)
        {
            mSelectAccountImg.setVisibility(View.GONE);
            if (mSelectWindow != null)
            {
                dismissSelectWindow();
            }
        }
        else if (mSelectWindow != null)
        {
            mSelectWindow.updateSelectView(selectAccountList);
        }
    }

    @Override
    public void selectLoginInfo(final String account, String password)
    {
        // Fills both fields and places each cursor at the end, then closes the popup. Both strings
        // must be non-null for the length calls.
        mNameEditView.setText(account);
        mPasswordEditView.setText(password);
        mNameEditView.setSelection(account.length());
        mPasswordEditView.setSelection(password.length());
        if (mSelectWindow != null)
        {
            dismissSelectWindow();
        }
    }

    @Override
    public void fillData2Widget(LoginAccountInfo accountInfo)
    {
        // Null info falls back to the app name and the launcher icon.
        if (accountInfo != null)
        {
            mLoginNameView.setText(accountInfo.getUserName());
            Glide.with(this)
                    .load(accountInfo.getUserHeadImg())
                    .placeholder(R.drawable.default_face)
                    .error(R.drawable.default_face)
                    .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                    .into(mHeadView);
        }
        else
        {
            mLoginNameView.setText(getString(R.string.app_name));
            mHeadView.setImageResource(R.drawable.launcher);
        }
    }

    @Override
    public void startMainGroupActivity()
    {
        Intent intent = new Intent(this, MainGroupNewActivity.class);
        // This screen's extras, including any shared image list, are forwarded to the main screen
        // (a restart after an expired session starts this screen without any).
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) intent.putExtras(bundle);
        startActivity(intent);
        goBackToFrontActivity();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Hides the keyboard after the base teardown; hiddenKeyBoard swallows any exception this
        // throws.
        hiddenKeyBoard();
    }

    private void hiddenKeyBoard()
    {
        // Any exception from SoftInputUtil is ignored, so a failure to hide the keyboard never
        // stops the caller.
        try
        {
            SoftInputUtil.hiddenSoftKeyBoard(this);
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // While the arrow is visible, a touch that reaches the activity closes the account popup
        // and resets the arrow.
        if(mSelectAccountImg.getVisibility()== View.VISIBLE){
            if (mSelectWindow != null)
            {
                dismissSelectWindow();
            }

            mSelectAccountImg.setImageResource(R.drawable.ic_expand_more_grey600_24dp);
        }

        return super.onTouchEvent(event);
    }

    /**
     * Callers check mSelectWindow for null first. Clearing the field lets click and
     * displaySelectAccountView tell that no popup is open.
     */
    private void dismissSelectWindow(){
        mSelectWindow.dismiss();
        mSelectWindow = null;
    }
}
