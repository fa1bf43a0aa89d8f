// Part of the stand-in for the NetEase IM SDK: the result object behind InvocationFuture and AbortableFuture.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

/** Completed from any thread; the callback runs once, on the main looper, whether set before or after completion. */
public class Future<T> implements AbortableFuture<T> {
    private RequestCallback<T> callback;
    private boolean done;
    private boolean delivered;
    private T result;
    private int code = 200;
    private Throwable error;
    volatile boolean aborted;

    @Override
    public synchronized void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
        if (done) {
            deliverLater();
        }
    }

    @Override
    public boolean abort() {
        aborted = true;
        return true;
    }

    public boolean isAborted() {
        return aborted;
    }

    public void success(T value) {
        finish(200, value, null);
    }

    public void fail(int failCode) {
        finish(failCode, null, null);
    }

    public void exception(Throwable t) {
        finish(-1, null, t);
    }

    private synchronized void finish(int c, T value, Throwable t) {
        if (done) {
            return;
        }
        done = true;
        code = c;
        result = value;
        error = t;
        if (callback != null) {
            deliverLater();
        }
    }

    private void deliverLater() {
        Core.post(new Runnable() {
            @Override
            public void run() {
                RequestCallback<T> cb;
                synchronized (Future.this) {
                    if (delivered || callback == null) {
                        return;
                    }
                    delivered = true;
                    cb = callback;
                }
                if (error != null) {
                    cb.onException(error);
                } else if (code == 200) {
                    cb.onSuccess(result);
                } else {
                    cb.onFailed(code);
                }
            }
        });
    }
}
