/*
 * Uploads one local picture as a multipart POST carrying businessType, type and, when available, a
 * number taken from the stored company name. A progress dialog is shown before the work starts and
 * closed afterwards. In the background the image at mFilePath is decoded with a size bound, passed
 * through orientationImage with angle 0, written to a new file, and posted under the part name
 * "file". A null or empty reply goes to onErrorResponse and any other reply goes to onResponse.
 */
package cn.talvotor.shell.skt.api.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.ImageUploadUtil;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.scan.BitmapDecodeTool;
import cn.talvotor.shell.unicomcenter.utils.scan.BitmapUtil;
import cn.trinea.android.common.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传图片
 */
public class SktUploadPicTask extends AsyncTask<String, String, String> {

    private Context mContext;
    private int mBusinessType;
    private int mType;
    private String mFilePath;
    private ResponseStringLister mLister;
    /**
     * Written in doInBackground and read in onPostExecute to delete the re-encoded copy. It stays
     * null if the work failed before the file was saved.
     */
    private String tempPath;

    public SktUploadPicTask(Context context, int businessType, int type, String filePath, ResponseStringLister responseStringLister) {
        mContext = context;
        mFilePath = filePath;
        mBusinessType = businessType;
        mType = type;
        mLister = responseStringLister;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        DialogUtil.showProgress(mContext, "图片上传中，请稍候......");
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        try {
            Map<String, String> upParams = new HashMap<>();
            List<Map<String, File>> fileList = new ArrayList<Map<String, File>>();
            upParams.put("businessType", String.valueOf(mBusinessType));
            upParams.put("type", String.valueOf(mType));
            if (!upParams.containsKey("number")) {
                // Reads the raw companyName stored by the login flow. The number sent is the text
                // after its first "@", for example "abc@123" gives "123". Without an "@", indexOf
                // returns -1, so the whole string is sent. An empty or missing value leaves
                // "number" out entirely.
                String s400Num = ShareUtils.getSingleData(mContext, "connect_center_account_info", "companyName");
                if (!TextUtils.isEmpty(s400Num)) {
                    upParams.put("number", s400Num.substring(s400Num.indexOf("@") + 1, s400Num.length()));
                }
            }
            Map<String, File> fileMap = new HashMap<>();
            Bitmap bit = BitmapUtil.getBitmapFromFilePath(mFilePath, 4194304.0);
            Bitmap bitmap = BitmapDecodeTool.orientationImage(0, bit);
            File file = new File(BitmapUtil.saveBitmapToSD(bitmap, false));
            fileMap.put("file", file);
            fileList.add(fileMap);
            tempPath = file.getAbsolutePath();
            // Only IOException is caught around the whole block. In that case result stays null,
            // and onPostExecute reports an error.
            result = ImageUploadUtil.post(SktUrlConstant.UPLOAD_PIC, upParams, fileList);
        } catch (IOException e) {
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        DialogUtil.cancelProgress();
        if (TextUtils.isEmpty(result)) {
            mLister.onErrorResponse();
        } else {
            // The temporary file is deleted only on this branch, after the listener has handled
            // the response. An empty result leaves the file in place.
            mLister.onResponse(result);
            // 删除本地保存的临时文件
            FileUtils.deleteFile(tempPath);
        }
    }
}
