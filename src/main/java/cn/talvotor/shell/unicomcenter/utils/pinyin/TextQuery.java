package cn.talvotor.shell.unicomcenter.utils.pinyin;

/**
 * 一次搜索的关键字：text 为去掉首尾空白并转小写的关键字，t9 表示关键字全是数字（按拨号键盘T9匹配）
 */
public class TextQuery {

    public final String text;

    public final boolean t9;

    public TextQuery(String keywords) {
        text = keywords == null ? "" : keywords.trim().toLowerCase();
        t9 = text.length() > 0 && isDigits(text);
    }

    private static boolean isDigits(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) < '0' || s.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }
}
