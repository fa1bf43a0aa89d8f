/*
 * Uploads a file as a multipart POST and downloads a file to disk over the shared OkHttp client,
 * passing results and progress back on the main thread through HttpHandler. Each running call is
 * stored in mCallMap under the URL prefixed with an upload or download marker, which lets cancel
 * and isDownLoading find it. The OkHttp callbacks remove the entry when a call ends. Because the
 * key is only the URL, starting a second transfer of the same URL replaces the first entry.
 */
package cn.talvotor.shell.unicomcenter.utils.asyncokhttp;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;

import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class FileHttpUtil {

	/**
	 * Entries are removed both on OkHttp dispatcher threads and on the main thread, while cancel
	 * and isDownLoading read it from the caller's thread.
	 */
	private ConcurrentHashMap<String, Call> mCallMap = new ConcurrentHashMap<>();	// Call集合，用于取消
	private static FileHttpUtil mFileUtil;

	private FileHttpUtil() {

	}

	/**
	 * Creates the single instance on first use.
	 */
	public static FileHttpUtil getInstance() {
		if (mFileUtil == null) {
			mFileUtil = new FileHttpUtil();
		}
		return mFileUtil;
	}

	/**
	 * 上传
	 *
	 * @param filePath     文件路径
	 * @param fileName     文件名
	 * @param params       上传文件之外的参数
	 */
	public void uploadFile(
			final Context activity, final String url,
			final String filePath, String fileName, final HashMap<String, String> params,
			final OkHttpResponseListener callback, final UploadProgressListener listener) {
		final OkHttpClient okHttpClient = RetrofitUtil.getClient();
		final File file = new File(filePath);
		// File.length() also returns 0 for a file that does not exist, so a missing path fails
		// here too. It is reported through both the callback and a toast, and no request is sent.
		if (file.length() <= 0) {
			callback.onFail("上传文件有误，文件大小为0");
			DialogUtil.showToast(activity, "上传文件有误，文件大小为0");
			return;
		} else {
			// Used only when no progress listener is given.
			RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
			MultipartBody.Builder builder = new MultipartBody.Builder();
			builder.setType(MultipartBody.FORM);
			// With null params the form holds only the file part.
			if (params != null) {
				DebugUtil.print_d("####################################################################");
				DebugUtil.print_d("|  " + url);
				DebugUtil.print_d("####################################################################");
				for (Map.Entry<String, String> entry : params.entrySet()) {
					String keyString = entry.getKey().toString();
					String value = entry.getValue().toString();
					builder.addFormDataPart(keyString, value);
					DebugUtil.print_d("|  " + keyString + "=" + value);//打印参数
				}
				DebugUtil.print_d("####################################################################");
			}

			// With a listener, the file part streams through createCustomRequestBody so that
			// upload progress can be reported. That part is labelled with MultipartBody.FORM as
			// its type.
			if (listener != null) {
				String fileKey = "file";
				builder.addFormDataPart(fileKey, fileName, createCustomRequestBody(MultipartBody.FORM, file, listener));
				DebugUtil.print_d("|  " + file);//打印参数
				DebugUtil.print_d("####################################################################");
			} else {
				builder.addFormDataPart("file", fileName, fileBody);
			}

			//拼接参数结束
			MultipartBody requestBody = builder.build();
			Request request = new Request.Builder()
					.url(url)
					.post(requestBody)
					.build();

			final Call call = okHttpClient.newCall(request);
			// Same key format that cancel builds for uploads.
			mCallMap.put("%#upload%#" + url, call);

			// 回调监听
			final Handler handler = HttpHandler.getInstance();
			// enqueue runs the call on a dispatcher thread, so every listener call is posted to
			// the main-thread handler.
			call.enqueue(new Callback() {

				@Override
				public void onFailure(Call failedCall, final IOException e) {
					// OkHttp also lands here when the call is cancelled, so a cancelled upload
					// still reaches onFail with the network message.
					mCallMap.remove("%#upload%#" + url);
					handler.post(new Runnable() {

						@Override
						public void run() {
							e.printStackTrace();
							callback.onFail("您的网络出现问题，请检查网络设置");
						}
					});
				}

				@Override
				public void onResponse(Call responseCall, final Response response) throws IOException {
					if (response.isSuccessful()) {
						// The body is read here on the background thread because string() does I/O
						// and closes the body, leaving only the text for the main thread.
						final String result = response.body().string();
						handler.post(new Runnable() {

							@Override
							public void run() {
								try {
									DebugUtil.print_d("**************************************************************");
									DebugUtil.print_d("|  " + url);
									DebugUtil.print_d("**************************************************************");
									DebugUtil.print_d("|  " + result);
									DebugUtil.print_d("**************************************************************");
									callback.onSuccess(result);
									// On success the upload entry leaves the map after
									// onSuccess returns.
									mCallMap.remove("%#upload%#" + url);
								} catch (Exception e) {
									callback.onFail("您的网络出现问题，请检查网络设置");
								}
							}
						});
					} else {
						mCallMap.remove("%#upload%#" + url);
						// The unread body is closed so its connection is released.
						response.body().close();
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								// message() is the HTTP reason phrase of the failed response.
								callback.onFail(response.message());
							}
						});
					}
				}


			});
		}
	}

	/**
	 * 生成进度条的上传RequestBody
	 *
	 * @param contentType 类型
	 * @param file        文件
	 * @param listener    监听
	 * @return RequestBody对象
	 */
	public RequestBody createCustomRequestBody(final MediaType contentType, final File file, final UploadProgressListener listener) {
		// Streams the file into the request in reads of at most 2048 bytes. After each write it
		// posts the bytes still to send. For example, a 5000-byte file read in full chunks reports
		// 2952, 904 and then 0, and done is true only on that last report.
		return new RequestBody() {

			@Override
			public MediaType contentType() {
				return contentType;
			}

			@Override
			public long contentLength() {
				return file.length();
			}

			@Override
			public void writeTo(BufferedSink sink) throws IOException {
				Source source = null;
				try {
					source = Okio.source(file);
					Buffer buf = new Buffer();
					Long remaining = contentLength();    //剩余字节大小
					for (long readCount; (readCount = source.read(buf, 2048)) != -1; ) {
						sink.write(buf, readCount);            //写入缓冲区
						remaining -= readCount;
						// A final copy is needed for the Runnable to capture the value at this
						// point in the loop.
						final long remainResult = remaining;
						HttpHandler.getInstance().post(new Runnable() {

							@Override
							public void run() {
								listener.onProgress(contentLength(), remainResult, remainResult == 0);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Every failure, including an IOException from the read, is rethrown as an
					// IOException, so OkHttp treats it as a failed upload.
					throw new IOException(e);
				} finally {
					if (source != null) {
						source.close();
					}
				}
			}
		};
	}


	/**
	 * 文件下载
	 */
	public void downloadFile(final Activity activity, final String fileUrl, final String filePath, final ProgressListener listener) {
		// Setting Accept-Encoding to identity asks for an uncompressed body. OkHttp also skips
		// transparent decompression when this header is set by hand, so contentLength matches the
		// bytes written to disk.
		OkHttpClient okHttpClient = RetrofitUtil.getClient();
		Request request = new Request.Builder()
				.url(fileUrl).addHeader("Connection", "close")
				.addHeader("Accept-Encoding", "identity").build();
		// Completion has no callback of its own: listeners learn of it from onProgress(100).
		final Call call = okHttpClient.newCall(request);
		// 保存call，用于取消
		mCallMap.put("%#download%#" + fileUrl, call);
		final Handler handler = HttpHandler.getInstance();
		DebugUtil.print_e("begain--" + fileUrl);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				DebugUtil.print_v("下载文件失败");
				File file = new File(filePath);
				if (file.exists()) {
					// A partial file is deleted on any failure, including a cancel through
					// cancel().
					file.delete();
				}
				DebugUtil.print_e(" onFailure remove：" + fileUrl);
				mCallMap.remove("%#download%#" + fileUrl);
				handler.post(new Runnable() {

					@Override
					public void run() {
						listener.onFailed(e.getMessage());
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				InputStream is = null;
				byte[] buf = new byte[2048];
				int len;
				FileOutputStream fos = null;
				File saveFile = null;
				long sum = 0;
				int lProgress = 0;
				// The server's reason phrase is copied before the body is closed, then passed to
				// onFailed.
				if (!response.isSuccessful()) {
					final String message = response.message();
					response.body().close();
					mCallMap.remove("%#download%#" + fileUrl);
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFailed(message);
						}
					});
					return;
				}
				try {
					is = response.body().byteStream();
					// contentLength is -1 when the server sends no length.
					long total = response.body().contentLength();
					saveFile = new File(filePath);
					fos = new FileOutputStream(saveFile);
					while ((len = is.read(buf)) != -1) {
						// The activity must be non-null and not finishing. Otherwise the else
						// branch deletes the partial file and stops without calling the listener,
						// so a null activity discards the download at the first chunk.
						if (activity != null && !activity.isFinishing()) {
							fos.write(buf, 0, len);
							sum += len;
							// Example: with total 10000 and sum 2048, progress is 20. The handler
							// is posted only when the whole percent changes, and never when total
							// is not positive. That guard also avoids the negative values that an
							// unknown length of -1 would give.
							final int progress = (int) (sum * 1.0f / total * 100);
							if (total > 0 && progress != lProgress) {
								lProgress = progress;
								handler.post(new Runnable() {
									@Override
									public void run() {
										listener.onProgress(progress);
									}
								});
							}
						} else {
							File file = new File(filePath);
							if (file.exists()) {
								file.delete();
							}
							break;
						}
					}
					// Without a content length the finished read is the only sign of completion.
					if (total < 0 && activity != null && !activity.isFinishing()) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.onProgress(100);
							}
						});
					}
				} catch (final IOException e) {
					// The file is deleted before onFailed is posted, so the listener never sees a
					// half-written file.
					if (saveFile.exists()) {
						saveFile.delete();
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFailed(e.getMessage());
						}
					});
					DebugUtil.print_e("IOException：" + e.getMessage());
				} finally {
					if (fos != null) {
						// Runs on success, abort and failure, so both streams are closed on every
						// path out of the try.
						fos.flush();
						fos.close();
					}
					if (is != null) {
						is.close();
					}
				}
				// Removed after normal completion and after an aborted loop alike, so
				// isDownLoading turns false once writing stops.
				mCallMap.remove("%#download%#" + fileUrl);
			}

		});
	}

	/**
	 * 取消
	 *
	 * @param url      链接
	 * @param isUpload 是否是上传
	 */
	public void cancel(String url, boolean isUpload) {
		// Rebuilds the key that uploadFile and downloadFile store. Cancelling also triggers
		// onFailure, which removes the same key again with no effect.
		String key;
		if (isUpload) {
			key = "%#upload%#" + url;
		} else {
			key = "%#download%#" + url;
		}
		Call pCall = mCallMap.get(key);
		if (pCall != null) {
			pCall.cancel();
			mCallMap.remove(key);
		}
	}

	// 是否正在下载
	public boolean isDownLoading(String pFileUrl) {
		// Returns true from enqueue until a callback or cancel removes the entry.
		return mCallMap.containsKey("%#download%#" + pFileUrl);
	}

	/**
	 * Called on the main thread after each chunk that createCustomRequestBody writes.
	 */
	public interface UploadProgressListener {
		/**
		 * RequestBody回调
		 *
		 * @param totalSize    总大小
		 * @param remainingLen 剩余大小
		 * @param done         是否上传完
		 */
		void onProgress(long totalSize, long remainingLen, boolean done);
	}

	/**
	 * onProgress receives whole percents from 0 to 100. onFailed receives an exception message or
	 * the HTTP reason phrase.
	 */
	public interface ProgressListener {
		void onProgress(int progress);

		void onFailed(String ex);

	}
}
