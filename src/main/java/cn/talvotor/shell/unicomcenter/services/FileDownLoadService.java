/*
 * Runs file downloads as an Android started service, allowing at most three at a time, each with
 * its own progress notification. startFileDownloadService packs the original address, download URL
 * and save path into an Intent. onStartCommand rejects duplicates and overflow, records a holder
 * in the static list, and hands the URL to downloadFile. downloadFile streams the body to disk on
 * OkHttp's callback thread and posts progress, success or failure through a shared Handler to the
 * listener made in onCreate. That listener updates the holder's notification, drops the holder,
 * and stops the service once the list is empty.
 */
package cn.talvotor.shell.unicomcenter.services;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.HttpHandler;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.RetrofitUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.file.OpenFile;

import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件的下载
 */
public class FileDownLoadService extends Service {

    /**
     * 文件下载监听器
     */
    private FileDownLoadListener listener;
    /**
     * 通知栏管理对象
     */
    private NotificationManager notificationManager;
    /**
     * 正在加载的文件列表
     */
    private static List<FileDownLoadHolder> fileDownLoadHolderList = new ArrayList<>();
    /**
     * 同时最多加载的文件数量
     */
    private final int maxLoadCount = 3;

    /**
     * @param context     上下文
     * @param absUrl      文件的后台原始地址
     * @param fileUrl     文件的下载地址
     * @param fileSavePath 文件保存路径
     */
    public static void startFileDownloadService(Activity context, String absUrl, String fileUrl, String fileSavePath) {
        Intent intent = new Intent(context, FileDownLoadService.class);
        // These extra keys must match the ones onStartCommand reads, or it receives null for them.
        intent.putExtra("absUrl", absUrl);
        intent.putExtra("fileUrl", fileUrl);
        intent.putExtra("fileSavePath", fileSavePath);
        context.startService(intent);
    }

    /**
     * 文件是否正在下载
     *
     * @param absUrl 文件的后台原始地址
     * @return 是否正在下载
     */
    public synchronized static boolean isLoadingListContain(String absUrl) {
        // Matches on the original address, not the download URL. Holders with an empty original
        // address never match, so a request without one is never reported as a duplicate.
        for (FileDownLoadHolder downLoadHolder : fileDownLoadHolderList) {
            if (!TextUtils.isEmpty(downLoadHolder.getAbsUrl()) && downLoadHolder.getAbsUrl().equals(absUrl)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The listener must exist before any download starts, since onStartCommand passes this
        // field straight to downloadFile.
        initDownLoadListener();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives nothing to download, so the service only checks whether it still has
        // work and stops if not.
        if (intent == null) {
            checkStopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        String absUrl = intent.getStringExtra("absUrl");
        String url = intent.getStringExtra("fileUrl");
        String savePath = intent.getStringExtra("fileSavePath");
        // The duplicate check comes before the limit check, so a repeat of a running file gets the
        // duplicate message even when three downloads are active.
        if (!isLoadingListContain(absUrl)) {
            if (!isMaxCount()) {
                FileDownLoadHolder holder = createHolder(absUrl, url, savePath);
                // The holder is listed before the request is sent, so callbacks can find it
                // through getHolderByUrl to drive its notification.
                fileDownLoadHolderList.add(holder);
                DialogUtil.showToast(this, "开始下载,你可以在通知栏中查看进度");
                downloadFile(url, savePath, listener);
            } else {
                DialogUtil.showToast(this, String.format("最多同时支持%d个文件下载", maxLoadCount));
            }
        } else {
            DialogUtil.showToast(this, "该文件已在下载队列中");
        }
        return super.onStartCommand(intent, flags, startId);

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * @return 是否已经达到最大文件同时下载数量
     */
    private boolean isMaxCount() {
        // With three holders listed, a fourth request is refused until a success or failure
        // callback removes one.
        return fileDownLoadHolderList.size() >= maxLoadCount;
    }

    /**
     * 通过url得到Holder对象
     *
     * @param fileUrl 文件的地址
     * @return FileDownLoadHolder对象
     */
    private FileDownLoadHolder getHolderByUrl(String fileUrl) {
        // Looks up by download URL and returns the first match, or null once the holder has been
        // removed; every listener method checks for null.
        for (FileDownLoadHolder holder : fileDownLoadHolderList) {
            if (holder.getFileUrl().equals(fileUrl)) {
                return holder;
            }
        }
        return null;
    }

    /**
     * 通过Url删除FileDownLoadHolder集合中对应的对象
     *
     * @param fileUrl 文件下载地址
     * @return 是否删除成功
     */
    private boolean removeHolderByUrl(String fileUrl) {
        // Returning right after remove ends the for-each loop before its iterator advances again,
        // which avoids ConcurrentModificationException.
        for (FileDownLoadHolder holder : fileDownLoadHolderList) {
            if (holder.getFileUrl().equals(fileUrl)) {
                fileDownLoadHolderList.remove(holder);
                return true;
            }
        }
        return false;
    }

    /**
     * 删除文件
     *
     * @param filePath 文件保存路径
     * @return 是否成功删除文件
     */
    private boolean deleteLocalFileByPath(String filePath) {
        // Returns false for an empty path or a missing file as well as for a delete that fails.
        if (!TextUtils.isEmpty(filePath)) {
            File currentFile = new File(filePath);
            if (currentFile.exists()) {
                return currentFile.delete();
            }
        }
        return false;
    }

    /**
     * 文件的下载方法
     *
     * @param url                  文件的下载地址
     * @param filePath             文件保存路径
     * @param fileDownLoadListener 文件下载监听类
     */
    public void downloadFile(final String url, final String filePath, final FileDownLoadListener fileDownLoadListener) {
        final OkHttpClient okHttpClient = RetrofitUtil.getClient();
        // Accept-Encoding identity asks for an uncompressed body, so contentLength matches the
        // bytes written, which the percentage below depends on.
        Request request = new Request.Builder().url(url).addHeader("Connection", "close").addHeader("Accept-Encoding", "identity").build();
        final Call call = okHttpClient.newCall(request);
        final Handler handler = HttpHandler.getInstance();
        // enqueue returns at once; both callbacks run on an OkHttp background thread, not the
        // thread that called downloadFile.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                DebugUtil.print_v("下载文件失败");
                // Removes whatever part of the file was written before the failure.
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
                // The listener touches the holder list and notifications, so its calls are posted
                // to the handler rather than made on the OkHttp thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        fileDownLoadListener.downLoadSFail(url, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status is routed into onFailure, so the listener's error message reads
                // like "HTTP 404".
                if (!response.isSuccessful()) {
                    response.body().close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                byte[] buf = new byte[2048];
                int len;
                InputStream inputStream = response.body().byteStream();
                // contentLength is -1 when the server sends no length, which leaves progress
                // negative in the loop and defers success to the check after it.
                long total = response.body().contentLength();//文件的总长度；
                File file1 = new File(filePath);
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file1);
                    long sum = 0;
                    int oldProgress = 0;
                    while ((len = inputStream.read(buf)) != -1) {
                        fileOutputStream.write(buf, 0, len);
                        sum += len;
                        // With total 10000, reading 2048 bytes gives 20 and 4096 gives 40.
                        final int progress = (int) (sum * 1.0f / total * 100);//计算当前下载的进度
                        if (progress < 100) {
                            // Progress is posted only when it rises by more than 3 points (0 to 20
                            // posts, 20 to 22 does not), which limits notification updates.
                            if (progress - oldProgress > 3 && progress < 100) {//进度条变化大于3
                                oldProgress = progress;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fileDownLoadListener.downLoadProgress(url, progress);
                                    }
                                });
                            }

                        } else {
                            // With a known length, success is reported from the byte count inside the
                            // loop, so the listener can run before the stream is flushed and closed below.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    fileDownLoadListener.downLoadProgress(url, progress);
                                    fileDownLoadListener.downLoadSucceed(url);
                                }

                            });
                        }
                    }
                    fileOutputStream.flush();
                    // An unknown length never reaches 100 in the loop, so success and a full bar
                    // are posted here after the stream ends.
                    if (total <= 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                fileDownLoadListener.downLoadProgress(url, 100);
                                fileDownLoadListener.downLoadSucceed(url);
                            }
                        });
                    }
                } catch (IOException e) {
                    // Read or write errors mid-stream take the same failure path, which deletes
                    // the partial file and reports to the listener.
                    onFailure(call, e);
                } finally {
                    // The nested finally closes the input stream even if closing the output stream
                    // throws.
                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } finally {
                        inputStream.close();
                    }
                }
            }
        });
    }

    /**
     * 初始化文件监听类
     */
    private void initDownLoadListener() {
        // Each method here runs on the handler's thread and identifies the download only by its
        // URL.
        listener = new FileDownLoadListener() {
            @Override
            public void downLoadProgress(String url, int progress) {
                FileDownLoadHolder holder = getHolderByUrl(url);
                if (holder != null) {
                    DebugUtil.print_e("progress :" + progress + " id-" + holder.getId());
                    // The holder keeps one builder, so each update changes its progress and
                    // re-posts the notification under the same id.
                    holder.getBuilder().setProgress(100, progress, false);
                    notificationManager.notify(holder.getId(), holder.getBuilder().build());
                }
            }

            @Override
            public void downLoadSucceed(String url) {
                FileDownLoadHolder holder = getHolderByUrl(url);
                if (holder != null) {
                    DebugUtil.print_e(" downLoadSucceed-" + holder.getId());
                    // The holder is looked up before removal so its notification id and save path
                    // are still available.
                    Notification notification = buildSucceedNotification(holder);
                    notificationManager.notify(holder.getId(), notification);
                    DebugUtil.print_e(" downLoadSucceed---------------------------------------- send notification");
                } else {
                    DebugUtil.print_e(" downLoadSucceed---------------------------------------- notififailed");
                }
                // Removal happens after the notification so a later checkStopSelf sees the true
                // remaining count.
                removeHolderByUrl(url);
                checkStopSelf();
                DebugUtil.print_e("downLoadSucceed :" + url);
            }

            @Override
            public void downLoadSFail(String url, String errorMsg) {
                FileDownLoadHolder holder = getHolderByUrl(url);
                if (holder != null) {
                    Notification notification = buildFailedNotification(holder);
                    notificationManager.notify(holder.getId(), notification);
                }
                // The holder is removed before its file is deleted, so the same file is not
                // deleted a second time when onDestroy runs.
                removeHolderByUrl(url);
                if (holder != null) {
                    deleteLocalFileByPath(holder.getFileSavePath());
                }
                checkStopSelf();
                DebugUtil.print_e("downLoadSFail :" + errorMsg);
            }
        };
    }

    /**
     * 组建下载成功的通知对象
     *
     * @param holder 文件上下的Holder对象
     * @return 组建好的Notification对象
     */
    private Notification buildSucceedNotification(FileDownLoadHolder holder) {
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentTitle(holder.getFileName());
        builder.setSmallIcon(R.drawable.launcher);
        builder.setContentText("文件下载完成，您可点击预览。");
        //得到文件后缀，进而拿到打开所用文件的Intent
        Intent intent = getOpenFileIntent(holder.getFileSavePath());
        // If no opening Intent is found for the file type, an empty one is used so the
        // notification can still be built with a content intent.
        if (intent == null) intent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.setContentIntent(pendingIntent);
        return builder.build();
    }

    /**
     * 得到文件后缀，进而拿到打开所用文件的Intent
     *
     * @param localFile 本地文件保存地址
     * @return 文件打开所需的Intent
     */
    private Intent getOpenFileIntent(String localFile) {
        return OpenFile.getInstance().getFileIntent(new File(localFile));
    }

    /**
     * 组建下载失败的Notification对象
     *
     * @param holder 文件上下的Holder对象
     * @return 组建好的Notification对象
     */
    private Notification buildFailedNotification(FileDownLoadHolder holder) {
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentTitle(holder.getFileName());
        builder.setSmallIcon(R.drawable.launcher);
        builder.setContentText("对不起，文件下载失败，请重新下载。");
        return builder.build();
    }

    /**
     * 判断执行条件，是否自动停止该服务
     */
    private void checkStopSelf() {
        // Stops only when no holder remains, so one download finishing does not stop the others.
        if (fileDownLoadHolderList.size() == 0) {
            this.stopSelf();
        }
    }

    /**
     * 创建包含文件信息的文件Holder对象
     *
     * @param absUrl       文件的后台原始地址
     * @param fileUrl      文件的下载地址
     * @param fileSavePath 文件的下载完成后的保存路径
     * @return FileDownLoadHolder Holder对象
     */
    private FileDownLoadHolder createHolder(String absUrl, String fileUrl, String fileSavePath) {
        FileDownLoadHolder fileDownLoadHolder = new FileDownLoadHolder();
        fileDownLoadHolder.setFileUrl(fileUrl);
        fileDownLoadHolder.setAbsUrl(absUrl);
        fileDownLoadHolder.setFileSavePath(fileSavePath);
        // For ".../files/abc_report.pdf" the name becomes "abc_report.pdf" and then "report.pdf".
        // An address ending in "/" leaves an empty name rather than "unKnownFile".
        String fileName = "unKnownFile";
        if (!TextUtils.isEmpty(absUrl)) {
            fileName = absUrl.substring(absUrl.lastIndexOf("/") + 1, absUrl.length());
            if (!TextUtils.isEmpty(fileName) && fileName.contains("_")) {
                fileName = fileName.substring(fileName.indexOf("_") + 1, fileName.length());
            }
        }
        fileDownLoadHolder.setFileName(fileName);
        fileDownLoadHolder.setBuilder(buildNotification(fileName));
        // For 123456789 milliseconds the id is 56789. Two holders created in the same millisecond
        // would share one notification.
        fileDownLoadHolder.setId((int) (System.currentTimeMillis() % 100000L));//取时间戳的后几位作为通知id，不保证唯一

        return fileDownLoadHolder;
    }

    /**
     * 创建一个Builder对象
     *
     * @param fileName 文件的名称
     * @return 组建好的Builder对象
     */
    private Notification.Builder buildNotification(String fileName) {
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentTitle(fileName);
        builder.setSmallIcon(R.drawable.launcher);
        builder.setProgress(100, 0, false);
        return builder;
    }

    @Override
    public void onDestroy() {
        //删除之前没有下载完成文件
        for (FileDownLoadHolder holder : fileDownLoadHolderList) {
            deleteLocalFileByPath(holder.getFileSavePath());
        }
        super.onDestroy();
    }

    /**
     * 文件下载过程的监听器
     */
    interface FileDownLoadListener {

        /**
         * 下载百分比进度
         *
         * @param url      文件的下载地址
         * @param progress 下载百分比进度
         */
        void downLoadProgress(String url, int progress);

        /**
         * 文件下载成功
         *
         * @param url 文件的下载地址
         */
        void downLoadSucceed(String url);

        /**
         * 文件下载失败
         *
         * @param url      文件的下载地址
         * @param errorMsg 错误信息
         */
        void downLoadSFail(String url, String errorMsg);
    }

    /**
     * Per-download state kept in the static list: the original address used for duplicate checks,
     * the download URL used for callback lookups, the save path, the displayed name, and the
     * notification id and builder.
     */
    class FileDownLoadHolder {
        /**
         * 文件的后台原始地址
         */
        private String absUrl;
        /**
         * 文件的下载地址
         */
        private String fileUrl;
        /**
         * 文件的名称
         */
        private String fileName;
        /**
         * 文件保存路径
         */
        private String fileSavePath;
        /**
         * NotificationId
         */
        private int id;
        /**
         * 通知栏对象
         */
        private Notification.Builder builder;

        public String getFileSavePath() {
            return fileSavePath;
        }

        public void setFileSavePath(String fileSavePath) {
            this.fileSavePath = fileSavePath;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public Notification.Builder getBuilder() {
            return builder;
        }

        public void setBuilder(Notification.Builder builder) {
            this.builder = builder;
        }

        public String getAbsUrl() {
            return absUrl;
        }

        public void setAbsUrl(String absUrl) {
            this.absUrl = absUrl;
        }
    }
}
