package cn.talvotor.shell.unicomcenter.utils.date;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天中的时间显示
 */
public class IMDateUtils {

    private IMDateUtils() {
    }

    /**
     * 消息时间：今天 "HH:mm"，昨天 "昨天 HH:mm"，今年 "M月d日 HH:mm"，往年 "yyyy年M月d日 HH:mm"
     */
    public static String getTimestampString(Date date) {
        long time = date.getTime();
        long now = System.currentTimeMillis();
        String pattern;
        if (DateUtils.isOneDay(time, now)) {
            pattern = "HH:mm";
        } else if (DateUtils.isYesterday(time)) {
            return "昨天 " + format("HH:mm", date);
        } else if (sameYear(time, now)) {
            pattern = "M月d日 HH:mm";
        } else {
            pattern = "yyyy年M月d日 HH:mm";
        }
        return format(pattern, date);
    }

    /**
     * 列表时间：今天 "HH:mm"，昨天 "昨天"，今年 "M月d日"，往年 "yyyy/M/d"
     */
    public static String getListTampFormat(Date date) {
        long time = date.getTime();
        long now = System.currentTimeMillis();
        if (DateUtils.isOneDay(time, now)) {
            return format("HH:mm", date);
        } else if (DateUtils.isYesterday(time)) {
            return "昨天";
        } else if (sameYear(time, now)) {
            return format("M月d日", date);
        }
        return format("yyyy/M/d", date);
    }

    private static boolean sameYear(long left, long right) {
        Calendar l = Calendar.getInstance();
        l.setTimeInMillis(left);
        Calendar r = Calendar.getInstance();
        r.setTimeInMillis(right);
        return l.get(Calendar.YEAR) == r.get(Calendar.YEAR);
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
