/*
 * Scans QR codes with the camera screen supplied by SktScanActivity and acts on the decoded text.
 * Other activities open it for a result through navToScanActivity. Text containing
 * "downloadlogoin.html?code=" is treated as a scan-to-login request: decoding stops, the code is
 * posted to sungoinapi/qr/scanLogin along with the current user's identity, and a zero status
 * hands the code to ScanLoginActivity.submitLogin after two seconds. Any other text is opened as a
 * URI by whatever browsable activity handles it. Every path except an empty scan result ends by
 * finishing the activity.
 */
package cn.talvotor.shell.unicomcenter.activity.common.views.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.common.SktScanActivity;
import cn.talvotor.shell.unicomcenter.data.common.BaseBean;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.zxing.view.ViewfinderView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 包含二维码扫面功能的Activity，封装好了打开此Activity的方法。
 * 可以调用 QrCodeScanActivity.navToScanActivity(act, requestCode)
 */
@ContentView(R.layout.activity_scan)
public class QrCodeScanActivity extends SktScanActivity {

    /**
     * 带接收二维码的Activity
     *
     * @param act         activity
     * @param requestCode requestCode
     */
    public static void navToScanActivity(Activity act, int requestCode) {
        // The request code comes back to act's onActivityResult when this activity finishes.
        Intent intent = new Intent();
        intent.setClass(act, QrCodeScanActivity.class);
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initBundle(Bundle bunde) {
    }

    @Override
    protected void bindSunData() {
    }

    @Override
    protected SurfaceView getSurfaceView() {
        // Supplies the base class with the preview surface filled in by @ViewInject from
        // R.id.preview_view.
        return surfaceView;
    }

    @Override
    protected void handleResult(String result) {
        // Parsing or opening the scanned text can throw, for example when no activity can handle
        // the URI; any exception shows a toast and closes the scanner.
        try {
            if (TextUtils.isEmpty(result)) {
                // An empty result only shows a toast; the activity stays open.
                Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
            } else {
                // 扫码登录
                if (result.contains("downloadlogoin.html?code=")) {
                    // The code is everything after the first "="; for example
                    // "…downloadlogoin.html?code=abc&type=web" gives "abc&type=web".
                    String code = result.substring(result.indexOf("=") + 1, result.length());
                    notifyServerScaned(code);
                    // Returns without finishing; the login request's callbacks close the activity
                    // instead.
                    return;
                } else {
                    // 不是扫码登录，直接打开链接。
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(result));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();

                }
            }
        } catch (Exception e) {
            DialogUtil.showToast(this, "无效的二维码");
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected ViewfinderView getViewfinderViewFromSun() {
        return viewfinderView;
    }

    /**
     * The flashlight hooks do nothing on this screen.
     */
    @Override
    protected void showFlashlight() {

    }

    @Override
    protected void hiddenFlashlight() {

    }

    @ViewInject(R.id.preview_view)
    private SurfaceView surfaceView;

    @ViewInject(R.id.viewfinder_view)
    private ViewfinderView viewfinderView;

    @OnClick(R.id.common_top_back)
    public void onClick(View v) {
        goBackToFrontActivity();
    }

    @ViewInject(R.id.progressbar)
    private ProgressBar progressbar;

    private void notifyServerScaned(final String code) {
        // Shows progress, freezes the viewfinder and shuts down the decode handler, so no further
        // scan results arrive while the login request runs.
        progressbar.setVisibility(View.VISIBLE);
        viewfinderView.setStop(true);
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        // Only a "&type=web" suffix is stripped; for example "abc&type=web" becomes "abc", while
        // other type values stay in the code.
        String confirmCode = code;
        if (code.contains("&type=web")) {
            confirmCode = code.substring(0, code.indexOf("&type="));
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("code", confirmCode);
        // The server is told who scanned: user id, organization, name and avatar URL from the
        // application.
        params.put("userId", WiseApplication.getUserId_2());
        params.put("organizationId", WiseApplication.getOrganizationId());
        params.put("userName", WiseApplication.getUserName());
        params.put("icon", WiseApplication.getMyAvatarUrl());
        OkHttpUtil.post(this, "sungoinapi/qr/scanLogin", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // A response that does not parse into a BaseBean closes the scanner with no
                // message.
                BaseBean bean = GsonUtil.gsonToBean(result, BaseBean.class);
                if (bean != null) {
                    // Status 0 is success. After a 2000 ms delay, the original code, including any
                    // "&type=" suffix, is passed to ScanLoginActivity.submitLogin, and the scanner
                    // then closes.
                    if (bean.getStatus() == 0) {
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // 通知登陆结果。
                                ScanLoginActivity.submitLogin(QrCodeScanActivity.this, 0, code);
                                QrCodeScanActivity.this.finish();
                            }
                        }, 2000);
                    } else {
                        // A nonzero status shows the server's description and closes the scanner.
                        showToast(bean.getDesc());
                        QrCodeScanActivity.this.finish();
                    }
                } else {
                    QrCodeScanActivity.this.finish();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // Request failures show the error message and close the scanner.
                DialogUtil.showToast(QrCodeScanActivity.this, errorMsg);
                QrCodeScanActivity.this.finish();
            }
        });
    }

    private void showToast(final String toast) {
        // Posts the toast to the UI thread so this helper can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showToast(QrCodeScanActivity.this, toast);
            }
        });
    }
}
