// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.InvocationFuture.
package com.netease.nimlib.sdk;

/** The pending result of a service call; the callback runs on the main looper. */
public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
