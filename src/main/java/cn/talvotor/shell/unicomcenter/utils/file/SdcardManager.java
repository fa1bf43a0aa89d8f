/*
 * Builds per-user cache directory paths as strings, checks whether a cached file exists, and
 * checks free space on external storage. Every path starts from getSdcardPath, which appends
 * "/SKT/" and a user id to a base. That base is the external storage root, else the first mounted
 * volume found through StorageManager, else the app's internal files directory. The typed getters
 * then add a subfolder such as IMAGE or FILE and an optional child name. Getters without a user id
 * use WiseApplication.getUserId_2(), and nothing here creates directories before returning a path.
 */
package cn.talvotor.shell.unicomcenter.utils.file;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import cn.talvotor.shell.skt.utils.CommonUtils;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;

import com.melderia.melderia_lib_v1.app.AppMainForMelderia;

import java.io.File;
import java.lang.reflect.Method;

public class SdcardManager {
    /**
     * Public, and created lazily by instance(). The class has no instance state, so separate
     * instances return the same paths.
     */
    public static SdcardManager mSdcardManager;
    /**
     * Ends with "/", so base paths read root + "/SKT/" + userId; getImageLoaderCache relies on
     * this trailing slash.
     */
    public static final String SKT_CACHE_PATH = "/SKT/";
    /**
     * getImageCache, getAudioCache, getVideoCache and getLocationImgCache write their folder names
     * inline rather than reading these constants. Changing a constant alone does not move those
     * folders. FILE and COMMON are read from their constants.
     */
    public static final String IMAGE_CACHE_PATH = "IMAGE";
    public static final String FILE_CACHE_PATH = "FILE";
    public static final String AUDIO_CACHE_PATH = "AUDIO";
    public static final String VIDEO_CACHE_PATH = "VIDEO";
    public static final String LOCATION_CACHE_PATH = "LOCATION";
    public static final String SKT_COMMON_CACHE_PATH = "COMMON";
    public static final String IMAGE_LOADER_CACHE = "IMAGE_LOADER";
    public static final String FAIL_LOG = "LOGDIR";

    public static SdcardManager instance() {
        if (mSdcardManager == null) {
            mSdcardManager = new SdcardManager();
        }
        return mSdcardManager;
    }

    /**
     * 判断SDCard是否存在
     */
    public boolean isExitsSdcard() {
        // Only MEDIA_MOUNTED counts. Read-only or shared storage is treated as absent, which sends
        // getSdcardPath to its fallbacks.
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Inside this class FileType means this enum, not the same-package FileType class that
     * OpenFile uses.
     */
    public enum FileType {
        IMAGE, AUDIO, VIDEO, FILE, LOCATION, AVChatType
    }

    public String getImageCache() {
        return getImageCache(WiseApplication.getUserId_2());
    }

    public String getImageCacheWithChildPath(String name) {
        return getImageCache(WiseApplication.getUserId_2(), name);
    }

    public String getImageCache(String userId) {
        return getImageCache(userId, "");
    }

    /**
     * A null or empty name yields the folder itself. With root R and user "u1" this gives R +
     * "/SKT/u1/IMAGE"; with name "a.jpg" it gives R + "/SKT/u1/IMAGE/a.jpg". The other typed
     * getters follow the same pattern.
     */
    public String getImageCache(String userId, String name) {
        if (TextUtils.isEmpty(name)) {
            return getSdcardPath(userId) + "/" + "IMAGE";
        }
        return getSdcardPath(userId) + "/" + "IMAGE" + "/" + name;
    }

    public String getLogPath() {
        // FAIL_LOG fills the user-id slot, so logs go to base + "/SKT/LOGDIR", one folder shared
        // by all users.
        return getSdcardPath(FAIL_LOG);
    }

    public String getAudioCache() {
        return getAudioCache(WiseApplication.getUserId_2());
    }

    public String getAudioCacheWithChildPath(String name) {
        return getAudioCache(WiseApplication.getUserId_2(), name);
    }

    public String getAudioCache(String userId) {
        return getAudioCache(userId, "");
    }

    public String getAudioCache(String userId, String name) {
        if (TextUtils.isEmpty(name)) {
            return getSdcardPath(userId) + "/" + "AUDIO";
        }
        return getSdcardPath(userId) + "/" + "AUDIO" + "/" + name;
    }

    public String getVideoCache() {
        return getVideoCache(WiseApplication.getUserId_2());
    }

    public String getVideoCacheWithChildPath(String name) {
        return getVideoCache(WiseApplication.getUserId_2(), name);
    }

    public String getLocationImgCache() {
        return getLocationImgCache(WiseApplication.getUserId_2());
    }

    public String getVideoCache(String userId) {
        return getVideoCache(userId, "");
    }

    public String getLocationImgCache(String userId) {
        return getLocationImgCache(userId, "");
    }

    public String getVideoCache(String userId, String name) {
        if (TextUtils.isEmpty(name)) {
            return getSdcardPath(userId) + "/" + "VIDEO";
        }
        return getSdcardPath(userId) + "/" + "VIDEO" + "/" + name;
    }

    public String getLocationImgCache(String userId, String name) {
        if (TextUtils.isEmpty(name)) {
            return getSdcardPath(userId) + "/" + "LOCATION";
        }
        return getSdcardPath(userId) + "/" + "LOCATION" + "/" + name;
    }

    public String getLocationCacheWithChildPath(String name) {
        return getLocationImgCache(WiseApplication.getUserId_2(), name);
    }

    public String getSktCommonCache() {
        return getSktCommonCache(WiseApplication.getUserId_2());
    }

    public String getSktCommonCacheWithChildPath(String name) {
        return getSktCommonCache(WiseApplication.getUserId_2(), name);
    }

    public String getSktCommonCache(String userId) {
        return getSktCommonCache(userId, "");
    }

    public String getSktCommonCache(String userId, String name) {
        if (TextUtils.isEmpty(name)) {
            return getSdcardPath(userId) + "/" + SKT_COMMON_CACHE_PATH;
        }
        return getSdcardPath(userId) + "/" + SKT_COMMON_CACHE_PATH + "/" + name;
    }

    public String getFileCache() {
        return getFileCache(WiseApplication.getUserId_2());
    }

    public String getFileCacheWithChildPath(String name) {
        return getFileCache(WiseApplication.getUserId_2(), name);
    }

    public String getFileCache(String userId) {
        return getFileCache(userId, "");
    }

    public String getFileCache(String userId, String name) {
        if (TextUtils.isEmpty(name)) {
            return getSdcardPath(userId) + "/" + FILE_CACHE_PATH;
        }
        return getSdcardPath(userId) + "/" + FILE_CACHE_PATH + "/" + name;
    }

    public String getImageLoaderCache() {
        // An empty user id leaves the base ending in "/SKT/". Appending therefore gives base +
        // "/SKT/IMAGE_LOADER", with no per-user folder.
        return getSdcardPath("") + IMAGE_LOADER_CACHE;
    }

    /**
     * Picks the current user's cache directory that matches the media type of the extension.
     *
     * @param extendName
     */
    public String getCommonCache(String extendName) {
        String path = "";

        // Audio is tested before image and video. An extension that none of the three CommonUtils
        // checks accepts goes to the FILE folder.
        if (CommonUtils.isAudio(extendName))
            path = getAudioCache();
        else if (CommonUtils.isImage(extendName))
            path = getImageCache();
        else if (CommonUtils.isVideo(extendName))
            path = getVideoCache();
        else {
            path = getFileCache();
        }
        return path;
    }

    public String getSdcardPath(String userId) {
        String path = "";
        if (isExitsSdcard()) {
            path = Environment.getExternalStorageDirectory().getPath() + SKT_CACHE_PATH + userId;
        } else {
            StorageManager sManager;
            // When WiseApplication has no app object, the library's application and its current
            // activity supply the Context. With no activity either, the internal-files path is
            // returned at once and the volume scan is skipped.
            boolean isAppNull = (WiseApplication.getApp()) == null;
            if (isAppNull) {
                Activity act = AppMainForMelderia.getApp().getActivityManager().currentActivity();
                if (act == null) {
                    return AppMainForMelderia.getApp().getFilesDir().toString() + SKT_CACHE_PATH + userId;
                }
                sManager = (StorageManager) act.getSystemService(Context.STORAGE_SERVICE);
            } else {
                sManager = (StorageManager) WiseApplication.getApp().getSystemService(Context.STORAGE_SERVICE);
            }

            try {
                // getVolumePaths and getVolumeState are not part of the public StorageManager API,
                // so they are looked up by reflection. If either one is missing or fails, the
                // exception is swallowed and the internal fallback below is used.
                Method getVolumePathsMethod = sManager
                        .getClass().getMethod("getVolumePaths");
                String[] paths = (String[]) getVolumePathsMethod.invoke(sManager);
                /**
                 * 得到系统的方法mount/unmount
                 */
                Method getVolumeState = sManager
                        .getClass().getMethod("getVolumeState",
                                String.class);

                // Volumes are tried in the order returned, and the first one reported as
                // MEDIA_MOUNTED wins.
                for (String s : paths) {
                    String mountState = (String) getVolumeState.invoke(sManager,
                            s);
                    if (Environment.MEDIA_MOUNTED.equals(mountState)) {
                        return s + SKT_CACHE_PATH + userId;
                    }
                }

            } catch (Exception e) {
            }
            path = (isAppNull ? AppMainForMelderia.getApp().getFilesDir()
                    : WiseApplication.getApp().getFilesDir()).toString() + SKT_CACHE_PATH + userId;
        }
        // When no volume is mounted or reflection fails, the app's internal files directory is
        // used as the base instead.
        return path;
    }

    /**
     * Check whether the file exist.
     *
     * @param name     the file name exclude the path
     * @param fileType
     */
    public boolean isCacheFileExist(String name, FileType fileType) {
        File file;
        // name is a bare file name, and each case joins it to the current user's folder for that
        // type. AVChatType has no case, so it falls to default, which checks an empty path.
        switch (fileType) {
            case FILE:
                file = new File(getFileCacheWithChildPath(name));
                break;
            case IMAGE:
                file = new File(getImageCacheWithChildPath(name));
                break;
            case AUDIO:
                file = new File(getAudioCacheWithChildPath(name));
                break;
            case VIDEO:
                file = new File(getVideoCacheWithChildPath(name));
                break;
            case LOCATION:
                file = new File(getLocationCacheWithChildPath(name));
                break;
            default:
                file = new File("");
                break;
        }

        return file.exists();
    }

    /**
     * check SdCard space available
     *
     * @param requestSize unit is M
     */
    public boolean hasEnoughSpaceForWrite(int requestSize) {
        boolean result = false;
        // Only primary external storage is measured. If it is not mounted the result is false,
        // even though getSdcardPath would fall back to other storage.
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            // Both values are held as long before multiplying, so large volumes do not overflow
            // int. The division truncates to whole MiB: 2,000 free blocks of 4,096 bytes are
            // 8,192,000 bytes, which is 7 MiB, so a request of 8 returns false.
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            long freeSpace = availableBlocks * blockSize / 1024 / 1024;
            if (freeSpace >= requestSize) {
                result = true;
            }
        }
        return result;
    }
}
