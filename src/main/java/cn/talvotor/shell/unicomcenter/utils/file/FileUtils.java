package cn.talvotor.shell.unicomcenter.utils.file;

import java.io.File;

/**
 * 文件大小与重命名
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * 文件的字节数；目录为其中所有文件之和；不存在时为0
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * 把 filePath 的文件改名为同目录下的 newName；文件不存在、新名字已被占用或改名失败时为false，
     * 新名字与原名相同时为true
     */
    public static boolean renameFile(String filePath, String newName) {
        if (filePath == null || newName == null) {
            return false;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        File target = new File(file.getParentFile(), newName);
        if (target.getAbsolutePath().equals(file.getAbsolutePath())) {
            return true;
        }
        if (target.exists()) {
            return false;
        }
        return file.renameTo(target);
    }
}
