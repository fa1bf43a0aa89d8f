/*
 * Checked exception tagged with function code NM-1001, built from a cause, a message or both; with
 * only a cause, the cause's message becomes the error text.
 */
package com.melderia.melderia_lib_v1.exception;

public class LoginException extends BaseException  {
    private static final String FUNCTION_CODE = "NM-1001";

    public LoginException(Throwable cause) {
        super(cause, FUNCTION_CODE);
    }

    public LoginException(String message) {
        super(message, FUNCTION_CODE);
    }

    public LoginException(String message, Throwable cause) {
        super(message, cause, FUNCTION_CODE);
    }
}
