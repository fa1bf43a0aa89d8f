package com.melderia.melderia_lib_v1.compression;

import java.io.File;

/**
 * Callbacks for one compression run. Success delivers the resulting file, and failure delivers the
 * cause.
 */
public interface OnCompressListener {


    /**
     * Fired when the compression is started, override to handle in your own code
     */
    void onStart();

    /**
     * Fired when a compression returns successfully, override to handle in your own code
     */
    void onSuccess(File file);

    /**
     * Fired when a compression fails to complete, override to handle in your own code
     */
    void onError(Throwable e);
}
