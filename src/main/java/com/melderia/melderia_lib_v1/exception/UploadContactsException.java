/*
 * Checked exception tagged with NM-1001, the same code LoginException uses; its constructors are
 * protected, so only subclasses or classes in this package can create it.
 */
package com.melderia.melderia_lib_v1.exception;

public class UploadContactsException extends BaseException {
    private static final String FUNCTION_CODE = "NM-1001";

    protected UploadContactsException(Throwable cause) {
        super(cause, FUNCTION_CODE);
    }

    protected UploadContactsException(String message) {
        super(message, FUNCTION_CODE);
    }

    protected UploadContactsException(String message, Throwable cause) {
        super(message, cause, FUNCTION_CODE);
    }
}
