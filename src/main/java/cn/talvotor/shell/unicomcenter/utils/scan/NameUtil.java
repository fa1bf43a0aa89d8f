/*
 * Builds media file names by hashing a prefix, with the current time for random names, through
 * MD5Util and adding the matching suffix.
 */
package cn.talvotor.shell.unicomcenter.utils.scan;

import com.melderia.melderia_lib_v1.util.MD5Util;

/**
 * 限制媒体文件命名
 */
public class NameUtil {
    /**
     * 音频文件
     */
    public static final String SUFFIX_AUDIO_AMR = ".amr";
    /**
     * 视频文件
     */
    public static final String SUFFIX_VIDEO_MP4 = ".mp4";
    /**
     * 图片文件
     */
    public static final String SUFFIX_IMAGE_JPEG = ".jpeg";

    /**
     * 临时文件名字
     */
    public static String getTempImageName() {
        // The input is a fixed string, unlike the time-based names below.
        return String.format("%s%s", MD5Util.generatePassword("skt-temp-image"), SUFFIX_IMAGE_JPEG);
    }

    /**
     * 图片随机名字
     */
    public static String getImageName() {
        // Calls in the same millisecond pass the same input to the hash.
        return String.format("%s%s", MD5Util.generatePassword(String.format("skt%s", System.currentTimeMillis())), SUFFIX_IMAGE_JPEG);
    }

    /**
     * 音频随机名字
     */
    public static String getAudioName() {
        return String.format("%s%s", MD5Util.generatePassword(String.format("skt%s", System.currentTimeMillis())), SUFFIX_AUDIO_AMR);
    }

    /**
     * 视频随机名字
     */
    public static String getVideoName() {
        return String.format("%s%s", MD5Util.generatePassword(String.format("skt%s", System.currentTimeMillis())), SUFFIX_VIDEO_MP4);
    }
}
