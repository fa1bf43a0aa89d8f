package cn.talvotor.shell.unicomcenter.utils.date;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间与字符串、毫秒数之间的转换
 */
public class DateHelper {

    /** yyyy-MM-dd HH:mm:ss，服务器返回的完整时间 */
    public static final SimpleDateFormat LONG_DATETIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /** 界面上的日期时间与日期，也是 datetimeToLong 能解析的格式 */
    private static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm";
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    private DateHelper() {
    }

    /**
     * yyyy-MM-dd HH:mm
     */
    public static String formatDateTime(Date date) {
        return new SimpleDateFormat(DATETIME_PATTERN, Locale.CHINA).format(date);
    }

    /**
     * yyyy-MM-dd
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).format(date);
    }

    /**
     * 按 LONG_DATETIME_FORMAT 解析；为空或格式不符时返回null
     */
    public static Date parseLongDatetime(String datetime) {
        if (TextUtils.isEmpty(datetime)) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(datetime);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 把界面上的时间文字转成毫秒数文字，如 "2019-03-05 09:30" 得到 "1551749400000"（东八区）。
     * 依次按 yyyy-MM-dd HH:mm:ss、yyyy-MM-dd HH:mm、yyyy-MM-dd 解析；为空或都不符时返回空字符串。
     */
    public static String datetimeToLong(String datetime) {
        if (TextUtils.isEmpty(datetime)) {
            return "";
        }
        String text = datetime.trim();
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", DATETIME_PATTERN, DATE_PATTERN};
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(text, position);
            // The whole text must match, so "2019-03-05 09:30" is not read as a bare date.
            if (date != null && position.getIndex() == text.length()) {
                return String.valueOf(date.getTime());
            }
        }
        return "";
    }
}
