/*
 * Uploads a local file in two network steps and reports the outcome through
 * OnUploadFinishListener. uploadFile first sends images through CompressPicTask, which compresses
 * them on a background thread and then resumes at requestUploadInfo with the compressed path;
 * other files go there directly. requestUploadInfo checks the file name and the file, then asks
 * the app server at event/getUploadParams for upload settings. When that answer is complete it
 * calls uploadFileToUp, which posts the file using the returned policy and signature. Failures
 * reach the listener as one of the integer codes below.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.common.module.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.activity.oa.common.module.bean.UploadFileConfigBean;
import cn.talvotor.shell.unicomcenter.activity.oa.common.module.bean.UpyunUploadResultBean;
import cn.talvotor.shell.unicomcenter.utils.CompressBitmapUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.FileHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import com.melderia.melderia_lib_v1.app.AppUtils;
import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OaUploadFileTask {

    public static final int GET_CONFIG_FAILED = 1901; // 获取配置信息失败
    public static final int NET_CONNECT_FAILED = 1902; // 网络异常
    public static final int FILE_TYPE_FAILED = 1903; // 文件类型错误
    public static final int FILE_NOT_EXISTS = 1904; // 文件不存在
    public static final int DATA_PARSE_ERR = 1905; // 解析异常
    public static final int FILE_LENGTH_ERROR = 1906; // 文件长度为0
    public static final int FILE_NAME_ERROR = 1907; // 文件名太长
    public static final int FILE_NAME_CONTAIN_SYMBOL = 1908; // 文件名包含特殊字符
    /**
     * Set as the settings bean's secret key in the settings callback; this key is used whenever
     * isImg is not 0.
     */
    private final String IMG_AREA_KEY = "YOUR_IMG_AREA_KEY";
    private final String FILE_AREA_KEY = "YOUR_FILE_AREA_KEY";
    /**
     * Kept for the whole upload and passed to both OkHttpUtil.post and FileHttpUtil, so the task
     * holds this Activity until the last callback.
     */
    private Activity mAct;

    public OaUploadFileTask(Activity act) {
        mAct = act;
    }

    /**
     * 文件上传监听器
     * 
     */
    public interface OnUploadFinishListener {
        /**
         * 上传状态变化
         * 
         * @param currentSize
         *            已上传文件大小，单位为bytes
         * @param totalSize
         *            总文件大小，单位为bytes
         * @param msg
         *            上传进度描述
         *
         */
        public void uploadStateChange(long currentSize, long totalSize,
                int msg);

        /**
         * 文件上传完成
         * 
         * @param isSuccess
         *            是否上传成功
         * @param saveUrl
         *            文件的保存地址
         * @param fileSize
         *            文件大小描述
         *
         */
        public void uploadSuccess(boolean isSuccess, String saveUrl,String fileSize);

        /**
         * 文件上传失败
         * 
         * @param cause
         *            失败原因
         *
         */
        public void uploadFailed(int cause);
    }

    /**
     * 上传文件
     * @param filePath - 文件路径
     * @param isImg - 是否图片（0否,1是)
     * @param listener - 上传监听
     *
     */
    public synchronized void uploadFile(String filePath, int isImg,
            OnUploadFinishListener listener) {
        // Only the value 1 takes the compression path. Any other value skips compression, but the
        // later key choice treats only 0 as a file, so a value of 2 would get IMG_AREA_KEY.
        if (1 == isImg) {
            // Returns at once; the upload continues from onPostExecute on the main thread after
            // compression finishes.
            new CompressPicTask(filePath, listener).execute();
        } else {
            requestUploadInfo(filePath, isImg, listener);
        }
    }

    /**
     * 请求上传信息
     *
     * @param filePath - 文件路径
     * @param isImg - 是否图片（0否,1是)
     * @param listener - 上传监听
     *
     */
    private void requestUploadInfo(final String filePath, final int isImg, final OnUploadFinishListener listener) {
        // Takes the text after the last '/', so '/sdcard/a.jpg' gives 'a.jpg'; with no '/'
        // lastIndexOf returns -1 and the whole path is kept.
        final String fileName = filePath.substring(
                filePath.lastIndexOf("/") + 1, filePath.length());
        // A single ASCII or full-width mark from this class rejects the name: 'report(1).pdf'
        // fails on '(', while 'report_1.pdf' passes because neither '_' nor the ASCII '.' is in
        // the set.
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(fileName);
        // find() matches anywhere in the name, so one bad character is enough.
        if (m.find()) {
            if (listener != null) {
                listener.uploadFailed(FILE_NAME_CONTAIN_SYMBOL);
            }
        } else {
            final File uploadFile = new File(filePath);
            if (listener != null) {
                if (!uploadFile.exists()) {
                    listener.uploadFailed(FILE_NOT_EXISTS);
                    return;
                }
                if (uploadFile.isDirectory()) {
                    listener.uploadFailed(FILE_TYPE_FAILED);
                    return;
                }
                if (uploadFile.length() <= 0) {
                    listener.uploadFailed(FILE_LENGTH_ERROR);
                    return;
                }
                // Counts bytes in the platform default charset, which is UTF-8 on Android, so a
                // name of 70 Chinese characters is 210 bytes and fails.
                if (uploadFile.getName().getBytes().length > 200) {
                    listener.uploadFailed(FILE_NAME_ERROR);
                    return;
                }
            }
            // The server receives the name, the 0/1 flag and the exact byte length, all as
            // strings; for example, fileSize is '52340'.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("fileName", fileName);
            params.put("isImg", String.valueOf(isImg));
            params.put("fileSize", String.valueOf(uploadFile.length()));
            OkHttpUtil.post(mAct, "event/getUploadParams", params, new OkHttpResponseListener() {

                @Override
                public void onSuccess(String result) {
                    UploadFileConfigBean response = GsonUtil.gsonToBean(result, UploadFileConfigBean.class);
                    // All four of bucket, urlForSave, dKey and signature must be non-empty. policy
                    // and serverUrl are not checked here, but they are used below.
                    if (TextUtils.isEmpty(response.getBucket())
                            || TextUtils.isEmpty(response.getUrlForSave())
                            || TextUtils.isEmpty(response.getDKey())
                            || TextUtils.isEmpty(response.getSignature())) {
                        if (listener != null) {
                            listener.uploadFailed(GET_CONFIG_FAILED);
                        }
                        return;
                    }
                    if (isImg == 0) {
                    	response.setSecretKey(FILE_AREA_KEY);
                    }else {
                    	response.setSecretKey(IMG_AREA_KEY);
					}
                    // The upload URL joins serverUrl and bucket with no separator, so any '/'
                    // between them must come from the server values. The size passed on is the
                    // readable text from AppUtils.getStringSize, not the byte count.
                    uploadFileToUp(filePath, fileName,
							AppUtils.getStringSize(uploadFile.length(), false), 
							response.getServerUrl() + response.getBucket(),
                            response.getUrlForSave(), response.getPolicy(),
                            response.getSignature(), listener);
                }
                @Override
                public void onFail(String errorMsg) {
                    // A failed settings request and a failed file upload both report
                    // NET_CONNECT_FAILED, so the code alone does not tell the caller which step
                    // failed.
                    if (listener != null) {
                        listener.uploadFailed(NET_CONNECT_FAILED);
                    }
                }
            });
        }
    }

    /**
     * 上传文件到又拍云
     * @param filePath - 文件路径
     * @param fileName - 文件名
     * @param upUrl - 上传地址
     * @param saveUrl - 上传保存地址（或下载地址）
     * @param policy
     * @param signature
     * @param listener - 上传监听
     *
     */
    private void uploadFileToUp(String filePath, final String fileName, final String fileSize, String upUrl,
            final String saveUrl, String policy, String signature,
            final OnUploadFinishListener listener) {
        // Only policy and signature go as form fields; the path and the file name are handed to
        // FileHttpUtil as separate arguments.
        HashMap<String, String> fiedParams = new HashMap<String, String>();
        fiedParams.put("policy", policy);
        fiedParams.put("signature", signature);
        FileHttpUtil.getInstance().uploadFile(mAct, upUrl, filePath,
                fileName, fiedParams,
                new OkHttpResponseListener() {
                    @Override
                    public void onSuccess(String result) {
                        DebugUtil.print_e("RESULT:" + result);
                        try {
                            UpyunUploadResultBean response =
                                    GsonUtil.gsonToBean(result, UpyunUploadResultBean.class);
                            // Success depends only on the message field equalling 'ok' in any
                            // letter case. The saveUrl given to the listener comes from the
                            // settings response, not from this result.
                            if ("ok".equalsIgnoreCase(response.getMessage())) {
                                listener.uploadSuccess(true, saveUrl, fileSize);
                            } else {
                                listener.uploadFailed(DATA_PARSE_ERR);
                            }
                        } catch (Exception e) {
                            if (DebugUtil.debugMode()) {
                                e.printStackTrace();
                            }
                            if (listener != null) {
                                listener.uploadFailed(DATA_PARSE_ERR);
                            }
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        DebugUtil.print_e("ERR_MSG:" + errorMsg);
                        if (listener != null) {
                            listener.uploadFailed(NET_CONNECT_FAILED);
                        }
                    }
                }, null);
    }

    /**
     * 压缩图片线程
     *
     */
    class CompressPicTask extends AsyncTask<Void, Void, String> {
        /**
         * Holds the full source path, not just the name; doInBackground takes the bare name from
         * it.
         */
        private String mFileName;
        private OnUploadFinishListener mListener;
        public CompressPicTask(String fileName, OnUploadFinishListener listener) {
            this.mFileName = fileName;
            mListener = listener;
            // Runs on the thread that builds the task, before compression starts.
            CompressBitmapUtils.clearBimap(null);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the main thread. The returned path becomes the file that is validated and
            // uploaded, so the name, existence and size checks apply to the compressed output.
            return CompressBitmapUtils.setImgQuality(mFileName, new File(mFileName).getName());
        }

        @Override
        protected void onPostExecute(String imgPath) {
            super.onPostExecute(imgPath);
            // Passes isImg as 1, so compressed images always get IMG_AREA_KEY.
            requestUploadInfo(imgPath, 1, mListener);
        }
    }

}
