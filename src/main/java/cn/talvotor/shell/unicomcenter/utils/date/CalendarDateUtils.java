/*
 * Calendar arithmetic for months and weeks: month lengths, the weekday a month starts on, the
 * seven days of a week, stepping a week or a day, and month or week bounds as yyyy-MM-dd strings.
 * Each method builds its own Calendar from Calendar.getInstance(), so results follow the device's
 * default time zone and locale, and calls share no state. Methods taking int arguments use
 * zero-based months as Calendar does. The dashed strings produced elsewhere use one-based,
 * zero-padded months.
 */
package cn.talvotor.shell.unicomcenter.utils.date;

import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarDateUtils {

    /**
     * 获取月份天数
     *
     * @param year  所查询月份的年
     * @param month 所查询的月
     * @return 返回当月的总天数
     */
    public static int getMonthDays(int year, int month) {
        // month is zero-based, and m converts it to 1..12. A month outside 0..11 matches no case
        // and returns -1. For February, 1900 gives 28 (divisible by 100 but not 400), while 2000
        // and 2024 give 29.
        int days = -1;
        int m = month + 1;
        switch (m) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                days = 31;
                break;
            case 2:
                if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                    days = 29;
                } else {
                    days = 28;
                }

                break;
            case 4:
            case 6:
            case 9:
            case 11:
                days = 30;
                break;
        }
        return days;
    }

    /**
     * 获取本月的第一天星期几
     *
     * @param year  所查询月份的年
     * @param month 所查询的月
     * @return 返回Calendar.SUNDAY (=1) to Calendar.SATURDAY(=7)中的某个值
     */
    public static int getFirstDayWeek(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // Only the date fields are set. The current time of day remains, which does not change
        // DAY_OF_WEEK.
        calendar.set(year, month, 1);
        Log.d("DateView", "DateView:First:" + calendar.getFirstDayOfWeek());
        return calendar.get(Calendar.DAY_OF_WEEK);

    }

    /**
     * 根据某一天返回这一天所在周的所有日期（不区分是否为同一月）
     *
     * @param year  所查询月份的年
     * @param month 所查询的月
     * @return 返回根据某一天查询的当前周的所有天，返回值共7个元素
     */
    public static List<Map<String, String>> getWeekDate(int year, int month, int day) {
        List<Map<String, String>> dateList = new ArrayList<Map<String, String>>();
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);


        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);//获得当前日期是一个星期的第几天
        // dayOfWeek is read before any shift. In a Sunday-first locale, this +1 and the -dayOfWeek
        // below net to 1 - dayOfWeek, which lands on that week's Sunday. For example, a Wednesday
        // (4) moves back 3 days, and a Sunday (1) stays put.
        if (c.getFirstDayOfWeek() == Calendar.SUNDAY) {
            c.add(Calendar.DATE, 1);
        }
        c.add(Calendar.DATE, -dayOfWeek);//根据日历的规则，给当前日期减去星期几与一个星期第一天的差值

        int year1;
        int month1;
        int day1;
        int weekOfYear;
        Map<String, String> cMap;
        // Calendar.add rolls over month and year ends, so the seven days can span two months. The
        // stored month stays zero-based.
        for (int i = 1; i <= 7; i++) {
            cMap = new HashMap<String, String>();
            if (i != 1) {
                c.add(Calendar.DATE, 1);//依次加每一天
            }
            year1 = c.get(Calendar.YEAR);// 取得年份
            month1 = c.get(Calendar.MONTH);// 取得月份
            day1 = c.get(Calendar.DAY_OF_MONTH);
            weekOfYear = c.get(Calendar.WEEK_OF_YEAR);//取得是第几周
            cMap.put("year", year1 + "");
            cMap.put("month", month1 + "");
            cMap.put("day", day1 + "");
            cMap.put("weekOfYear", weekOfYear + "");
            dateList.add(cMap);
        }
        return dateList;
    }

    /**
     * 把当前日期加/减去7天 目的获取上周或者下周对应所在的某一天
     *
     * @param year       加7天时的年
     * @param month      加7天时的月份
     * @param day        加7天时的天
     * @param isNextWeek 是否为下周
     * @return 返回Map集合
     */
    public static Map<String, Integer> getLastAndNextWeekFirstDay(int year, int month, int day, boolean isNextWeek) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);//获得当前日期是一个星期的第几天
        if (c.getFirstDayOfWeek() == Calendar.SUNDAY) {
            c.add(Calendar.DATE, 1);
        }
        c.add(Calendar.DATE, -dayOfWeek);//根据日历的规则，给当前日期减去星期几与一个星期第一天的差值
        // The week-start shift has already been applied, so the result is the first day of the
        // adjacent week, not the given date moved by seven days.
        if (isNextWeek) {
            c.add(Calendar.DATE, 7);
        } else {
            c.add(Calendar.DATE, -7);
        }
        Map<String, Integer> cMap = new HashMap<String, Integer>();
        cMap.put("year", c.get(Calendar.YEAR));
        cMap.put("month", c.get(Calendar.MONTH));
        cMap.put("day", c.get(Calendar.DAY_OF_MONTH));
        cMap.put("weekOfYear", c.get(Calendar.WEEK_OF_YEAR));
        return cMap;
    }

    /**
     * 根据某月的某一天获取这个月的第一天和最后一天
     *
     * @param notThisMonthDate yyyy-MM-dd格式日期，若此参数为""或者null,则表示为当前月份
     * @return 返回的list为yyyy-MM-dd格式的字符串集合,第一个元素为第一天,第二个元素为最后一天
     */
    public static List<String> getMonthFirstAndLastDay(String notThisMonthDate) {
        List<String> dateList = new ArrayList<String>();
        Calendar calendar = Calendar.getInstance();

        // Null or empty input keeps today's date. Input with fewer than three '-' parts throws
        // ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
        if (notThisMonthDate != null && !"".equals(notThisMonthDate)) {
            String[] dateArray = notThisMonthDate.split("-");
            int year0 = Integer.parseInt(dateArray[0]);
            int month0 = Integer.parseInt(dateArray[1]);
            int day0 = Integer.parseInt(dateArray[2]);
            calendar.set(year0, month0, day0);
        }

        int year = calendar.get(Calendar.YEAR);
        // Converts the zero-based month to 1..12 for display. Example: any date in February 2024
        // gives "2024-02-01" and "2024-02-29". The last day is at least 28, so it needs no
        // padding.
        int month = calendar.get(Calendar.MONTH) + 1;

        String date = year + "-" + (month < 10 ? "0" + month : month);

        String startDate = date + "-01";

        // getMonthDays expects a zero-based month
        String endDate = date + "-" + CalendarDateUtils.getMonthDays(year, month - 1);

        dateList.add(startDate);
        dateList.add(endDate);

        return dateList;
    }

    /**
     * 根据某月的某一天获取本周星期一和星期日日期
     *
     * @param notTodayDate yyyy-MM-dd格式日期，若此参数为""或者null,则表示为当天
     * @return 返回的list为yyyy-MM-dd格式的字符串集合,第一个元素为星期一,第二个元素为星期日
     */
    public static List<String> getWeekFirstAndLastDay(String notTodayDate) {
        List<String> dateList = new ArrayList<String>();
        Calendar c = Calendar.getInstance();
        if (notTodayDate != null && !"".equals(notTodayDate)) {
            String[] dateArray = notTodayDate.split("-");
            int year0 = Integer.parseInt(dateArray[0]);
            int month0 = Integer.parseInt(dateArray[1]);
            int day0 = Integer.parseInt(dateArray[2]);
            c.set(year0, month0, day0);
        }
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);//获得当前日期是一个星期的第几天

        // In a Sunday-first locale, Sunday is treated as the end of a Monday-to-Sunday week. The
        // net shift is 2 - dayOfWeek for Monday..Saturday (Wednesday 4 moves back 2 days) and -6
        // for Sunday, which lands on Monday in each case.
        if (c.getFirstDayOfWeek() == Calendar.SUNDAY) {
            c.add(Calendar.DATE, dayOfWeek == Calendar.SUNDAY ? -5 : 2);
        }
        c.add(Calendar.DATE, -dayOfWeek);//根据日历的规则，给当前日期减去星期几与一个星期第一天的差值

        // Only the first and seventh days are kept, so the list has two entries six days apart.
        for (int i = 1; i <= 7; i++) {
            if (i != 1) {
                c.add(Calendar.DATE, 1);//依次加每一天
            }
            int year = c.get(Calendar.YEAR);// 取得年份
            int month = c.get(Calendar.MONTH) + 1;// 取得月份
            int day = c.get(Calendar.DAY_OF_MONTH);
            String daystr = year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
            if (i == 1 || i == 7) {
                dateList.add(daystr);
            }
        }
        return dateList;
    }

    /**
     * 获取当天的日期
     *
     * @param isChineseDate 是否为中文格式日期
     * @return 如果第一个参数为true，则返回值形式为：2011年1月1日      如果第一个参数为false，则返回值形式为：2011-01-01
     */
    public static String getCurrDay(boolean isChineseDate) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String daystr = year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
        // Unlike the dashed form, the Chinese form leaves the month and day unpadded.
        if (isChineseDate) {
            daystr = year + "年" + month + "月" + day + "日";
        }
        return daystr;
    }

    /**
     * 根据指定日期获取其前一天或者后一天的日期
     *
     * @param chineseDate 日期格式:2011年01月01日
     * @param isNextDay   是否为下一天
     * @return 返回的Map长度为2,其中"englishDate"对应的value格式为"yyyy-MM-dd"
     * "chineseDate"对应的value格式为"yyyy年M月d日"
     */
    public static Map<String, String> getSpecifiedDateLastOrNextDay(String chineseDate, boolean isNextDay) {
        Map<String, String> dateMap = new HashMap<String, String>();
        // Reduces the input to year-month-day parts. parseInt accepts both padded and unpadded
        // numbers, so "2011年01月01日" and "2011年1月1日" both parse.
        String[] oldDateArray = chineseDate.replace("年", "-").replace("月", "-").replace("日", "").split("-");
        int oldYear = Integer.parseInt(oldDateArray[0]);
        int oldMonth = Integer.parseInt(oldDateArray[1]);
        int oldDay = Integer.parseInt(oldDateArray[2]);
        Calendar calendar = Calendar.getInstance();
        // The parsed month is one-based, so it is reduced by 1 for Calendar. Example: "2011年3月1日"
        // with isNextDay false rolls back across the month end to "2011-02-28" and "2011年2月28日".
        calendar.set(oldYear, oldMonth - 1, oldDay);
        if (isNextDay) {
            calendar.add(Calendar.DATE, 1);
        } else {
            calendar.add(Calendar.DATE, -1);
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        String englishStr = year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
        String chineseStr = year + "年" + month + "月" + day + "日";
        dateMap.put("englishDate", englishStr);
        dateMap.put("chineseDate", chineseStr);
        return dateMap;
    }
}
