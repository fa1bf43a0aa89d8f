/*
 * Receives one request outcome: the response text on success, or a failure message.
 */
package com.melderia.melderia_lib_v1.net;

public interface OkHttpResultListener {

    void onSuccess(String result);

    void onFail(String message);
}
