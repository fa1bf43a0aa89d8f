package com.melderia.melderia_lib_v1.exception;

import android.content.Context;
import android.os.Build;

import com.melderia.melderia_lib_v1.device.DeviceUtil;
import com.melderia.melderia_lib_v1.util.SaveLog;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Process-wide handler for uncaught exceptions. It appends the device details and the stack trace
 * to the CRASH log through SaveLog, then hands the exception on to the handler that was installed
 * before (on Android the runtime's, which ends the process as usual).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;

    private Context mContext;

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    protected CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Installs this handler. A second call keeps the first saved handler, so the chain never
     * points back at itself.
     */
    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            mDefaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashInfo(thread, ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // Only a bare JVM has no handler before this one; it prints, as Java does by default.
            System.err.print("Exception in thread \"" + thread.getName() + "\" ");
            ex.printStackTrace();
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) {
        try {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            printWriter.println(appLine(mContext));
            printWriter.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", sdk " + Build.VERSION.SDK_INT);
            printWriter.println("thread: " + thread.getName());
            ex.printStackTrace(printWriter);
            printWriter.close();
            saveLog(ex.getClass().getName(), writer.toString());
        } catch (Throwable e) {
            // Writing the log must never hide the original crash.
        }
    }

    /** First line of an entry: the app's version. */
    protected String appLine(Context context) {
        return "version: " + (context == null ? "" : DeviceUtil.getVersionName(context));
    }

    /** Appends the entry to the log file "CRASH" (SaveLog's folder). */
    protected void saveLog(String title, String text) {
        SaveLog.saveLogInFile("CRASH", title, text);
    }
}
