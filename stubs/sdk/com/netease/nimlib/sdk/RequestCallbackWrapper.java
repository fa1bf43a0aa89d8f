// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.RequestCallbackWrapper.
package com.netease.nimlib.sdk;

/** Folds the three outcomes into one call: code 200 on success, the failure code, or 1000 for an exception. */
public abstract class RequestCallbackWrapper<T> implements RequestCallback<T> {
    public abstract void onResult(int code, T result, Throwable exception);

    @Override
    public void onSuccess(T param) {
        onResult(200, param, null);
    }

    @Override
    public void onFailed(int code) {
        onResult(code, null, null);
    }

    @Override
    public void onException(Throwable exception) {
        onResult(1000, null, exception);
    }
}
