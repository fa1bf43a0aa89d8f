/*
 * Uploads a picture for recognition in the background and reports the server reply to a
 * ScanResponse. onPreExecute shows a progress dialog. doInBackground re-encodes the picture at
 * picPath into a new file, posts it under picKey together with device fields to url, and deletes
 * the temporary files. onPostExecute closes the dialog and routes the result. The literal string
 * "error" is the failure marker shared by doInBackground and onPostExecute.
 */
package cn.talvotor.shell.unicomcenter.utils.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import cn.talvotor.shell.skt.utils.ConnectUtils.SktImageUploadUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.file.FileManager;
import cn.talvotor.shell.unicomcenter.utils.file.SdcardManager;

import com.melderia.melderia_lib_v1.device.DeviceUtil;
import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ScanTask extends AsyncTask<Void, Void, String> {
	private String picPath;
	private String picKey;
	private Context mContext;
	/**
	 * Created lazily in doInBackground and filled with device fields before each post.
	 */
	private Map<String,String> scanParams;
	private String url;
	private ScanResponse scanResponse;

	public ScanTask(Context context,String url,String picKey,String picPath,ScanResponse scanResponse){
		this.mContext = context;
		this.picKey = picKey;
		this.picPath = picPath;
		this.url = url;
		this.scanResponse = scanResponse;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		DialogUtil.showProgress(mContext,"名片解析中，请稍候...");
	}

	@Override
	protected String doInBackground(Void... params) {
		String result;
		// All three inputs are required. If any is empty, the upload is skipped, no file is
		// touched, and onPostExecute then calls onScanFail.
		if(TextUtils.isEmpty(url) || TextUtils.isEmpty(picKey) || TextUtils.isEmpty(picPath)){
			return "error";
		}else{
			ArrayList<Map<String, File>> uploadFileList = new ArrayList<Map<String, File>>();
			Map<String, File> fMap = new HashMap<String, File>();
			Bitmap bit = BitmapUtil.getBitmapFromFilePath(picPath, 4194304.0);
			// The processed bitmap is written to a new file, and that file's path is stored under
			// picKey. This new file, not the original at picPath, is what gets posted.
			fMap.put(picKey,new File(BitmapUtil.saveBitmapToSD(BitmapDecodeTool.orientationImage(0, bit),false)));
			uploadFileList.add(fMap);
			try {
				if (scanParams == null) {
					scanParams = new HashMap<String, String>();
				}
				scanParams.put("appvs", DeviceUtil.getVersionCode(mContext));
				scanParams.put("phonemodel", android.os.Build.MODEL);
				scanParams.put("systemType", "android");
				scanParams.put("sdkvs", android.os.Build.VERSION.SDK);
				// The body returned by the server becomes the task result. Any exception during
				// the post is turned into "error".
				result = SktImageUploadUtil.post(
						mContext, url, scanParams,
						uploadFileList);
			} catch (Exception e) {
				return "error";
			}finally {
				// Runs both on success and on the "error" return from the catch, so the re-encoded
				// copy and the source picture in the image cache are removed in both cases.
				if (uploadFileList.size() > 0) {
					for (int i = 0; i < uploadFileList.size(); i++) {
						Map<String, File> dMap = uploadFileList.get(i);
						BitmapUtil.deleteFoder(dMap.get(picKey));
					}
				}
				FileManager.instance().deleteFile(SdcardManager.instance().getImageCache(),picPath);
			}
			return result;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		DebugUtil.print_d(result);
		DialogUtil.cancelProgress();
		// Any result other than exactly "error", including an arbitrary server reply, counts as
		// success and is passed to onScanSuccess.
		if(!result.equals("error")){
			scanResponse.onScanSuccess(result);
		}else{
			scanResponse.onScanFail();
		}
	}
}
