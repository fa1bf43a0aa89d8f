/*
 * Builds media file names as an MD5Util.generatePassword digest of a seed string plus a fixed
 * extension.
 */
package cn.talvotor.shell.skt.utils;

import com.melderia.melderia_lib_v1.util.MD5Util;

/**
 * 名字工具类
 */
public class NameUtil {
    public static final String SUFFIX_IMAGE_JPEG = ".jpeg";
    public static final String SUFFIX_AUDIO_AMR  = ".amr";
    public static final String SUFFIX_VIDEO_MP4  = ".mp4";

    public static String getTempImageName() {
        // The seed is constant, so every call returns the same name and each temporary image
        // reuses one file.
        return String.format("%s%s", MD5Util.generatePassword("skt-temp-image"), SUFFIX_IMAGE_JPEG);
    }

    public static String getImageName() {
        // Seeded with "skt" plus the current milliseconds, so two calls in the same millisecond
        // give the same name; audio and video names work the same way.
        return String.format("%s%s", MD5Util.generatePassword(String.format("skt%s", System.currentTimeMillis())),
            SUFFIX_IMAGE_JPEG);
    }

    public static String getAudioName() {
        return String.format("%s%s", MD5Util.generatePassword(String.format("skt%s", System.currentTimeMillis())),
            SUFFIX_AUDIO_AMR);
    }

    public static String getVideoName() {
        return String.format("%s%s", MD5Util.generatePassword(String.format("skt%s", System.currentTimeMillis())),
            SUFFIX_VIDEO_MP4);
    }
}
