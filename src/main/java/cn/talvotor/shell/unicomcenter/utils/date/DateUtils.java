package cn.talvotor.shell.unicomcenter.utils.date;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日期工具。所有时间按本机时区计算；毫秒数为距1970-01-01 00:00:00 UTC的毫秒数。
 */
public class DateUtils {

    private static final String[] WEEK_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private DateUtils() {
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static String format(String pattern, long time) {
        return format(pattern, new Date(time));
    }

    private static Calendar calendar(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    /**
     * 当天0点
     */
    private static long startOfDay(long time) {
        Calendar calendar = calendar(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 所在周的周一0点（周一为一周的第一天）
     */
    private static Calendar mondayOf(long time) {
        Calendar calendar = calendar(startOfDay(time));
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int back = dayOfWeek == Calendar.SUNDAY ? 6 : dayOfWeek - Calendar.MONDAY;
        calendar.add(Calendar.DAY_OF_MONTH, -back);
        return calendar;
    }

    // ---------------- 当前时间 ----------------

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
        return format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
    }

    /**
     * yyyy-MM-dd HH:mm
     */
    public static String getCurrentTimeNoSecond() {
        return format("yyyy-MM-dd HH:mm", System.currentTimeMillis());
    }

    /**
     * yyyy-MM-dd
     */
    public static String getSystemDate() {
        return format("yyyy-MM-dd", System.currentTimeMillis());
    }

    /**
     * HH:mm
     */
    public static String getSystemTime() {
        return format("HH:mm", System.currentTimeMillis());
    }

    /**
     * 时:分，如 09:05
     */
    public static String getSystemTimeByMinuteAndSecond() {
        return format("HH:mm", System.currentTimeMillis());
    }

    /**
     * 今天的日期和星期，如 "3月5日 星期二"
     */
    public static String getTodayDate() {
        long now = System.currentTimeMillis();
        return format("M月d日", now) + " " + WEEK_NAMES[calendar(now).get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 当前年月 yyyy-MM
     */
    public static String getMonth() {
        return format("yyyy-MM", System.currentTimeMillis());
    }

    /**
     * 当前年月 yyyy-MM
     */
    public static String getCurrentMonth() {
        return getMonth();
    }

    // ---------------- 月份与周 ----------------

    /**
     * 某月第一天 yyyy-MM-dd，month 从1开始
     */
    public static String getFirstMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return format("yyyy-MM-dd", calendar.getTime());
    }

    /**
     * 某月最后一天 yyyy-MM-dd，month 从1开始
     */
    public static String getLastMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return format("yyyy-MM-dd", calendar.getTime());
    }

    /**
     * 本月第一天 yyyy-MM-dd
     */
    public static String firstDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        return getFirstMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
    }

    /**
     * 本月最后一天 yyyy-MM-dd
     */
    public static String lastDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        return getLastMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
    }

    /**
     * 最近12个月 yyyy-MM，从11个月前到本月
     */
    public static String[] getLast12Months() {
        String[] months = new String[12];
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -11);
        for (int i = 0; i < 12; i++) {
            months[i] = format("yyyy-MM", calendar.getTime());
            calendar.add(Calendar.MONTH, 1);
        }
        return months;
    }

    /**
     * time所在周（周一至周日）向后偏移weekOffset周的日期范围，月、日不补零，如 "2019-3-4～2019-3-10"
     */
    public static String assignWeek(long time, int weekOffset) {
        Calendar monday = mondayOf(time);
        monday.add(Calendar.WEEK_OF_YEAR, weekOffset);
        Calendar sunday = (Calendar) monday.clone();
        sunday.add(Calendar.DAY_OF_MONTH, 6);
        return format("yyyy-M-d", monday.getTime()) + "～" + format("yyyy-M-d", sunday.getTime());
    }

    /**
     * 本周向后偏移weekOffset周的日期范围，格式同 assignWeek
     */
    public static String currentWeek(int weekOffset) {
        return assignWeek(System.currentTimeMillis(), weekOffset);
    }

    /**
     * yyyy-MM-dd 是星期几：1 周一 … 7 周日
     */
    public static int dayForWeek(String date) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(stringToDate(date, "yyyy-MM-dd"));
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        return dayOfWeek == Calendar.SUNDAY ? 7 : dayOfWeek - 1;
    }

    /**
     * begin到end之间（含两端）的每一天
     */
    public static List<Date> findDates(Date begin, Date end) {
        List<Date> dates = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(begin);
        while (!calendar.getTime().after(end)) {
            dates.add(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    // ---------------- 比较 ----------------

    /**
     * 两个 HH:mm：left 早于 right 时为 true（相等为 false）
     */
    public static boolean compareStringTime(String left, String right) {
        return compareEndTime(left, right) < 0;
    }

    /**
     * 两个 HH:mm 比较：left 早为负数，相等为0，晚为正数
     */
    public static int compareEndTime(String left, String right) {
        return Integer.compare(minutesOfDay(left), minutesOfDay(right));
    }

    private static int minutesOfDay(String hhmm) {
        String[] parts = hhmm.trim().split(":");
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }

    /**
     * 两个 yyyy-MM-dd HH:mm:ss：left 早于 right 时为 true（相等为 false）；无法解析时为 false
     */
    public static boolean compareTime(String left, String right) {
        try {
            Date l = stringToDate(left, "yyyy-MM-dd HH:mm:ss");
            Date r = stringToDate(right, "yyyy-MM-dd HH:mm:ss");
            return l.before(r);
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * 两个时间是否在同一天
     */
    public static boolean isOneDay(long left, long right) {
        return startOfDay(left) == startOfDay(right);
    }

    /**
     * 是否昨天
     */
    public static boolean isYesterday(long time) {
        return startOfDay(time) == startOfDay(calendarAdd(System.currentTimeMillis(), -1));
    }

    private static long calendarAdd(long time, int days) {
        Calendar calendar = calendar(time);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTimeInMillis();
    }

    /**
     * 按天比较：left 所在的天不晚于 right 所在的天时为 true（同一天为 true）
     */
    public static boolean isLeftBeforeRightByDay(long left, long right) {
        return startOfDay(left) <= startOfDay(right);
    }

    /**
     * 是否在本周（周一0点起）内
     */
    public static boolean IsWithinWeekFromToday(long time) {
        long monday = mondayOf(System.currentTimeMillis()).getTimeInMillis();
        return time >= monday && time < monday + 7 * DAY;
    }

    // ---------------- 字符串与日期 ----------------

    /**
     * yyyy-MM-dd（月、日可不补零）
     */
    public static Date stringToDate(String date) throws ParseException {
        return stringToDate(date, "yyyy-MM-dd");
    }

    public static Date stringToDate(String date, String pattern) throws ParseException {
        if (date == null) {
            throw new ParseException("null date", 0);
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
    }

    public static long stringToLong(String date, String pattern) throws ParseException {
        return stringToDate(date, pattern).getTime();
    }

    public static long dateToLong(Date date) {
        return date.getTime();
    }

    /**
     * yyyy-MM-dd HH:mm
     */
    public static String dateToString(Date date) {
        return format("yyyy-MM-dd HH:mm", date);
    }

    /**
     * yyyy-MM-dd
     */
    public static String dateToString3(Date date) {
        return format("yyyy-MM-dd", date);
    }

    /**
     * 账单日期标签：yyyy-MM-dd 得到 "M月d日"，yyyy-MM 得到 "M月"，其他原样返回
     */
    public static String dateFormat(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        String[] parts = date.trim().split("-");
        try {
            if (parts.length >= 3) {
                return Integer.parseInt(parts[1]) + "月" + Integer.parseInt(parts[2].split(" ")[0]) + "日";
            } else if (parts.length == 2) {
                return Integer.parseInt(parts[1]) + "月";
            }
        } catch (NumberFormatException e) {
            // shown as given
        }
        return date;
    }

    /**
     * 通话开始时间 yyyy-MM-dd HH:mm:ss 显示为 MM-dd HH:mm；其他格式原样返回
     */
    public static String formDate(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return "";
        }
        try {
            return format("MM-dd HH:mm", stringToDate(dateTime, "yyyy-MM-dd HH:mm:ss"));
        } catch (ParseException e) {
            return dateTime;
        }
    }

    /**
     * 通话时长（秒）显示为 mm:ss，满一小时为 H:mm:ss
     */
    public static String formatTime(long seconds) {
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.CHINA, "%02d:%02d", m, s);
    }

    /**
     * 秒数显示为 mm:ss，满一小时为 H:mm:ss
     */
    public static String secToTime(int seconds) {
        return formatTime((long) seconds);
    }

    public static String formatTime(String seconds) {
        if (TextUtils.isEmpty(seconds)) {
            return formatTime(0L);
        }
        try {
            return formatTime(Long.parseLong(seconds.trim()));
        } catch (NumberFormatException e) {
            return seconds;
        }
    }

    // ---------------- 毫秒数转文字 ----------------

    /**
     * yyyy-MM-dd HH:mm
     */
    public static String longToDate(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    public static String longToDate(Long time) {
        return time == null ? "" : longToDate(time.longValue());
    }

    /**
     * withSecond 为 true 时 yyyy-MM-dd HH:mm:ss，否则 yyyy-MM-dd HH:mm
     */
    public static String longToDate(long time, boolean withSecond) {
        return format(withSecond ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm", time);
    }

    public static String longToDate(Long time, boolean withSecond) {
        return time == null ? "" : longToDate(time.longValue(), withSecond);
    }

    /**
     * yyyy-MM-dd
     */
    public static String longToDateNoTime(long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String longToDateNoTime(Long time) {
        return time == null ? "" : longToDateNoTime(time.longValue());
    }

    /**
     * yyyy-MM
     */
    public static String longToDateNoTimeAndDay(long time) {
        return format("yyyy-MM", time);
    }

    /**
     * yyyy.MM.dd
     */
    public static String longToDateNoTimeByPoint(long time) {
        return format("yyyy.MM.dd", time);
    }

    public static String longToDateNoTimeByPoint(Long time) {
        return time == null ? "" : longToDateNoTimeByPoint(time.longValue());
    }

    /**
     * 不含时分秒：yyyy-MM-dd
     */
    public static String longToDateNoHMS(long time) {
        return format("yyyy-MM-dd", time);
    }

    /**
     * 不含日时分秒：yyyy-MM
     */
    public static String longToDateNoDHMS(long time) {
        return format("yyyy-MM", time);
    }

    /**
     * MM-dd HH:mm
     */
    public static String longToDateNoYear(long time) {
        return format("MM-dd HH:mm", time);
    }

    /**
     * M月d日
     */
    public static String longToDateNoYearByChinese(long time) {
        return format("M月d日", time);
    }

    /**
     * 日期和星期，如 "2019-03-05 星期二"
     */
    public static String longToDateWeek(long time) {
        return format("yyyy-MM-dd", time) + " " + WEEK_NAMES[calendar(time).get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 今年的时间不显示年份（MM-dd HH:mm），往年的显示（yyyy-MM-dd HH:mm）；withSecond 时带秒
     */
    public static String longToFormatYearDate(long time, boolean withSecond) {
        boolean thisYear = calendar(time).get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        String pattern = (thisYear ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm") + (withSecond ? ":ss" : "");
        return format(pattern, time);
    }

    /**
     * 时长（毫秒）的整天数，如 3 天多得到 "3天"
     */
    public static String longToHMMDate(long duration) {
        return (duration / DAY) + "天";
    }

    /**
     * yyyy年MM月
     */
    public static String longToMouth(long time) {
        return format("yyyy年MM月", time);
    }

    /**
     * 两个时间之间的时长，如 "1天2小时3分钟"；为零的天、小时省略，不足一分钟为 "0分钟"
     */
    public static String longToCountTime2(long start, long end) {
        long duration = Math.max(0, end - start);
        long days = duration / DAY;
        long hours = duration % DAY / HOUR;
        long minutes = duration % HOUR / MINUTE;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        sb.append(minutes).append("分钟");
        return sb.toString();
    }

    public static int getYear(long time) {
        return calendar(time).get(Calendar.YEAR);
    }

    /**
     * 月份（1-12）
     */
    public static String getMonth(long time) {
        return String.valueOf(calendar(time).get(Calendar.MONTH) + 1);
    }

    /**
     * 日，两位，如 "05"
     */
    public static String getDay(long time) {
        return format("dd", time);
    }

    // ---------------- 相对时间 ----------------

    /**
     * 今天的显示 HH:mm，昨天 "昨天 HH:mm"，今年 MM-dd，往年 yyyy-MM-dd
     */
    public static String formatDate(long time) {
        long now = System.currentTimeMillis();
        if (isOneDay(time, now)) {
            return format("HH:mm", time);
        }
        if (isYesterday(time)) {
            return "昨天 " + format("HH:mm", time);
        }
        if (calendar(time).get(Calendar.YEAR) == calendar(now).get(Calendar.YEAR)) {
            return format("MM-dd", time);
        }
        return format("yyyy-MM-dd", time);
    }

    /**
     * 动态的相对时间：一分钟内 "刚刚"，一小时内 "n分钟前"，今天 "n小时前"，昨天 "昨天 HH:mm"，
     * 今年 "MM-dd HH:mm"，往年 "yyyy-MM-dd HH:mm"
     */
    public static String formatDateForTrends(long time) {
        long now = System.currentTimeMillis();
        long diff = now - time;
        if (diff >= 0 && diff < MINUTE) {
            return "刚刚";
        }
        if (diff >= 0 && diff < HOUR) {
            return (diff / MINUTE) + "分钟前";
        }
        if (isOneDay(time, now) && diff >= 0) {
            return (diff / HOUR) + "小时前";
        }
        if (isYesterday(time)) {
            return "昨天 " + format("HH:mm", time);
        }
        return longToFormatYearDate(time, false);
    }

    /**
     * 动态详情的时间：withToday 为 true 时今天的显示 "今天 HH:mm"，否则同 formatDateForTrends
     */
    public static String formatDateForDetailTrends(long time, boolean withToday) {
        if (withToday && isOneDay(time, System.currentTimeMillis())) {
            return "今天 " + format("HH:mm", time);
        }
        return formatDateForTrends(time);
    }

    /**
     * 动态列表的时间：按pattern解析后同 formatDateForTrends；解析失败时原样返回
     */
    public static String formatDateForCircleList(String dateTime, String pattern) {
        try {
            return formatDateForTrends(stringToLong(dateTime, pattern));
        } catch (ParseException e) {
            return dateTime;
        }
    }
}
