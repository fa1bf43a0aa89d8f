package cn.talvotor.shell.unicomcenter.utils;

import android.content.Context;

import com.melderia.melderia_lib_v1.exception.CrashHandler;

/**
 * 调试时捕获未处理的异常：把包名、设备信息与堆栈追加到日志文件 "crash.log"，再交给原来的处理器
 * （其余同 CrashHandler）
 */
public class CatchCrashUtils extends CrashHandler {

    static final String CRASH_LOG_FILE_NAME = "crash.log";

    private static CatchCrashUtils instance;

    private CatchCrashUtils() {
    }

    public static synchronized CatchCrashUtils getInstance() {
        if (instance == null) {
            instance = new CatchCrashUtils();
        }
        return instance;
    }

    @Override
    protected String appLine(Context context) {
        return "package: " + (context == null ? "" : context.getPackageName());
    }

    @Override
    protected void saveLog(String title, String text) {
        SaveLogUtils.saveLogInFile(CRASH_LOG_FILE_NAME, title, text);
    }
}
