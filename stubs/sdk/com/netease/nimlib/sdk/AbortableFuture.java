// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.AbortableFuture.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    /** Stops the transfer; its callback then reports failure. */
    boolean abort();
}
