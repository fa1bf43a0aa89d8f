package cn.talvotor.shell.unicomcenter.utils;

import android.content.Context;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 调试时捕获未处理的异常：把设备信息与堆栈追加到日志文件 "crash.log"，再交给原来的处理器
 */
public class CatchCrashUtils implements Thread.UncaughtExceptionHandler {

    static final String CRASH_LOG_FILE_NAME = "crash.log";

    private static CatchCrashUtils instance;

    private Context mContext;

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CatchCrashUtils() {
    }

    public static synchronized CatchCrashUtils getInstance() {
        if (instance == null) {
            instance = new CatchCrashUtils();
        }
        return instance;
    }

    /**
     * 安装为默认的异常处理器；重复调用时保留第一次记下的原处理器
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
        try {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            printWriter.println("package: " + (mContext == null ? "" : mContext.getPackageName()));
            printWriter.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", sdk " + Build.VERSION.SDK_INT);
            printWriter.println("thread: " + thread.getName());
            ex.printStackTrace(printWriter);
            printWriter.close();
            SaveLogUtils.saveLogInFile(CRASH_LOG_FILE_NAME, ex.getClass().getName(), writer.toString());
        } catch (Throwable e) {
            // Writing the log must never hide the original crash.
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
