// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.Observer.
package com.netease.nimlib.sdk;

import java.io.Serializable;

/** Receives one kind of SDK event; events are delivered on the main looper. */
public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
