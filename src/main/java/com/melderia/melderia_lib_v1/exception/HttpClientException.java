/*
 * Checked exception tagged with function code O-1001, carrying a message and optionally a cause.
 */
package com.melderia.melderia_lib_v1.exception;

public class HttpClientException extends BaseException{

    private static final String FUNCTION_CODE = "O-1001";

    public HttpClientException(String message) {
        super(message, FUNCTION_CODE);
    }

    public HttpClientException(String message, Throwable cause) {
        super(message, cause, FUNCTION_CODE);
    }
}
