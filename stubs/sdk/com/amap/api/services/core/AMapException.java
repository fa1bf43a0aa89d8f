// Stand-in for AMap search SDK's AMapException: the search's answer codes.
package com.amap.api.services.core;

public class AMapException extends Exception {
    /** The code of an answer (an empty one too). */
    public static final int CODE_AMAP_SUCCESS = 1000;
    /** The code when the service can't be reached. */
    public static final int CODE_AMAP_CLIENT_NETWORK_EXCEPTION = 1804;

    public AMapException(String message) {
        super(message);
    }
}
