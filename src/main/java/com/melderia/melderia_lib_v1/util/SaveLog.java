/*
 * Appends text to files in a MELDERIA-STACK-LOG folder under the external storage root, opening
 * the file in append mode on each call. saveLogInFile writes a timestamp and class name, then the
 * info on an indented second line. saveDebugLog, called by DebugUtil, writes one timestamped line
 * with its tag. Both get their file through createFileByFullPath, which makes missing folders
 * first.
 */
package com.melderia.melderia_lib_v1.util;

import android.app.Activity;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.melderia.melderia_lib_v1.app.ActivityManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Appends text logs under MELDERIA-STACK-LOG in external storage. Write errors are only logged to
 * logcat, never thrown.
 */
public class SaveLog {

    /**
     * The pattern puts hyphens between hour, minute and second, and the class shares this one
     * formatter.
     */
    private static DateFormat formatter = new SimpleDateFormat(
            "yyyy-MM-dd HH-mm-ss");

    public static void saveLogInFile(String fileName, String className, String info) {
        try {
            String time = formatter.format(new Date());
            String file_dir = Environment.getExternalStorageDirectory().getPath() + "/MELDERIA-STACK-LOG";
            File file = createFileByFullPath(file_dir + "/" + fileName);
            // true opens the file for appending, so earlier entries are kept.
            FileOutputStream fos = new FileOutputStream(file, true);
            StringBuilder sb = new StringBuilder();
            sb.append(time).append(" ").append(className).append("\n");// time +
            // className
            for (int i = 0; i <= time.length(); i++) {
                sb.append(" ");
            }
            sb.append(info).append("\n");// info
            try {
                // getBytes uses the platform default charset.
                fos.write(sb.toString().getBytes());
            } finally {
                // The inner finally closes the stream even if write throws; the outer catch then
                // logs the error.
                fos.close();
            }
        } catch (Exception e) {
            Log.i("SAVE_LOG_UTILS",
                    "an error occured while writing file... :" + e.toString());
        }
    }

    public static void saveDebugLog(String fileName, String tag, String log) {
        // 仅在有当前Activity且已授予READ_CONTACTS权限时写入
        Activity current = ActivityManager.getScreenManager().currentActivity();
        if (current == null) return;
        // 0 is PackageManager.PERMISSION_GRANTED.
        if (ContextCompat.checkSelfPermission(current, "android.permission.READ_CONTACTS") == 0) {
            try {
                String time = formatter.format(new Date());
                String file_dir = Environment.getExternalStorageDirectory().getPath() + "/MELDERIA-STACK-LOG";
                File file = createFileByFullPath(file_dir + "/" + fileName);
                FileOutputStream fos = new FileOutputStream(file, true);
                StringBuilder sb = new StringBuilder();
                // Each entry is one line shaped as time:[tag]log.
                sb.append(time).append(":[").append(tag).append("]").append(log).append("\n");// info
                try {
                    fos.write(sb.toString().getBytes());
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
                Log.i("SAVE_LOG_UTILS", "an error occured while writing file... :" + e.toString());
            }
        }
    }

    /**
     * Makes the parent folders from the text before the last '/'. A failure in createNewFile is
     * ignored, so the caller's FileOutputStream open raises any real problem, and the caller's
     * catch handles it.
     */
    private static File createFileByFullPath(String fileName) {
        File file = new File(fileName);
        if (!file.exists()) {
            if (fileName.contains("/")) {
                int lastIndex = fileName.lastIndexOf("/");
                File filePath = new File(fileName.substring(0, lastIndex));
                filePath.mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
            }
        }
        return file;
    }
}
