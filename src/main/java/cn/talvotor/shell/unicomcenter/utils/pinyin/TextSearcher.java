package cn.talvotor.shell.unicomcenter.utils.pinyin;

import java.util.Set;

/**
 * 文字搜索：按原文、全拼、简拼匹配；数字关键字（T9）还按拨号键盘上字母对应的数字匹配
 */
public class TextSearcher {

    /** 'a'..'z' 在拨号键盘上的数字 */
    private static final char[] T9_KEYS = "22233344455566677778889999".toCharArray();

    private static final PinYin4j PIN_YIN_4J = new PinYin4j();

    private TextSearcher() {
    }

    /**
     * target 是否匹配关键字 text（text 为 TextQuery.text，已转小写）：
     * 原文（忽略大小写）、任一全拼或简拼组合包含 text 即匹配；t9 时，原文中的数字、
     * 或全拼/简拼按T9换成的数字包含 text 也匹配。target 为 null 时不匹配，text 为空时都匹配。
     */
    public static boolean contains(boolean t9, String target, String text) {
        if (target == null) {
            return false;
        }
        if (text == null || text.length() == 0) {
            return true;
        }
        String lowerTarget = target.toLowerCase();
        if (lowerTarget.contains(text)) {
            return true;
        }
        if (t9 && digitsOf(lowerTarget).contains(text)) {
            return true;
        }
        if (matches(PIN_YIN_4J.getPinyinSignType(lowerTarget, false), t9, text)) {
            return true;
        }
        return matches(PIN_YIN_4J.getPinyinSignType(lowerTarget, true), t9, text);
    }

    private static boolean matches(Set<String> pinyins, boolean t9, String text) {
        for (String pinyin : pinyins) {
            if (pinyin.contains(text) || (t9 && toT9(pinyin).contains(text))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 字母换成拨号键盘上的数字，数字保留，其他字符去掉，如 "zs1" 得到 "971"
     */
    static String toT9(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= 'a' && c <= 'z') {
                sb.append(T9_KEYS[c - 'a']);
            } else if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String digitsOf(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
