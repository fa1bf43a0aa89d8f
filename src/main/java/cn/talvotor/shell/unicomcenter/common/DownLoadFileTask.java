/*
 * Downloads a URL into a cache file named by the lowercase MD5 hex of the URL plus an extension,
 * either as an AsyncTask on a shared two-thread pool or on the calling thread, and reports 0–100
 * progress and a result code (1 failed, 2 done, 3 refused, 4 stopped) to a listener. loadMap holds
 * each URL's state, 0 while running and 1 once stopDownLoad is called. downLoadFile checks it
 * between reads, and each finish path removes the entry. A config.properties file in the cache
 * directory maps the URL's MD5 to the full size recorded on the first download. A cache file of
 * that length counts as finished with no request. In resumable mode a partial file is continued
 * with an HTTP Range header.
 */
package cn.talvotor.shell.unicomcenter.common;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.utils.file.SdcardManager;

import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownLoadFileTask {

    /**
     * Static, so every instance shares it; at most two async downloads run at once and the rest
     * wait in its queue.
     */
    private static ExecutorService executors = Executors.newFixedThreadPool(2);

    final int TIME_OUT = 10 * 1000;
    /**
     * Null until setCacheDirPaht or initDefaultCacheDir sets it; both leave it ending in "/" so
     * file names can be appended directly.
     */
    private String defaultCacheDirPath;
    private Context context;
    private final String CONFIG_FILE_NAME = "config.properties";

    //下载地址 -> 下载标识（0 下载中，1 停止）
    private Map<String, Integer> loadMap = new ConcurrentHashMap<String, Integer>();

    public DownLoadFileTask(Context context) {
        this.context = context;
    }

    /**
     * @param cacheDirPath 文件下载目录，如果不调用这个方法，会自动生成默认
     */
    public DownLoadFileTask setCacheDirPaht(String cacheDirPath) {
        // An empty path is ignored, leaving the earlier value or the lazily built default.
        if (!TextUtils.isEmpty(cacheDirPath)) {
            File file = new File(cacheDirPath);
            file.mkdirs();
            defaultCacheDirPath = cacheDirPath + "/";
        }
        return this;
    }

    /**
     * 支持断点续断方式，异步下载文件
     *
     * @param urlStr
     * @param extendName
     * @param listener
     */
    public void supportCutDownLoadAsy(String urlStr, String extendName, OnDownLoadStateChangeListener listener) {
        String cacheFilePath;
        File cacheFile = null;

        initDefaultCacheDir(extendName);
        // The same URL always maps to the same file, which is what lets a later call find and
        // resume or reuse it.
        cacheFilePath = defaultCacheDirPath + getMD5Name(urlStr) + "." + extendName;
        cacheFile = new File(cacheFilePath);

        // Marks the URL as running. It must come before downLoadFile, which unboxes this flag, and
        // it also clears an earlier stop request for the same URL.
        loadMap.put(urlStr, 0);
        // Mode 0 means resumable: a partial file is kept and continued.
        new DownLoadTask(urlStr, cacheFile, 0, listener).executeOnExecutor(executors);
    }

    /**
     * 支持断点续断方式，同步下载文件
     *
     * @param urlStr
     * @param extendName
     * @param listener
     */
    public void supportCutDownLoadSyn(final String urlStr, String extendName,
                                      final OnDownLoadStateChangeListener listener) {
        String cacheFilePath;
        File cacheFile;
        initDefaultCacheDir(extendName);
        cacheFilePath = defaultCacheDirPath + getMD5Name(urlStr) + "." + extendName;
        cacheFile = new File(cacheFilePath);
        loadMap.put(urlStr, 0);

        // Runs on the caller's thread; progress callbacks arrive directly on that thread before
        // the finish callback.
        int resultType = downLoadFile(urlStr, cacheFile, 0, new DownLoadProgressListener() {
            @Override
            public void downLoadProgress(int progress) {
                if (listener != null) {
                    listener.onDownLoadSizeChange(urlStr, progress);
                }
            }
        });
        // Cleared before the listener is told, so a new call from inside the callback starts with
        // a fresh entry.
        loadMap.remove(urlStr);
        if (listener != null) {
            listener.onDownLoadFinishType(urlStr, resultType, cacheFilePath);
        }
    }

    /**
     * 不支持断点续断方式，异步下载文件
     *
     * @param urlStr
     * @param extendName
     * @param listener
     */
    public void unSupportCutDownLoadAsy(String urlStr, String extendName, OnDownLoadStateChangeListener listener) {
        String cacheFilePath;
        File cacheFile;
        initDefaultCacheDir(extendName);
        cacheFilePath = defaultCacheDirPath + getMD5Name(urlStr) + "." + extendName;
        cacheFile = new File(cacheFilePath);
        loadMap.put(urlStr, 0);
        // Mode 1 means not resumable: the cache file is recreated empty before the request.
        new DownLoadTask(urlStr, cacheFile, 1, listener).executeOnExecutor(executors);
    }

    /**
     * 不支持断点续断方式，同步下载文件
     *
     * @param urlStr
     * @param extendName
     * @param listener
     */
    public void unSupportCutDownLoadSys(final String urlStr, String extendName,
                                        final OnDownLoadStateChangeListener listener) {
        String cacheFilePath;
        File cacheFile;
        initDefaultCacheDir(extendName);
        cacheFilePath = defaultCacheDirPath + getMD5Name(urlStr) + "." + extendName;
        cacheFile = new File(cacheFilePath);
        loadMap.put(urlStr, 0);
        int resultType = downLoadFile(urlStr, cacheFile, 1, new DownLoadProgressListener() {
            @Override
            public void downLoadProgress(int progress) {
                if (listener != null) {
                    listener.onDownLoadSizeChange(urlStr, progress);
                }
            }
        });
        loadMap.remove(urlStr);
        if (listener != null) {
            listener.onDownLoadFinishType(urlStr, resultType, cacheFilePath);
        }
    }

    /**
     * 停止下载
     *
     * @param url 下载地址
     */
    public void stopDownLoad(String url) {
        // Only sets the flag; a running download sees it after its next 1024-byte chunk. For a URL
        // not running, the next start call overwrites it with 0.
        loadMap.put(url, 1);
    }


    /**
     * Produces a 32-character lowercase hex MD5 of the key's UTF-8 bytes, used both as the file
     * name and as the config key.
     */
    private String getMD5Name(String key) {
        byte[] keyBytes = null;
        try {
            keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        StringBuilder sb = new StringBuilder(keyBytes.length * 2);
        for (byte b : keyBytes) {
            // Pads bytes below 0x10 with a leading zero, so 0x0a gives "0a" and the length stays
            // 32.
            if ((b & 0xFF) < 0x10) sb.append("0");
            sb.append(Integer.toHexString(b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Builds "<common cache>/LoadCacheDir/" when no directory is set; otherwise it recreates the
     * set directory if it was removed.
     */
    private void initDefaultCacheDir(String extendName) {
        if (TextUtils.isEmpty(defaultCacheDirPath)) {
            defaultCacheDirPath = SdcardManager.instance().getCommonCache(extendName);
            defaultCacheDirPath = (defaultCacheDirPath.endsWith("/") ? defaultCacheDirPath : defaultCacheDirPath
                    + "/") + "LoadCacheDir/";
            File file;
            // The trailing slash is stripped only to build the File for mkdirs.
            if (defaultCacheDirPath.endsWith("/")) {
                file = new File(defaultCacheDirPath.substring(0, defaultCacheDirPath.length() - 1));
            } else {
                file = new File(defaultCacheDirPath);
            }
            file.mkdirs();

        } else {
            //先检测一下文件目录，如果没有就重新创建
            File file;
            if (defaultCacheDirPath.endsWith("/")) {
                file = new File(defaultCacheDirPath.substring(0, defaultCacheDirPath.length() - 1));
            } else {
                file = new File(defaultCacheDirPath);
            }
            file.mkdirs();
            // If a set directory cannot be created, it falls back to the default by clearing the
            // path; the recursion happens once, since the first branch does not recurse.
            if (!file.exists()) {
                defaultCacheDirPath = null;
                initDefaultCacheDir(extendName);
            }
        }
    }

    /**
     * 下载文件（支持断点续传），返回值1 失败 2 成功 3 文件网页拒接 4 下载中断
     *
     * @param urlStr
     * @param canCut 是否支持断点续传
     */
    private int downLoadFile(String urlStr, File cacheFile, int canCut, DownLoadProgressListener progressListener) {

        //1:下载失败2:下载成功3:文件网页拒接4:手动停止下载
        int resultFlag = 1;
        HttpURLConnection conn = null;
        InputStream is = null;
        int localFileSize = 0;
        int totalSize;
        FileOutputStream fos = null;

        // A stop requested before the request even starts returns 4 with no network call.
        if (1 == loadMap.get(urlStr)) {
            return 4;
        }
        // Full size recorded for this URL, or -1 when none is known.
        localFileSize = loadConfigFile(urlStr);
        if (localFileSize > 0) {
            // For example, with 5000 recorded and a 5000-byte file, the result is 2 with no
            // connection.
            if (localFileSize == cacheFile.length()) {
                return 2;
            }
        }

        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            // Asks for an uncompressed body so the Content-Length matches the bytes written to
            // disk.
            conn.setRequestProperty("Accept-Encoding", "identity");


            // Resumes only in mode 0 with both a partial file and a recorded size. In any other
            // case the file is emptied, so the download restarts from byte 0.
            if (canCut == 0 && cacheFile.length() > 0 && localFileSize > 0) {
                conn.setRequestProperty("Range", "bytes=" + cacheFile.length() + "-");
            } else {
                cacheFile.delete();
                cacheFile.createNewFile();
            }


            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.connect();
            // With no Content-Length, the body is read until the stream ends, then the result is
            // reported as success at 100%. A stop request ends the read with 4, as below.
            if (-1 == (totalSize = conn.getContentLength())) {
                is = conn.getInputStream();
                // Appends only when the server answered 206 Partial Content; any other code
                // overwrites the file from the start.
                fos = new FileOutputStream(cacheFile, conn.getResponseCode() == 206);
                byte[] buf = new byte[1024];
                int len;
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    if (1 == loadMap.get(urlStr)) {
                        return 4;
                    }
                }
                resultFlag = 2;
                if (progressListener != null) {
                    progressListener.downLoadProgress(100);
                }
            } else {
                int localTempFileLength = 0;
                if (cacheFile.length() > 0) {
                    if (canCut == 0) {
                        localTempFileLength = (int) cacheFile.length();
                        // A 206 reply's length covers only the remaining bytes, so the local
                        // length is added back: 3000 on disk plus 2000 remaining gives 5000.
                        totalSize += localTempFileLength;
                    } else {
                        if (cacheFile.length() == totalSize) {
                            resultFlag = 2;
                            return resultFlag;
                        } else {
                            cacheFile.delete();
                            cacheFile.createNewFile();
                        }
                    }

                } else {
                    // The size is recorded only when starting from an empty file; this is the
                    // value later compared at the start of the method.
                    writeInConfigFile(urlStr, totalSize);
                }


                // An empty file with a reply other than 200 counts as failure.
                if (cacheFile.length() == 0 && conn.getResponseCode() != 200) {
                    resultFlag = 1;
                } else {

                    //resultType==2是文件与服务器大小完全相等
                    if (cacheFile.length() > 0) {
                        if (cacheFile.length() == totalSize) {
                            resultFlag = 2;
                        }
                        //网页拒接
                        else if (conn.getResponseCode() != 206) {
                            // A partial file with a reply other than 206 means the server ignored
                            // the Range request.
                            resultFlag = 3;
                        } else {
                            is = conn.getInputStream();
                            fos = new FileOutputStream(cacheFile, true);
                        }
                    } else {

                        is = conn.getInputStream();
                        fos = new FileOutputStream(cacheFile, true);
                    }

                    // True only while the flag is still its initial 1, meaning a stream was opened
                    // above.
                    if (resultFlag != 2 && resultFlag != 3 && resultFlag != 4) {
                        byte[] buf = new byte[1024];
                        int len;
                        int sumlen = localTempFileLength;
                        try {
                            if (cacheFile.length() > 0 && progressListener != null) {
                                // Percent is sumlen / (totalSize × 0.01); 3000 of 5000 bytes gives
                                // 60.
                                progressListener.downLoadProgress((int) (sumlen / (totalSize * .01)));
                            }
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                                sumlen += len;
                                if (progressListener != null) {
                                    progressListener.downLoadProgress((int) (sumlen / (totalSize * .01)));
                                }
                                // On a stop request it closes everything and returns 4, leaving
                                // the partial file on disk for a later resume.
                                if (1 == loadMap.get(urlStr)) {
                                    resultFlag = 4;
                                    DebugUtil.print_e("resultType =" + resultFlag);
                                    if (conn != null) {
                                        conn.disconnect();
                                    }
                                    if (is != null) {
                                        try {
                                            is.close();
                                        } catch (IOException e) {
                                        }
                                    }
                                    if (fos != null) {
                                        try {
                                            fos.close();
                                        } catch (IOException e) {
                                        }
                                    }
                                    return resultFlag;
                                }
                            }


                            // A stream that ends short of the expected total reports failure.
                            resultFlag = sumlen == totalSize ? 2 : 1;
                        } catch (Exception e) {
                            //传输过程中出错视为下载失败
                            resultFlag = 1;
                        }
                    }


                }
            }

        } catch (Exception e) {
            // After an exception, a file whose length equals the recorded size still counts as
            // finished.
            if (cacheFile.exists() && cacheFile.length() > 0) {
                if (localFileSize > 0 && cacheFile.length() == localFileSize) {
                    resultFlag = 2;
                } else {
                    resultFlag = 1;
                }
            } else {
                resultFlag = 1;
            }

        } finally {

            // Runs on every path, including the early returns inside the try.
            if (conn != null) {
                conn.disconnect();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return resultFlag;
    }

    private int loadConfigFile(String urlStr) {
        // Passes everything from the first dot in the URL onward; it only matters when the cache
        // directory is not yet set.
        String extendName = urlStr.substring(urlStr.indexOf("."), urlStr.length());
        initDefaultCacheDir(extendName);
        File configFile = new File(defaultCacheDirPath + CONFIG_FILE_NAME);
        if (!configFile.exists()) {
            try {
                configFile.createNewFile();
            } catch (IOException e) {
                // -1 means no recorded size, and callers treat any value of 0 or less as unknown.
                return -1;
            }
        }
        try {
            return readConfigFile(urlStr);
        } catch (Exception e) {
        }

        return -1;
    }

    private int readConfigFile(String url) throws Exception {
        Properties prop = new Properties();
        InputStream is = new FileInputStream(defaultCacheDirPath + CONFIG_FILE_NAME);
        prop.load(is);
        is.close();
        // A URL with no entry reads as -1.
        String value = prop.getProperty(getMD5Name(url), "-1");
        return Integer.valueOf(value);
    }

    private boolean writeInConfigFile(String url, int itemValue) {
        boolean isSucess;
        Properties prop = new Properties();
        // A class-wide lock serializes this read-modify-write across all instances and pool
        // threads.
        synchronized (DownLoadFileTask.class) {
            try {
                InputStream is = new FileInputStream(defaultCacheDirPath + CONFIG_FILE_NAME);
                prop.load(is);
                is.close();
                OutputStream os = new FileOutputStream(defaultCacheDirPath + CONFIG_FILE_NAME);
                prop.setProperty(getMD5Name(url), String.valueOf(itemValue));
                // Rewrites the whole file with every entry, not just the changed one.
                prop.store(os, "realWei");
                os.close();
                isSucess = true;
            } catch (Exception e) {
                isSucess = false;
            }
        }

        return isSucess;
    }

    /**
     * For async downloads both callbacks run on the main thread through AsyncTask; for the sync
     * methods they run on the caller's thread.
     */
    public interface OnDownLoadStateChangeListener {
        /**
         * @param url    正在下载的链接地址
         * @param result 1为文件下载失败 2为已经下载完成 3文件网页拒接 4下载中断
         * @param path   下载之后的文件地址
         */
        void onDownLoadFinishType(String url, int result, String path);


        /**
         * 更新下载大小
         *
         * @param url  正在下载的链接地址
         * @param size 下载进度0~100
         */
        void onDownLoadSizeChange(String url, int size);
    }

    /**
     * Runs downLoadFile off the main thread. publishProgress carries each percent to
     * onProgressUpdate, and onPostExecute clears the URL's state and reports the result with the
     * file's absolute path.
     */
    private class DownLoadTask extends AsyncTask<Void, Integer, Integer> {

        private File file;
        private String urlStr;
        private OnDownLoadStateChangeListener listener;
        private int canCut;
        private int resultType;

        public DownLoadTask(String urlStr, File file, int canCut, OnDownLoadStateChangeListener listener) {
            this.urlStr = urlStr;
            this.file = file;
            this.listener = listener;
            this.canCut = canCut;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            resultType = downLoadFile(urlStr, file, canCut, new DownLoadProgressListener() {
                @Override
                public void downLoadProgress(int progress) {
                    // Forwards each percent across threads so the listener is called on the main
                    // thread.
                    publishProgress(progress);
                }
            });
            return resultType;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (listener != null) {
                listener.onDownLoadSizeChange(urlStr, values[0]);
            }
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Removing the entry lets a later call for this URL start afresh.
            loadMap.remove(urlStr);
            if (listener != null) {
                listener.onDownLoadFinishType(urlStr, integer, file.getAbsolutePath());
            }
        }
    }


    /**
     * Receives a 0–100 percent; the async path forwards it with publishProgress, and the sync path
     * calls the listener directly.
     */
    interface DownLoadProgressListener {
        public void downLoadProgress(int progress);
    }

}
