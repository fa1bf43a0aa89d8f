/*
 * Progress callbacks; executeFile calls only downloadProgress, with a 0–100 percentage.
 */
package com.melderia.melderia_lib_v1.net;

public interface HttpProgressListener {
    void uploadProgress(long progress, long total, boolean done);

    void downloadProgress(int progress);
}
