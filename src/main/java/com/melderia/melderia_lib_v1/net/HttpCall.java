/*
 * Sends one OkHttp request asynchronously and reports the outcome to an OkHttpResultListener.
 * execute reads the whole response body as text and posts success or failure to the main thread
 * through HttpHandler. executeFile streams the body into a file and posts integer percentage
 * progress to an HttpProgressListener. Both methods use the caller's client when given, or else a
 * new client from OKHttpClientManager.
 */
package com.melderia.melderia_lib_v1.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpCall {

    /**
     * The request both methods enqueue; each call to execute or executeFile starts a separate
     * OkHttp call for it.
     */
    private Request mRequest;

    private OkHttpResultListener mHttpResult;

    public HttpCall(Request request, OkHttpResultListener httpResult) {
        mRequest = request;
        mHttpResult = httpResult;
    }

    /**
     * A null client means a fresh client is built for this call, with its own five-thread
     * dispatcher pool.
     */
    public void execute(OkHttpClient httpClient) {
        OkHttpClient client;
        if (httpClient == null) {
            client = OKHttpClientManager.initOkHttpClient();
        } else {
            client = httpClient;
        }
        // enqueue returns at once, and OkHttp runs these callbacks on its dispatcher thread, so
        // listener calls are posted to the main-thread handler.
        client.newCall(mRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                HttpHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // The same fixed message is sent whatever the IOException was.
                        mHttpResult.onFail("请求失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String text = null;
                try {
                    // A non-2xx status leaves text null, so it is reported below as a failure.
                    if (response.isSuccessful()) {
                        // The whole body is read into one string here, before posting.
                        text = response.body().string();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closing in finally releases the connection even when reading the body
                    // throws.
                    response.close();
                }
                // The body is copied into a final local so the posted Runnable can capture it.
                final String body = text;
                HttpHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // A null body covers both an unsuccessful status and a failed read.
                        if (body != null) {
                            mHttpResult.onSuccess(body);
                        } else {
                            mHttpResult.onFail("请求失败");
                        }
                    }
                });
            }
        });
    }

    public void executeFile(final String filePath, final HttpProgressListener listener, OkHttpClient httpClient) {
        OkHttpClient client;
        if (httpClient == null) {
            client = OKHttpClientManager.initOkHttpClient();
        } else {
            client = httpClient;
        }
        client.newCall(mRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Unlike execute, this failure reaches the listener on the OkHttp callback thread
                // and is not posted to the main thread.
                mHttpResult.onFail("下载文件失败");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    mHttpResult.onFail("下载文件失败");
                    return;
                }
                byte[] buf = new byte[2048];
                FileOutputStream fileOutputStream = null;
                try {
                    InputStream inputStream = response.body().byteStream();
                    // contentLength is -1 when the server does not send a length.
                    final long total = response.body().contentLength();
                    File file1 = new File(filePath);
                    fileOutputStream = new FileOutputStream(file1);
                    long sum = 0;
                    int len;
                    while ((len = inputStream.read(buf)) != -1) {
                        fileOutputStream.write(buf, 0, len);
                        sum += len;
                        // With an unknown or zero length, progress is skipped to avoid dividing by
                        // zero, and the download still continues.
                        if (total <= 0) {
                            continue;
                        }
                        // For example, 1024 of 4096 bytes gives 0.25 * 100 = 25.
                        final int progress = (int) (sum * 1.0f / total * 100);
                        // 下载中，通知进度
                        HttpHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                listener.downloadProgress(progress);
                            }
                        });
                    }
                    // The finally block closes the stream again and ignores any IOException from
                    // that second close.
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // An error while opening, reading or writing is reported here, and any bytes
                    // already written stay in the file at filePath.
                    mHttpResult.onFail("下载文件失败");
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    response.close();
                }
            }
        });
    }
}
