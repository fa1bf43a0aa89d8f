/*
 * Base for checked exceptions that pair a function code with an error message and can dump their
 * cause chain to the Android log or into a string. Subclasses pass a fixed code through one of the
 * three protected constructors. getMessage joins the code and the message with a colon. The print
 * and format methods walk the cause chain and show, for each level, the message, the class and at
 * most four stack frames. They separate levels with SUB_LINE, frame the block with ROOT_LINE and
 * wrap long lines at the width of SUB_LINE.
 */
package com.melderia.melderia_lib_v1.exception;

import android.util.Log;

public abstract class BaseException extends Exception{
    /**
     * 异常情况转换成业务的异常 - 存放错误信息 - 业务异常编码
     */
    private String functionCode = null;


    /**
     * 异常情况转换成业务的异常 - 存放错误信息
     */
    private String errorMessage = null;

    public static final String ROOT_LINE = "===============================================================================================";
    private static final String SUB_LINE = "------------------------------------------------------------------------------------------";
    private static final String FUNCTION_CODE = "Function code : ";
    private static final String ERROR_MESSAGE = "Error message : ";
    private static final String EXCEPTION_CLASS = "Exception     : ";
    private static final String ERROR_PLACE = "Error place   : ";
    private static final String BLANK_TITLE = "                ";
    private static final int ERROR_LENGTH = SUB_LINE.length();
    private static final String TAG = "Netmeeting.BaseException";
    private static final int STACK_TRACE_LEVEL = 4;

    protected BaseException(Throwable cause, final String functionCode) {
        super(cause);
        this.functionCode = functionCode;
        // cause must be non-null because its message is read here; that message may itself be
        // null, which getMessage then shows as "null".
        this.errorMessage = cause.getMessage();
    }

    protected BaseException(String message, String functionCode) {
        super(message);
        this.functionCode = functionCode;
        this.errorMessage = message;
    }

    protected BaseException(String message, Throwable cause, String functionCode) {
        super(message, cause);
        this.functionCode = functionCode;
        this.errorMessage = message;
    }

    @Override
    public String getMessage() {
        // For example, a LoginException built with the message "timeout" returns
        // "NM-1001:timeout".
        return functionCode + ":" + errorMessage;
    }

    public void printErrorMessage(String title) {
        Log.e(TAG, title);
        printErrorMessage();
    }

    public void printErrorMessage() {
        Log.e(TAG, ROOT_LINE);
        Throwable throwable = this;
        while (throwable != null) {
            // Every level prints this exception's own function code, even for causes of other
            // types; at the first level getMessage already contains the code as well.
            printOut(FUNCTION_CODE + functionCode);
            printOut(ERROR_MESSAGE + throwable.getMessage());
            printOut(EXCEPTION_CLASS + throwable.getClass().getName());
            StackTraceElement[] stack = throwable.getStackTrace();
            // At most STACK_TRACE_LEVEL (4) frames are shown, fewer when the trace is shorter.
            int length = (STACK_TRACE_LEVEL> stack.length) ? stack.length : STACK_TRACE_LEVEL;
            for (int i = 0; i < length; i++) {
                printOut(ERROR_PLACE + stack[i].getClassName() + ", line : " + stack[i].getLineNumber());
            }
            throwable = throwable.getCause();
            if (throwable != null) {
                Log.e(TAG, SUB_LINE);
            }
        }
        Log.e(TAG, ROOT_LINE);
    }

    /**
     * Static form for any Throwable: there is no function code line, and a null title is skipped.
     */
    public static void printErrorMessage(String title, Throwable throwable) {
        if (title != null) {
            Log.e(TAG, title);
        }
        Log.e(TAG, ROOT_LINE);
        while (throwable != null) {
            printOut(ERROR_MESSAGE + throwable.getMessage());
            printOut(EXCEPTION_CLASS + throwable.getClass().getName());
            StackTraceElement[] stack = throwable.getStackTrace();
            int length = (STACK_TRACE_LEVEL> stack.length) ? stack.length : STACK_TRACE_LEVEL;
            for (int i = 0; i < length; i++) {
                printOut(ERROR_PLACE + stack[i].getClassName() + ", line : " + stack[i].getLineNumber());
            }
            throwable = throwable.getCause();
            if (throwable != null) {
                Log.e(TAG, SUB_LINE);
            }
        }
        Log.e(TAG, ROOT_LINE);
    }

    public String getErrorMessage() {
        StringBuilder errorBuilder = new StringBuilder();
        errorBuilder.append(ROOT_LINE).append('\n');
        Throwable throwable = this;
        while (throwable != null) {
            // Builds the same report as printErrorMessage() into one string, ending each line with
            // a newline and wrapping long lines with format instead of logging them.
            errorBuilder.append(format(FUNCTION_CODE + functionCode)).append('\n');
            errorBuilder.append(format(ERROR_MESSAGE + throwable.getMessage())).append('\n');
            errorBuilder.append(format(EXCEPTION_CLASS + throwable.getClass().getName())).append('\n');
            StackTraceElement[] stack = throwable.getStackTrace();
            int length = (STACK_TRACE_LEVEL> stack.length) ? stack.length : STACK_TRACE_LEVEL;
            for (int i = 0; i < length; i++) {
                errorBuilder.append(format(ERROR_PLACE + stack[i].getClassName()+ " ,line : " + stack[i].getLineNumber())).append('\n');
            }
            throwable = throwable.getCause();
            if (throwable != null) {
                errorBuilder.append(SUB_LINE).append('\n');
            }
        }
        errorBuilder.append(ROOT_LINE).append('\n');
        return errorBuilder.toString();
    }

    public static String getErrorMessage(String title, Throwable throwable) {
        StringBuilder errorBuilder = new StringBuilder();
        if (title != null) {
            errorBuilder.append(title).append('\n');
        }
        errorBuilder.append(ROOT_LINE).append('\n');
        while (throwable != null) {
            errorBuilder.append(format(ERROR_MESSAGE + throwable.getMessage())).append('\n');
            errorBuilder.append(format(EXCEPTION_CLASS + throwable.getClass().getName())).append('\n');
            StackTraceElement[] stack = throwable.getStackTrace();
            int length = (STACK_TRACE_LEVEL> stack.length) ? stack.length : STACK_TRACE_LEVEL;
            for (int i = 0; i < length; i++) {
                errorBuilder.append(format(ERROR_PLACE + stack[i].getClassName()+ " ,line : " + stack[i].getLineNumber())).append('\n');
            }
            throwable = throwable.getCause();
            if (throwable != null) {
                errorBuilder.append(SUB_LINE).append('\n');
            }
        }
        errorBuilder.append(ROOT_LINE).append('\n');
        return errorBuilder.toString();
    }

    private static void printOut(String error) {
        // Logs ERROR_LENGTH characters at a time; each remainder is prefixed with BLANK_TITLE so
        // continuation lines are indented, and the loop stops once the rest fits.
        while (error.length() > ERROR_LENGTH) {
            Log.e(TAG, error.substring(0, ERROR_LENGTH));
            error = BLANK_TITLE + error.substring(ERROR_LENGTH);
        }
        Log.e(TAG, error);
    }

    private static String format(String error) {
        StringBuilder errorBuilder = new StringBuilder();
        // Same wrapping as printOut, but the chunks are joined with newlines into one string.
        while (error.length() > ERROR_LENGTH) {
            errorBuilder.append(error.substring(0, ERROR_LENGTH));
            errorBuilder.append('\n');
            error = BLANK_TITLE + error.substring(ERROR_LENGTH);
        }
        errorBuilder.append(error);
        return errorBuilder.toString();
    }
}
