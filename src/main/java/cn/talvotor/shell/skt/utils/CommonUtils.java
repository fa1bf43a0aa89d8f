package cn.talvotor.shell.skt.utils;

import android.os.Environment;
import android.text.TextUtils;

import cn.kehutong.shell.R;
import cn.talvotor.shell.unicomcenter.utils.RegexUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 公共工具：唯一标识与输入校验
 */
public class CommonUtils {

    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
    private static final Pattern DIGIT = Pattern.compile("[0-9]");
    private static final Pattern DIGIT_AND_ENGLISH = Pattern.compile("^[A-Za-z0-9]+$");
    private static final Pattern CALL = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}$|^400-?\\d{3}-?\\d{4}$");
    private static final List<String> AUDIO = Arrays.asList("mp3", "aac", "amr", "wma", "wav", "m4a", "ogg");
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEO = Arrays.asList("3gp", "mp4", "rmvb", "rm", "avi", "mov", "mkv");

    /**
     * 生成唯一标识（不含 "-"）
     */
    public static String generateUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 是否含有汉字
     */
    public static boolean matchChinese(String str) {
        return str != null && CHINESE.matcher(str).find();
    }

    /**
     * 是否含有数字
     */
    public static boolean matchDigit(String str) {
        return str != null && DIGIT.matcher(str).find();
    }

    /**
     * 是否只由数字和英文字母组成
     */
    public static boolean matchDigitAndEnglish(String str) {
        return str != null && DIGIT_AND_ENGLISH.matcher(str).matches();
    }

    /**
     * 是否手机号
     */
    public static boolean matchMobile(String str) {
        return str != null && RegexUtils.isMobilePhone(str.trim());
    }

    /**
     * 是否邮箱
     */
    public static boolean matchEmail(String str) {
        return str != null && RegexUtils.isMail(str.trim());
    }

    /**
     * 是否手机号或固定电话
     */
    public static boolean matchCall(String str) {
        return matchMobile(str) || (str != null && CALL.matcher(str.trim()).matches());
    }

    /**
     * 是否有外部存储
     */
    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isAudio(String extendName) {
        return extendName != null && AUDIO.contains(extendName.toLowerCase(Locale.ROOT));
    }

    public static boolean isImage(String extendName) {
        return extendName != null && IMAGE.contains(extendName.toLowerCase(Locale.ROOT));
    }

    public static boolean isVideo(String extendName) {
        return extendName != null && VIDEO.contains(extendName.toLowerCase(Locale.ROOT));
    }

    /**
     * 文件扩展名（小写，无 "."）
     */
    private static String extension(String fileName) {
        if (TextUtils.isEmpty(fileName) || fileName.lastIndexOf('.') < 0) return "";
        return fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * 按文件名取类型图标
     */
    public static int getIcon(String fileName, boolean small) {
        String type = extension(fileName);
        if (type.equals("txt") || type.equals("xml")) return R.drawable.file_txt_small_new;
        if (isAudio(type)) return R.drawable.file_audio_small_new;
        if (isVideo(type)) return R.drawable.file_video_small_new;
        if (isImage(type)) return R.drawable.file_jpg_small_new;
        if (type.equals("doc") || type.equals("docx")) return R.drawable.file_doc_small_new;
        if (type.equals("ppt") || type.equals("pptx")) return small ? R.drawable.file_ppt_small_new : R.drawable.file_ppt_big_new;
        if (type.equals("xls") || type.equals("xlsx")) return R.drawable.file_xls_small_new;
        if (type.equals("pdf")) return R.drawable.file_pdf_small_new;
        return R.drawable.file_unkown_small_new;
    }

    public static int getBigIcon(String fileName) {
        return getIcon(fileName, false);
    }

    /**
     * 打开文件用的 MIME 类型
     */
    public static String fileType(File file, String fileName) {
        String type = extension(TextUtils.isEmpty(fileName) ? file.getName() : fileName);
        if (isAudio(type)) return "audio/*";
        if (isVideo(type)) return "video/*";
        if (isImage(type)) return "image/*";
        switch (type) {
            case "txt": case "xml": return "text/plain";
            case "html": case "htm": return "text/html";
            case "pdf": return "application/pdf";
            case "doc": case "docx": return "application/msword";
            case "xls": case "xlsx": return "application/vnd.ms-excel";
            case "ppt": case "pptx": return "application/vnd.ms-powerpoint";
            case "apk": return "application/vnd.android.package-archive";
            default: return "*/*";
        }
    }
}
