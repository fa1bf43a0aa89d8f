/*
 * Appends timestamped log entries to a text file in the cache directory given by SdcardManager.
 * Both public helpers write to the same handle_log_file.txt through saveLogInFile. Any exception
 * is caught and printed through DebugUtil, so callers never receive one.
 */
package cn.talvotor.shell.unicomcenter.utils;

import cn.talvotor.shell.unicomcenter.utils.file.FileManager;
import cn.talvotor.shell.unicomcenter.utils.file.SdcardManager;

import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveLogUtils {

    private static final String HANDLE_LOG_FILE_NAME = "handle_log_file.txt";

    private static DateFormat formatter = new SimpleDateFormat(
            "yyyy-MM-dd HH-mm-ss");

    /**
     * 保存对记录进行处理的日志
     *
     * @param className
     * @param info
     */
    public static void saveHandleLog(String className, String info) {
        saveLogInFile(HANDLE_LOG_FILE_NAME, className, info);
    }

    /**
     * 保存一些通用的日志到日志文件
     * @param className
     * @param info
     */
    public static void saveCommonLog(String className, String info){
        saveLogInFile(HANDLE_LOG_FILE_NAME, className, info);
    }

    /**
     * 保存日志信息到指定的文件
     * @param fileName
     * @param className
     * @param info
     */
    public static void saveLogInFile(String fileName, String className, String info) {
        try {
            String time = formatter.format(new Date());

            String file_dir = SdcardManager.instance()
                    .getFileCache();
            File file = FileManager.instance().createFileByFullPath(
                    file_dir + "/" + fileName);

            // Opened in append mode, so entries build up across calls instead of replacing the
            // file.
            FileOutputStream fos = new FileOutputStream(file, true);

            StringBuilder sb = new StringBuilder();
            sb.append(time);
            sb.append(" ");
            sb.append(className);
            sb.append("\n");

            // Indents the info line under the class name. The loop runs time.length() + 1 times,
            // so a 19-character timestamp gets 20 spaces, matching the timestamp plus the space
            // written before className.
            for (int i = 0; i <= time.length(); i++) {
                sb.append(" ");
            }

            sb.append(info);
            sb.append("\n");

            try {
                fos.write(sb.toString().getBytes());
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            DebugUtil.print_e("SAVE_LOG_UTILS", "an error occured while writing file... :" + e.toString());
        }
    }
}
