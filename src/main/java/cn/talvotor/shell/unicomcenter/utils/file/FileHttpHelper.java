/*
 * Moves files between the device and cloud storage: uploads go through a two-step exchange, and
 * downloads end in a local per-user cache. An upload first posts the local path, size and voice
 * duration to the app server and reads back a policy, signature, server URL, bucket and save URL.
 * It then sends the file itself to that server through FileHttpUtil. Downloads either resolve a
 * readable URL from the server first or use a given URL directly, and all of them pass through
 * directlyDownloadFile, which writes to the path getFileCachePath derives from the file's original
 * address. Each outcome is reported through the caller's FileListener, keyed by the local path for
 * uploads and by the original address for downloads.
 */
package cn.talvotor.shell.unicomcenter.utils.file;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.model.filetransfer.DownloadParam;
import cn.talvotor.shell.unicomcenter.model.filetransfer.UploadParam;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.FileHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.BitmapCompressUtil;

import com.google.gson.reflect.TypeToken;
import com.melderia.melderia_lib_v1.util.DebugUtil;
import com.melderia.melderia_lib_v1.util.MD5Util;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class FileHttpHelper {
	/**
	 * Uploads whatever file sits at the path returned by
	 * BitmapCompressUtil.getRoateOrCompressImage, as an image and with no voice duration.
	 */
	public static void uploadImage(final Context context,final File uploadFile, final int fileSize,final FileListener fileListener) {
        String saveFilePath = BitmapCompressUtil.getRoateOrCompressImage(uploadFile.getAbsolutePath(), true);
        File file = new File(saveFilePath);
		uploadToUnyun(context,file,fileSize, 0,true, fileListener);
	}

	/**
	 * Uses the non-image endpoint; a voiceDuration above zero also adds the audio fields in the
	 * second step, while zero sends the file with none of them.
	 */
	public static void uploadAudio(final Context context,final File uploadFile,final int fileSize, final int voiceDuration,
			final FileListener fileListener) {
		uploadToUnyun(context,uploadFile,fileSize, voiceDuration,false,fileListener);
	}

	/**
	 * Generic upload: non-image endpoint and duration 0, so no audio fields are added.
	 */
	public static void uploadFile(final Context context,final File uploadFile,final int fileSize,
			final FileListener fileListener) {
		uploadToUnyun(context,uploadFile,fileSize,0,false,fileListener);
	}

	/**
	 * Step one posts to mobileApp/uploadImage or mobileApp/uploadFile depending on isImage, and
	 * only a reply without an error node leads to step two, which sends the bytes. Each path ends
	 * in onSuccess or fileError on the listener, with onProgress calls in between during the
	 * transfer.
	 */
	public static void uploadToUnyun(final Context context,final File upload_File,final int fileSize, final int voiceDuration,
									  final boolean isImage,final FileListener listener){
		HashMap<String,String> params = new HashMap<String,String>();
		String uploadPath = isImage?"mobileApp/uploadImage":"mobileApp/uploadFile";
		String localFileName = upload_File.getAbsolutePath();
		// Backslashes become forward slashes before FileUrl.encodeImageDownloadUrl encodes the
		// path, e.g. dir\a.jpg is sent as dir/a.jpg.
		params.put("uploadFile", FileUrl.encodeImageDownloadUrl(localFileName.replaceAll("\\\\", "/")));
		params.put("fileSize", String.valueOf(fileSize));
		params.put("voiceDuration", String.valueOf(voiceDuration));
		// The context is cast to Activity for this request, so callers must pass an Activity even
		// though the parameter type is Context.
		OkHttpUtil.post((Activity) context, uploadPath, params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String jsonResult) {
                if (JsonHelper.checkErrorNodeExists(jsonResult)) {
                    listener.fileError(localFileName,context.getString(R.string.upload_file_request_failed));
                } else {
                    UploadParam up = JsonHelper.jsonToType(jsonResult, new TypeToken<UploadParam>() {
                    });
                    // The save URL from this first reply, not anything from the second upload's
                    // reply, is what onSuccess later reports as the cloud address.
                    final String realUrlForSave = up.getUrlForSave();
                    HashMap<String,String> upParams = new HashMap<String,String>();
                    upParams.put("policy",up.getPolicy());
                    upParams.put("signature",up.getSignature());
                    // Audio fields go only on non-image uploads with a positive duration, so
                    // uploadFile (duration 0) and images never carry them.
                    if(!isImage && voiceDuration>0){
                    	upParams.put("x-media-type", "audio");
                    	upParams.put("x-av-b", "44");
                    	upParams.put("x-av-ac", "2");
                    	upParams.put("x-av-f", "mp3");
                    }
                    // The target is the server URL with the bucket appended directly; no separator
                    // is added here.
                    String url = up.getServerUrl()+up.getBucket();
                    // The upload name is everything after the last slash, e.g. /sdcard/x/a.mp3
                    // gives a.mp3; with no slash, lastIndexOf gives -1, the +1 makes it 0, and the
                    // whole path is used.
                    String fileName = localFileName.substring(localFileName.lastIndexOf("/")+1,localFileName.length());
                    FileHttpUtil.getInstance().uploadFile(context, url, localFileName, fileName, upParams, new OkHttpResponseListener() {
                        @Override
                        public void onSuccess(String jsonResult) {
                            if (listener != null) {
                                DebugUtil.print_i("上传成功:" + fileName);
                                listener.onSuccess(localFileName,realUrlForSave);
                            }
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            DebugUtil.print_i("上传失败:" + errorMsg);
                            listener.fileError(localFileName,errorMsg);
                        }
                    }, new FileHttpUtil.UploadProgressListener() {
                        @Override
                        public void onProgress(long totalBytes, long remainingBytes, boolean done) {
                            // The zero check keeps the percentage from dividing by zero; e.g.
                            // totalBytes 2000 and remainingBytes 500 log 75% and report count 1500
                            // of sum 2000.
                            if (totalBytes != 0) {
                                DebugUtil.print_i(fileName + "已上传： " + (totalBytes - remainingBytes) * 100 / totalBytes + "%");
                                // Byte counts pass through String into parseInt, so a count above
                                // Integer.MAX_VALUE would throw NumberFormatException here.
                                listener.onProgress(localFileName,Integer.parseInt(String.valueOf(totalBytes - remainingBytes)),Integer.parseInt(String.valueOf(totalBytes)));
                            }
                        }
                    });
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // A failed first step reaches the listener the same way as a failed upload,
                // carrying the raw error message.
                DebugUtil.print_i("接口获取失败:" + errorMsg);
                listener.fileError(localFileName,errorMsg);
            }
        });
	}
	/** 下载图片文件“直接”采用缓存下载方式，不需要先解析下载地址*/
	public static void downloadImageFromUpyun(final Activity activity, final String downloadFile,
			final FileListener fileListener, final String thumbnailType) {
		// The thumbnail URL comes from FileUrl.getImageUrl with no server round trip, but the
		// cache path is still derived from downloadFile, not from that URL.
		String downUrl = FileUrl.getImageUrl(downloadFile, thumbnailType);
		directlyDownloadFile(activity, downloadFile, downUrl, fileListener);
	}

	/** 下载非图片等文件*/
	public static void downloadFileFromUpyun(final Activity activity, final String downloadFile,
			final FileListener fileListener) {
		// Passes no thumbnail type, so the resolved URL is used unchanged.
		downloadFromUpyun(activity, downloadFile, fileListener, null);
	}

	/** 下载网易云信上的文件*/
	public static void downloadFileFromNetease(final Activity activity, final String downUrl,
			final FileListener fileListener) {
		// The same URL serves both as the download address and as the cache key.
		directlyDownloadFile(activity, downUrl, downUrl, fileListener);
	}

	/** 从云端下载文件，先解析下载地址，再下载*/
	private static void downloadFromUpyun(final Activity activity, final String downloadFile,
			final FileListener fileListener, final String thumbnailType) {
		// Without an Activity nothing is requested, and the listener gets a generic failure at
		// once.
		if (activity == null) {
			fileListener.fileError(downloadFile, "下载失败");
		} else {
			String downloadUri = "mobileApp/downloadFile";
            HashMap<String,String> params = new HashMap<String,String>();
            params.put("downloadFile", downloadFile);
            OkHttpUtil.post(downloadUri, params, new OkHttpResponseListener() {
                @Override
                public void onSuccess(String jsonResult) {
                    if (JsonHelper.checkErrorNodeExists(jsonResult)) {
                        fileListener.fileError(downloadFile,
                                WiseApplication.getApp().getString(R.string.download_file_request_failed));
                    } else {
                        DownloadParam dp = JsonHelper.jsonToType(jsonResult, new TypeToken<DownloadParam>() { });
                        // 文件的可读下载地址
                        String readlDownloadUrl = dp.getDUrl();
                        // 缩略图地址
                        if (!TextUtils.isEmpty(thumbnailType)) {
                            // E.g. a resolved a.jpg with thumbnailType w180 becomes a.jpg!w180; an
                            // empty or null type leaves the URL as it is.
                            readlDownloadUrl = readlDownloadUrl + "!" + thumbnailType;
                        }
                        // The cache key stays the original downloadFile, so getFileCachePath and
                        // isFileCached can find the same file later.
                        directlyDownloadFile(activity, downloadFile, readlDownloadUrl, fileListener);
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    fileListener.fileError(downloadFile, errorMsg);
                }
            });
		}
	}

	/** 直接从对应的url下载文件*/
	private static void directlyDownloadFile(Activity activity, String oldUrl, String downUrl, final FileListener fileListener){
		// savePath is derived from oldUrl, the original address, and is created empty before the
		// transfer starts.
		final String savePath = getFileCachePath(oldUrl);
		createFile(savePath);
		FileHttpUtil.getInstance().downloadFile(activity, downUrl, savePath,
				new FileHttpUtil.ProgressListener() {
                    @Override
                    public void onProgress(int progress) {
                        // Progress 0 to 99 is forwarded as a count out of 100, anything above 99
                        // counts as completion and reports savePath, and negative values are
                        // ignored; e.g. 42 gives onProgress(oldUrl, 42, 100) and 100 gives
                        // onSuccess(oldUrl, savePath).
                        if (progress >= 0 && progress <= 99) {
                            if (fileListener != null) {
                                fileListener.onProgress(oldUrl, progress, 100);
                            }
                        } else if (progress>99) {
                            if (fileListener != null) {
                                fileListener.onSuccess(oldUrl, savePath);
                            }
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        // The downloader's own message is replaced by a fixed failure text.
                        fileListener.fileError(oldUrl, "下载失败");
                    }
                });
	}
	
	/**
	 * Creates an empty file at the path if none exists; a failed creation is ignored, and the
	 * download call that follows runs regardless.
	 */
	private static void createFile(String fileName){
		File checkFile = new File(fileName);
		if (!checkFile.exists() || checkFile.isDirectory()) {
			try {
				checkFile.createNewFile();
			} catch (IOException e) {

			}
		}
	}

	/**
	 * Picks one of five per-user cache folders by the extension FileType finds in the URL, and if
	 * the chosen folder is missing, initCreateFolder creates all five. Images, audio and video are
	 * stored under the name MD5Util.generatePassword produces from the whole URL, while documents
	 * and other files keep their original name.
	 */
	public static String getFileCachePath(String url) {
		FileType fileType = new FileType(url);
		String fileName ="";
		if (url.lastIndexOf("/") != -1) {
			 // Without +1 the slash is kept, so fileDir + fileName already has a separator:
			 // x/report.pdf gives the file cache folder followed by /report.pdf.
			 fileName = url.substring(url.lastIndexOf("/"), url.length());
		}else{
			 fileName = url;
		}
        String cachePath = "";
		if (fileType.isImage()) {
			String fileDir = SdcardManager.instance().getImageCache(WiseApplication.getUserId_2());
			File file = new File(fileDir);
			if (!file.exists()) {
				FileManager.instance().initCreateFolder(WiseApplication.getUserId_2());
			}
			cachePath = fileDir + File.separator + MD5Util.generatePassword(url);
		} else if (fileType.isAudio()) {
			String fileDir = SdcardManager.instance().getAudioCache(WiseApplication.getUserId_2());
			File file = new File(fileDir);
			if (!file.exists()) {
				FileManager.instance().initCreateFolder(WiseApplication.getUserId_2());
			}
			cachePath = fileDir + File.separator + MD5Util.generatePassword(url);
		} else if (fileType.isVideo()) {
			String fileDir = SdcardManager.instance().getVideoCache(WiseApplication.getUserId_2());
			File file = new File(fileDir);
			if (!file.exists()) {
				FileManager.instance().initCreateFolder(WiseApplication.getUserId_2());
			}
			cachePath = fileDir + File.separator + MD5Util.generatePassword(url);
		} else if (fileType.isDoc() || fileType.isPdf() || fileType.isTxt() || fileType.isPpt() || fileType.isXls()
				|| fileType.isZip()) {
			String fileDir = SdcardManager.instance().getFileCache(WiseApplication.getUserId_2());
			File file = new File(fileDir);
			if (!file.exists()) {
				FileManager.instance().initCreateFolder(WiseApplication.getUserId_2());
			}
			cachePath = fileDir + fileName;
		} else {
			String fileDir = SdcardManager.instance().getSktCommonCache(WiseApplication.getUserId_2());
			File file = new File(fileDir);
			if (!file.exists()) {
				FileManager.instance().initCreateFolder(WiseApplication.getUserId_2());
			}
			cachePath = fileDir + fileName;
		}
		return cachePath;
	}

	public static boolean isFileDownLoading(String url){
		return FileHttpUtil.getInstance().isDownLoading(url);
	}

	/**
	 * A file counts as cached only when it exists and is longer than 10 bytes, so the empty
	 * placeholder createFile makes before a download does not count.
	 */
	public static boolean isFileCached(String url){
		String path = getFileCachePath(url);
		File localtemp = new File(path);
		return (localtemp.exists() && localtemp.length()>10);
	}

	public static void cancel(String saveFilePath, boolean isUpload){
		FileHttpUtil.getInstance().cancel(saveFilePath,isUpload);
	}
}
