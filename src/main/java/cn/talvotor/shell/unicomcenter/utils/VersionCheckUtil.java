/*
 * Checks the server for a newer app version, caches the raw reply, and drives the update prompt,
 * the APK download and the install. checkVersion posts device info and stores the reply under
 * APP_CHECK_VERSION_INFO. Then, depending on mOperationType, it runs checkCacheVersionInfo, which
 * parses the cached reply, compares version codes, reports the outcome to UpdateObservable and may
 * open the update dialog. Confirming the dialog starts a download whose callbacks become
 * UpdateProgressEvent states for showProgressDialog, which shows progress, installs the APK on
 * success or offers a retry. When the server marks the update as forced (needUpdate 0),
 * cancelling, finishing or declining a retry finishes every activity on the app's stack.
 */
package cn.talvotor.shell.unicomcenter.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import cn.talvotor.shell.netmeeting.utils.PermissionSettingUtil;
import cn.talvotor.shell.unicomcenter.activity.mine.UpdateObservable;
import cn.talvotor.shell.unicomcenter.api.ApiServer;
import cn.talvotor.shell.unicomcenter.common.DownLoadFileTask;
import cn.talvotor.shell.unicomcenter.common.UpdateProgressEvent;
import cn.talvotor.shell.unicomcenter.model.VersionBean;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.ImportantInfoShowDialog;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import com.melderia.melderia_lib_v1.app.AppMainForMelderia;
import com.melderia.melderia_lib_v1.device.DeviceUtil;
import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.io.File;
import java.util.HashMap;

/**
 * 检查软件更新工具类
 */
public class VersionCheckUtil {

    /**
     * Preference key for the cached raw JSON reply of the version request. checkCacheVersionInfo
     * reads it back, so a check can run from the cache without a new request.
     */
    public final String APP_CHECK_VERSION_INFO = "app_check_version_info";

    //用来记录是否曾经选择稍后升级,也用来记录是否是强制升级，空为强制，有值为非强制,辅助版本，每个版本都对比
    //更新判断。
    public final String APP_CHECK_TIME = "skt_check_update_time";

    /**
     * Set to true when the cached reply has needUpdate 0. It is static, so all instances share it,
     * and showProgressDialog reads it when a download fails.
     */
    public static boolean isForceUpdate = false;//是否强制更新
    /**
     * hasNew and versionName are static results of the last cache check, readable anywhere in the
     * process.
     */
    public static boolean hasNew;//true有新版本，false没有
    public static String versionName;

    private Context context;
    private String mUpdateApkUrl;
    private ProgressDialog pDialog;
    private DownLoadFileTask downLoadFileTask;
    private String apkPath;
    private VersionBean bBean;
    private int cancelId;
    private boolean isCancel;
    private int mOperationType = 0;  //1代表版本请求进行中  2代表请求期间有缓存检查被推迟

    private VersionCheckUtil(Context context) {
        this.context = context;
        downLoadFileTask = new DownLoadFileTask(context);
    }

    /**
     * Returns a new object on every call, so mOperationType, pDialog and the download task belong
     * to that object. A check deferred by checkCacheVersionInfo only resumes if the same object
     * ran checkVersion.
     */
    public static VersionCheckUtil getInstance(Context context) {
        return new VersionCheckUtil(context);
    }

    /**
     * @param isShow 是否显示进度条
     */
    public void checkVersion(final boolean isShow) {
        if (isShow) {
            DialogUtil.showProgress(context);
        }

        mOperationType = 1;
        // The request sends the installed version code, device model, SDK level and platform name.
        HashMap<String, String> parMap = new HashMap<>();
        parMap.put("appvs", DeviceUtil.getVersionCode(context));
        parMap.put("phonemodel", android.os.Build.MODEL);
        parMap.put("sdkvs", Build.VERSION.SDK);//Android版本
        parMap.put("systemType", "android");
        // The context is cast to Activity here, so callers must pass an Activity.
        OkHttpUtil.post((Activity) context, ApiServer.versionUpdateUrl(), parMap, new OkHttpResponseListener() {
            @Override
            public void onSuccess(final String result) {
                DialogUtil.cancelProgress();
                ShareUtils.saveSingleData(context, APP_CHECK_VERSION_INFO, result);

                // A visible check always re-reads the cache and reports to the user. A silent
                // check only does so when checkCacheVersionInfo was called while this request was
                // in flight (state 2); otherwise it just refreshes the cache and clears the state.
                if (isShow) {
                    mOperationType = 0;
                    checkCacheVersionInfo(true);
                } else {
                    if (mOperationType == 2) {
                        mOperationType = 0;
                        checkCacheVersionInfo(false);
                    } else {
                        mOperationType = 0;
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // Failure clears the state, so a cache check deferred during this request is
                // dropped rather than run.
                DialogUtil.cancelProgress();
                mOperationType = 0;
                UpdateObservable.getInstance().UpdateFail();
                if (isShow) {
                    DialogUtil.showToast(context, "获取版本信息失败");
                }
            }
        });
    }

    /**
     * Parses the cached reply and decides between failure, no update, and the update dialog. Any
     * exception, such as a non-numeric version code or a missing body, lands in the catch and is
     * reported as UpdateFail.
     */
    public void checkCacheVersionInfo(boolean isShow) {
        //有先后顺序，不能随意动
        if (mOperationType == 1) {
            // While a request is in flight, the check is only marked as pending. checkVersion's
            // success handler later runs it with isShow false, so this call's own isShow value is
            // not kept.
            mOperationType = 2;
            return;
        }

        // The previous check time is read before the save below overwrites it, so the one-day test
        // compares against the earlier check and not this one.
        String date = ShareUtils.getSingleData(context, APP_CHECK_TIME);
        try {
            String response = ShareUtils.getSingleData(context, APP_CHECK_VERSION_INFO);
            bBean = GsonUtil.gsonToBean(response, VersionBean.class);
            if (bBean == null || bBean.getStatus() != 0) {
                UpdateObservable.getInstance().UpdateFail();
                if (isShow) {
                    DialogUtil.showToast(context, "获取版本信息失败");
                }
                return;
            }
            if (bBean.getBody().getVersionCode() == null) {
                UpdateObservable.getInstance().UpdateFail();
                if (isShow) {
                    DialogUtil.showToast(context, "获取版本信息失败");
                }
                return;
            }
            String vCode = DeviceUtil.getVersionCode(context);
            int codeInt;
            int codeNew;
            versionName = bBean.getBody().getVersionName();
            // Codes are compared as integers. For example, installed "12" against server "13"
            // gives 12 < 13, so an update is offered; an equal or higher installed code ends here.
            codeInt = Integer.parseInt(vCode);
            codeNew = Integer.parseInt(bBean.getBody().getVersionCode());
            if (codeInt >= codeNew) {
                hasNew = false;
                UpdateObservable.getInstance().NoNeedUpdate();
                if (isShow) {
                    DialogUtil.showAlert(context, "当前版本不需要更新");
                }
                return;
            } else {
                UpdateObservable.getInstance().NeedUpdate(versionName);
            }

            ShareUtils.saveSingleData(context, APP_CHECK_TIME, String.valueOf(System.currentTimeMillis()));

            long dateL = 0;
            // A forced update clears the stored time, so the next silent check finds an empty date
            // and shows the dialog again instead of being held back.
            if (bBean.getBody().getNeedUpdate() == 0) {
                ShareUtils.saveSingleData(context, APP_CHECK_TIME, "");
                isForceUpdate = true;
            }
            hasNew = true;
            // Only silent checks with a stored time are throttled: if DateUtils.isOneDay returns
            // true for that time and now, no dialog is shown. Checks started with isShow true
            // always show it.
            if (!TextUtils.isEmpty(date) && !isShow) {
                dateL = Long.parseLong(date);
                if (DateUtils.isOneDay(dateL, System.currentTimeMillis())) {
                    return;
                }
            }
            showUpdateDialog(bBean.getBody().getVersionName(), bBean.getBody().getRemark(), bBean.getBody().getUrl(), 0L, bBean.getBody().getNeedUpdate());
        } catch (Exception e) {
            UpdateObservable.getInstance().UpdateFail();
            if (isShow) {
                DialogUtil.showToast(context, "获取版本信息失败");
            }
        }
    }

    /**
     * 版本更新弹框
     *
     * @param codeName   版本号
     * @param showData   内容
     * @param url        URL
     * @param size       文件大小
     * @param needUpdate (0为强制升级)
     */
    private void showUpdateDialog(String codeName, String showData, String url, long size, int needUpdate) {
        StringBuilder tipSb = new StringBuilder();
        tipSb.append("版 本 更 新 ");
        if (!TextUtils.isEmpty(codeName)) {
            tipSb.append(codeName);
        }
        // The progress dialog is built before the prompt, so its cancel button captures this
        // needUpdate value. initProgressDialog does nothing if a dialog already exists.
        initProgressDialog(needUpdate);
        mUpdateApkUrl = url;
        ImportantInfoShowDialog vDialog = new ImportantInfoShowDialog(context, tipSb.toString(), showData, new ImportantInfoShowDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                showProgressDialog(null);
                startLoadtask();
            }
        });
        // For a forced update the prompt is made non-cancelable through both its own setter and
        // Dialog.setCancelable.
        if (0 == needUpdate) {
            vDialog.setCancelAble(false);
            vDialog.setCancelable(false);
        }

        vDialog.show();
    }

    /**
     * 进度条
     */
    private void initProgressDialog(final int needUpdate) {
        DebugUtil.print_e("needUpdate: " + needUpdate);
        // Built once per download session. The cancel button and the finished path set pDialog
        // back to null, so a later call builds a fresh one. Max 100 matches the percent values
        // passed as event.count.
        if (pDialog == null) {
            isCancel = false;
            pDialog = new ProgressDialog(context);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setTitle("新版本下载中");
            pDialog.setCancelable(false);
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (null != pDialog) {
                        pDialog.dismiss();
                        pDialog = null;
                    }
                    downLoadFileTask.stopDownLoad(mUpdateApkUrl);
                    // isCancel records that the user stopped the download. If a state 2 event
                    // arrives afterwards, showProgressDialog only clears the flag instead of
                    // offering a retry.
                    isCancel = true;
                    finishAllAct(needUpdate);
                }
            });
        }
    }

    /*
     * 设置progressDialog状态
     */
    private void showProgressDialog(UpdateProgressEvent event) {
        cancelId = event != null ? event.notificationId : -1;
        // A null event opens the dialog for a new download. Otherwise event.state picks the
        // branch: 0 or 1 is progress, 3 is finished, 4 is failed, and any other value (2 from
        // startLoadtask) is a stop or failure with a retry offer.
        if (event == null) {
            initProgressDialog(bBean.getBody().getNeedUpdate());
            pDialog.show();
        } else if (event.state == 1 || event.state == 0) {
            DebugUtil.print_e("下载中。。。。");
            if (pDialog != null) {
                pDialog.setProgress(event.count);
            }
        } else if (event.state == 3) {
            DebugUtil.print_e("下载完成。。。。");
            if (null != pDialog) {
                pDialog.dismiss();
                pDialog = null;
            }
            // apkPath was set by the finish callback just before this event was built.
            installApk(apkPath);
            finishAllAct(bBean.getBody().getNeedUpdate());
        } else if (event.state == 4) {
            DebugUtil.print_e("下载失败。。。。");
            if (null != pDialog) {
                pDialog.dismiss();
            }
            // Only a forced update closes the app here; otherwise no retry prompt is shown for
            // state 4.
            if (isForceUpdate) {
                pDialog = null;
                finishAllAct(bBean.getBody().getNeedUpdate());
            }
        } else {
            DebugUtil.print_e("下载失败========");
            if (null != pDialog) {
                pDialog.dismiss();
                pDialog = null;
            }
            // After a user cancel the flag is just consumed. Otherwise the user may retry, which
            // reopens the dialog and restarts the download, or decline, which finishes all
            // activities when the update is forced.
            if (isCancel) {
                isCancel = false;
            } else {
                try {
                    DialogUtil.showConfirm(context, "下载失败，请重试", new DialogUtil.OnConfirmLister() {
                        @Override
                        public void onConfirmClick(int which) {
                            showProgressDialog(null);
                            startLoadtask();
                        }

                        @Override
                        public void onCancelClick(int which) {
                            finishAllAct(bBean.getBody().getNeedUpdate());
                        }
                    });
                } catch (Exception e) {
                }
            }
        }
    }

    private void startLoadtask() {
        // Callbacks for other URLs are ignored by comparing with mUpdateApkUrl. finishType 2 maps
        // to state 3, 4 maps to state 4, and any other value maps to state 2; apkPath is recorded
        // in all three cases.
        downLoadFileTask.supportCutDownLoadAsy(mUpdateApkUrl, "apk", new DownLoadFileTask.OnDownLoadStateChangeListener() {
            @Override
            public void onDownLoadSizeChange(String url, int percent) {
                if (mUpdateApkUrl.equals(url)) {
                    UpdateProgressEvent event = new UpdateProgressEvent();
                    event.state = 1;
                    event.count = percent;
                    showProgressDialog(event);
                }
            }

            @Override
            public void onDownLoadFinishType(String url, int finishType, String filePath) {
                if (mUpdateApkUrl.equals(url)) {
                    UpdateProgressEvent event = new UpdateProgressEvent();
                    if (2 == finishType) {
                        event.state = 3;
                        apkPath = filePath;
                    } else if (4 == finishType) {
                        event.state = 4;
                        apkPath = filePath;
                    } else {
                        event.state = 2;
                        apkPath = filePath;
                    }
                    showProgressDialog(event);
                }
            }
        });
    }

    /**
     * 安装app
     *
     * @param filePath
     */
    private void installApk(String filePath) {
        File apkFile = new File(filePath);
        //chmod 604 apkFile
        String cmd[] = {"chmod", "604", apkFile.toString()};
        // Mode 604 gives the owner read and write and gives others read, so the system installer
        // can read the downloaded file.
        PermissionSettingUtil.exec(cmd);

        Intent intent = new Intent();
        //执行动作
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri;
        //Android 7.0及以上需通过FileProvider获取uri
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(apkFile);
        } else {
            // The authority is the package name plus ".fileprovider" and must match a provider the
            // app declares, or getUriForFile throws. The grant flags let the installer open the
            // content URI.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        //执行的数据类型
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    private void finishAllAct(int needUpdate) {
        // Only a forced update (0) closes the app.
        if (0 == needUpdate) {
            // The stack size is read once before the loop because each pop shrinks the stack. Each
            // pass removes and finishes the current top activity, so three activities take three
            // passes.
            int actSize = AppMainForMelderia.getApp().getActivityManager().getStackSize();
            for (int i = 0; i < actSize; i++) {
                Activity act = AppMainForMelderia.getApp().getActivityManager().currentActivity();
                AppMainForMelderia.getApp().getActivityManager().popActivity(act);
                if (act != null) {
                    act.finish();
                }
            }
        }
    }


}
