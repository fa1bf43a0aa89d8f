package cn.talvotor.shell.unicomcenter.utils.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 单个汉字的拼音（pinyin4j）
 */
public class PinYinHelper {

    private PinYinHelper() {
    }

    /**
     * 是否汉字（CJK统一汉字区）
     */
    public static boolean isHanzi(char c) {
        return c >= '\u4e00' && c <= '\u9fa5';
    }

    /**
     * 汉字的所有读音，小写、声调为数字，如 '中' 得到 {"zhong1", "zhong4"}；不是汉字时为null
     */
    public static String[] getUnformattedHanyuPinyinStringArray(char c) {
        return PinyinHelper.toHanyuPinyinStringArray(c);
    }
}
