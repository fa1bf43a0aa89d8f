/*
 * Downloads an APK from a URL given in the start intent on a background thread. Progress is
 * reported through a status-bar notification, or, for forced updates, through EventBus UpdateEvent
 * posts. onStartCommand reads the extras, prepares the target file and (when not forced) the
 * notification, then starts the thread. The thread calls downloadUpdateFile, which passes 5% steps
 * to updateNotify, and finally sends DOWN_OK or DOWN_ERROR to a Handler. The notification fields,
 * mPendingIntent and forcedUpdate are shared by these paths, so the notification must exist before
 * any non-forced progress or result is shown.
 */
package cn.talvotor.shell.netmeeting.servicies;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.event.UpdateEvent;
import cn.talvotor.shell.netmeeting.utils.FileUtils;
import cn.talvotor.shell.netmeeting.utils.PermissionSettingUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends Service {

    /**
     * Message.what values sent from the download thread to the handler.
     */
    private final static int DOWN_OK = 1;
    private final static int DOWN_ERROR = 0;
    /**
     * Used for both the connect and the read timeout, in milliseconds.
     */
    private final static int TIMEOUT = 10 * 1000;// 超时

    private String mAppName;
    private String mDownLoadUrl;
    private NotificationManager mNotificationManager;
    private Notification mNotification;
    private Notification.Builder notificationBuilder;

    /**
     * Every notify call uses this id, so progress, success, failure and retry notices replace one
     * another in a single status-bar entry.
     */
    private int mNotificationId = 0;

    /**
     * Content intent for result notices: updateNotify(-1) sets it to the retry service intent and
     * success sets it to the install intent; the error branch reuses whatever it last held.
     */
    private PendingIntent mPendingIntent;
    private boolean isDownLoad;
    private File file;
    /**
     * Read from the "forced" extra; when true no notification is built and progress goes to
     * EventBus instead.
     */
    private boolean forcedUpdate;
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent or missing extras start no download.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mAppName = bundle.getString("app_name");
                mDownLoadUrl = bundle.getString("download_url");
                forcedUpdate = bundle.getBoolean("forced");
                // This file is only checked for null in the thread; the bytes are written to
                // FileUtils.updateFile.
                file = FileUtils.createFile(mAppName);
                if (!forcedUpdate) {
                    // Skipping this leaves notificationBuilder null, which is why the error branch
                    // checks for it.
                    createNotification();
                }
                isDownLoad = true;
                createDownLoadThread();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 创建下载线程
     */
    private void createDownLoadThread() {
        // Created on the thread running onStartCommand, so the no-argument Handler delivers
        // results to that thread's looper rather than to the worker.
        final Handler handler = new Handler() {
            @SuppressWarnings("deprecation")
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case DOWN_OK:
                    // Mode 604 adds world read permission so the installer opened from the
                    // notification can read the file.
                    String[] cmd1 = new String[] { "chmod", "604",
                            FileUtils.updateFile.toString() };
                    PermissionSettingUtil.exec(cmd1);

                    Uri uri = Uri.fromFile(FileUtils.updateFile);

                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri,
                            "application/vnd.android.package-archive");
                    // Tapping the finished notification opens the package installer on the APK.
                    mPendingIntent = PendingIntent.getActivity(
                            DownloadService.this, 0, intent, 0);

                    notificationBuilder.setContentTitle(mAppName);
                    notificationBuilder
                            .setContentText(getString(R.string.dwonload_success));
                    notificationBuilder.setContentIntent(mPendingIntent);
                    mNotification = notificationBuilder.build();
                    mNotificationManager.notify(mNotificationId, mNotification);
                    break;
                case DOWN_ERROR:
                    // 强制更新时没有创建通知
                    if (notificationBuilder == null) {
                        break;
                    }
                    notificationBuilder.setContentTitle(mAppName);
                    notificationBuilder.setContentText(getString(R.string.download_error));
                    notificationBuilder.setContentIntent(mPendingIntent);
                    mNotification = notificationBuilder.build();
                    mNotificationManager.notify(mNotificationId, mNotification);
                    break;
                }
            }
        };
        // One Message per run is enough because each path below sends at most once.
        final Message message = new Message();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failed file creation reports an error without touching the network; in
                    // forced mode the handler then does nothing, since no builder exists.
                    if (file == null) {
                        message.what = DOWN_ERROR;
                        handler.sendMessage(message);
                        return;
                    }
                    long downSize = downloadUpdateFile(mDownLoadUrl,
                            FileUtils.updateFile.toString());
                    // A zero-byte body sends no message, and a forced download never sends
                    // DOWN_OK; its last UpdateEvent is the only sign of completion here.
                    if (downSize > 0) {
                        if (!forcedUpdate) {
                            message.what = DOWN_OK;
                            handler.sendMessage(message);
                        }
                    }
                } catch (Exception e) {
                    // Every failure, including the HTTP status check and the rethrow from the read
                    // loop, ends here; in non-forced mode DOWN_ERROR replaces the retry text but
                    // keeps the retry intent.
                    e.printStackTrace();
                    message.what = DOWN_ERROR;
                    handler.sendMessage(message);
                } finally {
                    isDownLoad = false;
                }

            }
        }).start();
    }

    @SuppressWarnings("deprecation")
    private void createNotification() {
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The builder supplies ticker, time and icon; the visible body is the RemoteViews set
        // below, which updateNotify edits in place.
        notificationBuilder = new Notification.Builder(this)
                .setTicker(
                        getString(R.string.dwonload_notification_title))
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.common_icon_application);
        mNotification = notificationBuilder.build();
        mNotification.contentView = new RemoteViews(getPackageName(),
                R.layout.listview_notification_item);
        mNotification.contentView.setTextViewText(R.id.notificationTitle,
                getString(R.string.download_now));
        mNotification.contentView.setTextViewText(R.id.notificationPercent,
                "0%");
        mNotification.contentView.setProgressBar(R.id.notificationProgress,
                100, 0, false);
        Intent notificationIntent = new Intent();
        // This intent carries no action or component.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);
        mNotification.contentIntent = contentIntent;

        mNotificationManager.notify(mNotificationId, mNotification);
    }

    /**
     * @param down_url
     *            下载地址
     * @param file
     *            下载后的存放路径
     * @return 已下载的大小
     */
    public long downloadUpdateFile(final String down_url, final String file)
            throws Exception {
        int down_step = 5;// 提示step
        int totalSize;// 文件总大小
        int downloadCount = 0;// 已经下载好的大小
        int updateCount = 0;// 已通知的进度百分比
        URL url = new URL(down_url);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url
                .openConnection();
        // Requesting an uncompressed body keeps the content length usable for the percentage math.
        httpURLConnection.setRequestProperty("Accept-Encoding", "identity");
        httpURLConnection.setConnectTimeout(TIMEOUT);
        httpURLConnection.setReadTimeout(TIMEOUT);
        httpURLConnection.connect();

        // -1 when the server sends no length; the loop then reports only its first 5% step.
        totalSize = httpURLConnection.getContentLength();
        // 4xx and 5xx responses are rejected before any file is opened, and this throw skips the
        // updateNotify(-1) retry notice.
        if (httpURLConnection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
            httpURLConnection.disconnect();
            throw new Exception("fail!");
        }

        InputStream inputStream = httpURLConnection.getInputStream();
        OutputStream outputStream = new FileOutputStream(file);

        byte[] buffer = new byte[1024];
        int readsize = 0;
        try {
            while ((readsize = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readsize);
                downloadCount += readsize;// 时时获取下载到的大小
                /**
                 * 每次增张5%
                 **/
                if (updateCount == 0
                        || (totalSize > 0 && (downloadCount * 100L / totalSize - down_step) >= updateCount)) {
                    // The first chunk always reports 5%; after that one 5% step is taken per read,
                    // only once the real percentage is at least 5 above the last report. With
                    // totalSize 100000: the first 1024-byte read reports 5, at 10000 bytes 10-5 >=
                    // 5 reports 10, next at 15%. The 100L keeps downloadCount*100 from overflowing
                    // int.
                    updateCount += down_step;
                    updateNotify(updateCount);

                }
            }
        } catch (Exception e) {
            // Only read or write failures inside the loop reach here; -1 makes updateNotify offer
            // a retry, then the exception goes on to the thread.
            updateNotify(-1);
            throw e;
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            inputStream.close();
            outputStream.close();
        }

        // The caller treats any positive count as success, without comparing it to totalSize.
        return downloadCount;
    }

    @Override
    public void onDestroy() {
        Log.i("down_server", "destory");
        super.onDestroy();
    }

    private void updateNotify(int updateCount) {
        // In forced mode every value, including -1 on failure, is posted with the URL and no
        // notification is touched.
        if (forcedUpdate) {
            UpdateEvent ue = new UpdateEvent();
            ue.setUpdateNum(updateCount);
            ue.setDownLoadUrl(mDownLoadUrl);

            
            EventBus.getDefault().post(ue);
            
            return;
        }
        if (updateCount < 0) {
            /* 重新下载 */
            Intent intent = new Intent();
            // The retry intent restarts this service with the same three extras, so tapping it
            // runs onStartCommand from the beginning.
            intent.setClass(DownloadService.this, DownloadService.class);
            intent.putExtra("app_name", mAppName);
            intent.putExtra("download_url", mDownLoadUrl);
            intent.putExtra("forced", forcedUpdate);
            mPendingIntent = PendingIntent.getService(DownloadService.this, 0,
                    intent, 0);

            // Building from the builder replaces mNotification and so drops the custom progress
            // view.
            notificationBuilder.setContentTitle(mAppName);
            notificationBuilder
                    .setContentText(getString(R.string.download_failed_click_retry));
            notificationBuilder.setContentIntent(mPendingIntent);
            mNotification = notificationBuilder.build();
            mNotificationManager.notify(mNotificationId, mNotification);
            return;
        }
        /* 显示进度 */
        mNotification.contentView.setTextViewText(R.id.notificationPercent,
                updateCount + "%");
        // Progress edits the RemoteViews from createNotification and reposts the same notification
        // object.
        mNotification.contentView.setProgressBar(R.id.notificationProgress,
                100, updateCount, false);
        mNotificationManager.notify(mNotificationId, mNotification); // 将notification显示在通知栏上
    }

}
