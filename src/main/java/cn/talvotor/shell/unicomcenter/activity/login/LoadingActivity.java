/*
 * Launch screen that decides where the app goes after start-up. It finishes at once if it was only
 * brought to the front, or if it received shared images while the user is logged in; in that
 * second case it forwards the images to ShareImgToAppActivity. Otherwise it requests write access
 * to external storage. Once access is granted, it checks the version and then either logs in
 * automatically through LoginFatherPresenter or opens the guide or login screen. Shared image
 * paths gathered by goToShareActivity travel to the next screen in the "shareImageList" extra.
 */
package cn.talvotor.shell.unicomcenter.activity.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.common.MainGroupNewActivity;
import cn.talvotor.shell.unicomcenter.activity.login.presenter.LoginFatherPresenter;
import cn.talvotor.shell.unicomcenter.activity.login.views.IFatherLoginView;
import cn.talvotor.shell.unicomcenter.activity.message.model.util.SystemMediaHelper;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ShareImgToAppActivity;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.utils.UpdateLoginInfoUtils;
import cn.talvotor.shell.unicomcenter.utils.VersionCheckUtil;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.HttpHandler;
import cn.talvotor.shell.unicomcenter.utils.netease.av.AVChatProfile;
import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;

import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.util.ArrayList;

public class LoadingActivity extends Activity implements IFatherLoginView {

    private LoginFatherPresenter mLoginPresenter;
    /**
     * Set by goToShareActivity when the launch intent carried image shares. The later steps attach
     * mShareImageList to the next screen only while this is true.
     */
    private Boolean isShare = false;
    /**
     * Absolute file paths resolved from the content URIs in the launch intent.
     */
    private ArrayList<String> mShareImageList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window flags and the no-title feature are set before setContentView, since Android
        // requires requestWindowFeature to come before any content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        HttpHandler.getInstance();
        UpdateLoginInfoUtils utils = new UpdateLoginInfoUtils();
        utils.updateInfo(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skt_loading);
        //判断activity是否已存在，如果存在则不重复加载
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else if (goToShareActivity(getIntent())) {
            finish();
        } else {
            ((WiseApplication) WiseApplication.getApp()).mHadLoading = true;
            mLoginPresenter = new LoginFatherPresenter(this, this);
            requestPermission();
        }
    }

    private void requestPermission() {
        // initData is called only from this grant callback, so the start-up routing waits for the
        // permission result.
        PermissionUtil.checkOrRequestPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                true, new PermissionUtil.RequestPermissionListener() {
                    @Override
                    public void getPermission() {
                        initData();
                        // Marks the main task as launching; onDestroy clears the flag again.
                        AVChatProfile.setMainTaskLaunching(true);
                    }
                });
    }

    private void initData() {
        VersionCheckUtil.getInstance(this).checkVersion(false);
        // A stored "autoLogin" value of "0" starts an automatic login with the saved credentials
        // from getAccount and getPassword. Any other value goes to the guide or login screen.
        String autoLogin = ShareUtils.getSingleData(this, "autoLogin");
        if (!TextUtils.isEmpty(autoLogin) && autoLogin.equals("0")) {
            //登录
            mLoginPresenter.login();
        } else {
            //进入引导或登录界面
            Bundle bundle = new Bundle();
            if (isShare) {
                bundle.putSerializable("shareImageList", mShareImageList);
            }
            // The guide opens when the stored "firstOpenApp" value is empty, and the login screen
            // opens otherwise.
            String firstOpen = ShareUtils.getSingleData(this, "firstOpenApp");
            if (TextUtils.isEmpty(firstOpen) && !firstOpen.equals("0")) {
                GuideActivity.showGuide(this, bundle);
            } else {
                LoginActivity.showLogin(this, bundle);
            }
            // Finishing removes the loading screen from the back stack, so pressing back on the
            // next screen does not come back here.
            this.finish();
        }
    }

    /**
     * Returns true only after it has started ShareImgToAppActivity itself, which needs both an
     * image share and WiseApplication.isLogin. Intents with other actions, or with non-image MIME
     * types, leave isShare false and the list empty.
     */
    private boolean goToShareActivity(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            String type = intent.getType();

            // ACTION_SEND carries a single URI in EXTRA_STREAM, while ACTION_SEND_MULTIPLE carries
            // a list of them.
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if (type.startsWith("image/")) {
                    Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    mShareImageList.add(SystemMediaHelper.getAbsolutPathByUri(this, imageUri));
                    isShare = true;
                }
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
                if (type.startsWith("image/")) {
                    ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                    if (imageUris != null) {
                        for (Uri uri : imageUris) {
                            mShareImageList.add(SystemMediaHelper.getAbsolutPathByUri(this, uri));
                        }
                    }
                    // isShare is set even when the URI list is null, so an empty list can be
                    // forwarded.
                    isShare = true;
                }
            }

            if (isShare && WiseApplication.isLogin) {
                Intent activityIntent = new Intent(this, ShareImgToAppActivity.class);
                activityIntent.putStringArrayListExtra("shareImages", mShareImageList);
                startActivity(activityIntent);
                return true;
            }
        }
        return false;
    }

    @Override
    public String getAccount() {
        // These saved values under "login_account" and "login_password" are the credentials the
        // automatic login uses.
        String account = ShareUtils.getSingleData(this, "login_account");
        return account;
    }

    @Override
    public String getPassword() {
        String password = ShareUtils.getSingleData(this, "login_password");
        return password;
    }

    @Override
    public void startMainGroupActivity() {
        //登录成功后进入主页
        DebugUtil.print_e("***********LoadingActivity_startMainGroupActivity***********", "LoadingActivity_startMainGroupActivity");
        Intent intent = new Intent(this, MainGroupNewActivity.class);
        Bundle bundle = new Bundle();
        if (isShare) {
            bundle.putSerializable("shareImageList", mShareImageList);
        }
        intent.putExtras(bundle);
        startActivity(intent);
        this.finish();
    }

    @Override
    public void loginFail(String tips) {
        Bundle bundle = new Bundle();
        if (isShare) {
            bundle.putSerializable("shareImageList", mShareImageList);
        }
        LoginActivity.showLogin(this, bundle);
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the launching flag that the permission callback set.
        AVChatProfile.setMainTaskLaunching(false);
    }
}
