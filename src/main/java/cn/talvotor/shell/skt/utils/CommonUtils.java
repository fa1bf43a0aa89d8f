package cn.talvotor.shell.skt.utils;

import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 公共工具：唯一标识与输入校验
 */
public class CommonUtils {

    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
    private static final Pattern DIGIT = Pattern.compile("[0-9]");
    private static final Pattern DIGIT_AND_ENGLISH = Pattern.compile("^[A-Za-z0-9]+$");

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
}
