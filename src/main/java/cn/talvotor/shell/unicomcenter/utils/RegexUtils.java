/*
 * Holds regex checks for mobile numbers and e-mail addresses, plus the separators used to join
 * attachment and location values, each with an escaped form for use as a regex.
 */
package cn.talvotor.shell.unicomcenter.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**字符串正则表达式相关方法
 *
 *
 */
public class RegexUtils {
    //手机号码的正则表达式
    public static String RX_MobilePhone = "^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|19[0-9])\\d{8}$";

    //邮件格式的正则表达式
    public static String RX_Mail = "^[A-Za-z0-9]+([-_.%][A-Za-z0-9]+)*@([A-Za-z0-9]+[-.])+[A-Za-z0-9]{2,5}$";

    //创建记录，附件之间分隔的符号
    public static String MULTI_FILES_SEPARATOR = "|||";

    /**
     * Each escaped form is the regex-quoted twin of its plain separator; passing the plain "|" to
     * String.split would be read as alternation.
     */
    public static String MULTI_FILES_SEPARATOR_ESCAPED = "\\|\\|\\|";

    public static String FILES_SEPARATOR = "|";

    public static String FILES_SEPARATOR_ESCAPED = "\\|";

    public static String LOCTION_SEPARATOR_ESCAPED = "\\$\\$";

    public static String LOCTION_SEPARATOR = "$$";

    /**
     * 测试字符串是否是手机号码(粗略的)
     *
     * @param phone
     * @return true 是手机号码|不是手机号码
     */
    public static boolean isMobilePhone(String phone) {
        // Strings under 11 characters are rejected before the pattern is compiled. The pattern
        // needs exactly 11 digits starting with 13 to 19, so 13812345678 matches and
        // +8613812345678 does not.
        if (phone == null || phone.length() < 11) {
            return false;
        } else {
            Pattern p = Pattern.compile(RX_MobilePhone);
            Matcher m = p.matcher(phone);
            return m.matches();
        }
    }

    /**
     * 测试字符串是否是邮件格式
     *
     * @param mail
     * @return true 邮件格式|非邮件格式
     */
    public static boolean isMail(String mail) {
        if (mail == null) {
            return false;
        } else {
            Pattern p = Pattern.compile(RX_Mail);
            Matcher m = p.matcher(mail);
            return m.matches();
        }
    }

}
