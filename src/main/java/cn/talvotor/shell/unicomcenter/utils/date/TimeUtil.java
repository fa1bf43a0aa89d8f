/*
 * Parses and formats date strings and turns raw timestamps into relative Chinese labels for
 * display. The three parse methods each build a fresh SimpleDateFormat per call and return null
 * after printing the stack trace when the text does not match. getCurrentTime and getDateOfDay
 * produce yyyy-MM-dd strings that the two friendly-time methods compare against the date part of a
 * raw string, and the show methods put those results into a TextView. getTimeShowString works from
 * epoch milliseconds instead, using isSameWeekDates, getWeekOfDate and getTodayTimeBucket for
 * older dates and abbreviated output.
 */
package cn.talvotor.shell.unicomcenter.utils.date;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" text in the device time zone. On a ParseException it prints the
     * trace and returns null, so callers must check for null. DateFormat.parse(String) ignores
     * text after a matching prefix.
     */
    public static Date parseTime(String str) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date mTime = null;
        try {
            mTime = simpleDateFormat.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mTime;
    }

    /**
     * Same as parseTime but to the minute. A string that also has ":ss" still parses, because the
     * trailing text is ignored.
     */
    public static Date parseWarnTime(String str) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date mTime = null;
        try {
            mTime = simpleDateFormat.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mTime;
    }

    /**
     * Date-only parse, so the returned Date is local midnight of that day.
     */
    public static Date parseDateTime(String str) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date mTime = null;
        try {
            mTime = simpleDateFormat.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mTime;
    }

    /**
     * 当前时间
     *
     * @return
     */
    public static String mCurrentTime() {
        // Formats the current moment with seconds in the device default zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currenttime = df.format(new Date());
        return currenttime;
    }

    /**
     * 当前时间
     *
     * @return
     */
    public static String getCurrentTime() {
        // The friendly-time methods compare raw date parts to this exact string, so this pattern
        // must match the one in getDateOfDay.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String currenttime = df.format(new Date());
        return currenttime;
    }

    /**
     * Shifts now by plus days of 86,400,000 ms each. The int day length is widened to long by plus
     * before the multiply, so large offsets do not overflow. Negative plus goes back, so -1 gives
     * yesterday as yyyy-MM-dd.
     */
    public static String getDateOfDay(long plus) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        //获取当前时间
        Date date = new Date();
        //加plus天,即加plus*24小时
        date.setTime(date.getTime() + 1000 * 60 * 60 * 24 * plus);
        String currenttime = df.format(date);
        return currenttime;
    }

    /**
     * Moves n weeks from today (n * 7 days, negative for past weeks). It then sets the day within
     * that week to value, a Calendar.DAY_OF_WEEK constant from 1 (Sunday) to 7 (Saturday), and
     * formats the result as yyyy-MM-dd.
     */
    public static String getDateOfWeek(int n, int value) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.add(Calendar.DATE, n * 7);
        calendar.set(Calendar.DAY_OF_WEEK, value);
        String time = df.format(calendar.getTime());
        return time;
    }

    /**
     * Returns the start of the current UTC+8 day as text with seconds, formatted in the device
     * zone.
     */
    public static String getStartOfTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Adding 28,800,000 ms (8 h) and integer division by 86,400,000 ms cuts the time back to
        // the start of the UTC+8 day. Subtracting the 8 h again makes it midnight at UTC+8, which
        // prints as 00:00:00 in a UTC+8 device zone.
        long d = (System.currentTimeMillis() + (1000 * 60 * 60 * 8l)) / (1000 * 60 * 60 * 24l) * (1000 * 60 * 60 * 24) - (1000 * 60 * 60 * 8l);
        Date date = new Date(d);
        String startTime = df.format(date);
        return startTime;
    }

    /**
     * 描述：返回人性化的时间显示
     *
     * @param rawTime       原始时间字符串
     * @param timeSeparator “原始时间字符串”中的时间部分和日期之间的分隔符
     * @return
     */
    public static String getFriendlyTime(Context context, String rawTime, String timeSeparator) {
        // These four yyyy-MM-dd strings are the only dates that get a relative label. The date
        // part of rawTime must use the same zero-padded form to match one of them.
        String currentTime = getCurrentTime();
        String tomorrowTime = getDateOfDay(1);
        String yesterdayTime = getDateOfDay(-1);
        String dayBeforeYesterdayTime = getDateOfDay(-2);

        StringBuffer resultSb;
        // 日期部分 和 时间部分
        String datePart = "";
        String timePart = "";
        // indexOf looks for timeSeparator literally, but split reads it as a regular expression.
        // The separator should therefore contain no regex metacharacters; a plain space works for
        // both.
        if (rawTime.indexOf(timeSeparator) > -1) {
            datePart = rawTime.split(timeSeparator)[0];
            timePart = rawTime.split(timeSeparator)[1];

            // hh24:mi
            if (timePart.length() > 5) {
                // Keeps only hours and minutes: "14:30:00" (8 chars) becomes "14:30", while "9:05"
                // stays as it is.
                timePart = timePart.substring(0, 5);
            }
        } else {
            // With no separator the whole string is the date and timePart stays empty, so a
            // relative label ends in a trailing space.
            datePart = rawTime;
        }
        // 日期部分，展现的文字：今天、明天、昨天、前天
        resultSb = new StringBuffer();
        // Matching is exact string equality. A date with a month written as 5 instead of 05 skips
        // every relative label and falls through to the year branches.
        if (datePart.equals(currentTime)) {
            resultSb.append(context.getString(R.string.today)).append(" ").append(timePart);
        } else if (datePart.equals(tomorrowTime)) {
            resultSb.append(context.getString(R.string.tomorrow)).append(" ").append(timePart);
        } else if (datePart.equals(yesterdayTime)) {
            resultSb.append(context.getString(R.string.yesterday)).append(" ").append(timePart);
        } else if (datePart.equals(dayBeforeYesterdayTime)) {
            resultSb.append(context.getString(R.string.the_day_before_yesterday)).append(" ").append(timePart);
        } else {
            // 今年：显示mm-dd
            if (rawTime.substring(0, 4).equals(currentTime.substring(0, 4))) {
                // Same year: characters 5 to 10 of rawTime are the MM-dd part. rawTime must
                // therefore start with a full yyyy-MM-dd; a shorter string throws
                // StringIndexOutOfBoundsException.
                resultSb.append(rawTime.substring(5, 10)).append(" ").append(timePart);
            } else {
                // 判断是不是去年
                int createYearNum = Integer.parseInt(rawTime.substring(0, 4));
                // Years are parsed as integers to measure the distance. One year back gets the 去年
                // prefix, two years back gets 前年, and anything else shows the full yyyy-MM-dd. A
                // non-numeric year throws NumberFormatException.
                int currYearNum = Integer.parseInt(currentTime.substring(0, 4));

                if (createYearNum == currYearNum - 1) {
                    String dateTextString = "去年 " + rawTime.substring(5, 10);
                    resultSb.append(dateTextString).append(" ").append(timePart);
                } else if (createYearNum == currYearNum - 2) {
                    String dateTextString = "前年 " + rawTime.substring(5, 10);
                    resultSb.append(dateTextString).append(" ").append(timePart);
                } else {
                    String dateTextString = rawTime.substring(0, 10);
                    resultSb.append(dateTextString).append(" ").append(timePart);
                }
            }
        }
        return resultSb.toString();
    }

    /**
     * 描述：根据原始时间字符串，显示：<人性化的时间>
     *
     * @param rawTime       原始时间字符串
     * @param timeSeparator “原始时间字符串”中的时间部分和日期之间的分隔符
     */
    public static void showFriendlyTime(TextView timeTextView, String rawTime, String timeSeparator) {
        // Null or blank input hides the view (GONE) instead of formatting it, so getFriendlyTime
        // is never called with null from here.
        if (rawTime == null || "".equals(rawTime.trim())) {
            timeTextView.setText("");
            timeTextView.setVisibility(View.GONE);
        } else {
            timeTextView.setVisibility(View.VISIBLE);
            timeTextView.setText(getFriendlyTime(timeTextView.getContext(), rawTime, timeSeparator));
        }
    }

    /**
     * Same as showFriendlyTime, but it delegates to getFriendlyBeginOrEndTime, so dates from
     * earlier years show without a time.
     */
    public static void showFriendlyBeginOrEndTime(TextView timeTextView, String rawTime, String timeSeparator) {
        if (rawTime == null || "".equals(rawTime.trim())) {
            timeTextView.setText("");
            timeTextView.setVisibility(View.GONE);
        } else {
            timeTextView.setVisibility(View.VISIBLE);
            timeTextView.setText(getFriendlyBeginOrEndTime(timeTextView.getContext(), rawTime, timeSeparator));
        }
    }

    /**
     * 描述：返回人性化的时间显示
     *
     * @param rawTime       原始时间字符串
     * @param timeSeparator “原始时间字符串”中的时间部分和日期之间的分隔符
     * @return
     */
    public static String getFriendlyBeginOrEndTime(Context context, String rawTime, String timeSeparator) {
        // The relative-day and same-year logic is the same as in getFriendlyTime; only the
        // earlier-year branches differ.
        String currentTime = getCurrentTime();
        String tomorrowTime = getDateOfDay(1);
        String yesterdayTime = getDateOfDay(-1);
        String dayBeforeYesterdayTime = getDateOfDay(-2);

        StringBuffer resultSb;
        // 日期部分 和 时间部分
        String datePart = "";
        String timePart = "";
        if (rawTime.indexOf(timeSeparator) > -1) {
            datePart = rawTime.split(timeSeparator)[0];
            timePart = rawTime.split(timeSeparator)[1];

            // hh24:mi
            if (timePart.length() > 5) {
                timePart = timePart.substring(0, 5);
            }
        } else {
            datePart = rawTime;
        }
        // 日期部分，展现的文字：今天、明天、昨天、前天
        resultSb = new StringBuffer();
        if (datePart.equals(currentTime)) {
            resultSb.append(context.getString(R.string.today)).append(" ").append(timePart);
        } else if (datePart.equals(tomorrowTime)) {
            resultSb.append(context.getString(R.string.tomorrow)).append(" ").append(timePart);
        } else if (datePart.equals(yesterdayTime)) {
            resultSb.append(context.getString(R.string.yesterday)).append(" ").append(timePart);
        } else if (datePart.equals(dayBeforeYesterdayTime)) {
            resultSb.append(context.getString(R.string.the_day_before_yesterday)).append(" ").append(timePart);
        } else {
            // 今年：显示mm-dd
            if (rawTime.substring(0, 4).equals(currentTime.substring(0, 4))) {
                resultSb.append(rawTime.substring(5, 10)).append(" ").append(timePart);
            } else {
                // 判断是不是去年
                int createYearNum = Integer.parseInt(rawTime.substring(0, 4));
                int currYearNum = Integer.parseInt(currentTime.substring(0, 4));

                // Unlike getFriendlyTime, results for earlier years leave out timePart, e.g. "去年
                // MM-dd" with no clock time.
                if (createYearNum == currYearNum - 1) {
                    String dateTextString = "去年 " + rawTime.substring(5, 10);
                    resultSb.append(dateTextString);
                } else if (createYearNum == currYearNum - 2) {
                    String dateTextString = "前年 " + rawTime.substring(5, 10);
                    resultSb.append(dateTextString);
                } else {
                    String dateTextString = rawTime.substring(0, 10);
                    resultSb.append(dateTextString);
                }
            }
        }
        return resultSb.toString();
    }

    /**
     * 根据时间显示以用户易看的时间或者日期形势的字符串
     *
     * @param milliseconds 需要显示的时间的毫秒的长整型表示
     * @param abbreviate   是否需要显示缩写形式
     * @return 当天为"今天 HH:mm"，昨天/前天为"昨天 HH:mm"/"前天 HH:mm"，同一周为"星期几 HH:mm"，更早为"yyyy-MM-dd HH:mm"；
     * 缩写形式时不带时间，当天则显示为时间段（如"上午 hh:mm"）
     */
    public static String getTimeShowString(long milliseconds, boolean abbreviate) {
        // currentTime is the moment being described, not now; today holds now.
        Date currentTime = new Date(milliseconds);

        Date today = new Date();

        // Local midnight today. Yesterday and the day before are found by stepping back 86,400,000
        // ms at a time.
        Calendar todayStart = Calendar.getInstance();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        Date todaybegin = todayStart.getTime();

        Date yesterdaybegin = new Date(todaybegin.getTime() - 3600 * 24 * 1000);

        Date preyesterday = new Date(yesterdaybegin.getTime() - 3600 * 24 * 1000);

        String dataString = null;

        // Checks run newest first with !before, so each start is inclusive. Any moment at or after
        // today's midnight, including a future one, is labelled 今天.
        if (!currentTime.before(todaybegin)) {
            dataString = "今天";
        } else if (!currentTime.before(yesterdaybegin)) {
            dataString = "昨天";
        } else if (!currentTime.before(preyesterday)) {
            dataString = "前天";
        } else if (isSameWeekDates(currentTime, today)) {
            dataString = getWeekOfDate(currentTime);
        } else {
            SimpleDateFormat dateformatter = new SimpleDateFormat("yyyy-MM-dd",
                    Locale.getDefault());
            dataString = dateformatter.format(currentTime);
        }

        SimpleDateFormat timeformatter24 = new SimpleDateFormat("HH:mm",
                Locale.getDefault());

        final String timeStringBy24 = timeformatter24.format(currentTime);

        // Abbreviated output keeps only the date label, except for today, which becomes a
        // period-of-day bucket with a 12-hour time. Full output appends HH:mm, e.g. "昨天 08:15".
        if (abbreviate) {
            if (!currentTime.before(todaybegin)) {
                dataString = getTodayTimeBucket(currentTime);
            }
        } else {
            dataString = dataString + " " + timeStringBy24;
        }

        return dataString;
    }

    /**
     * 判断二个时间是否在同一周
     *
     * @param date1
     * @param date2
     * @return
     */
    public static boolean isSameWeekDates(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(date1);
        cal2.setTime(date2);
        // In the same calendar year both dates need an equal WEEK_OF_YEAR. The month gap below 11
        // stops a January date from matching a late-December date that the calendar already counts
        // as week 1 of the next year.
        int subYear = cal1.get(Calendar.YEAR) - cal2.get(Calendar.YEAR);
        if (0 == subYear) {
            if (cal1.get(Calendar.WEEK_OF_YEAR) == cal2
                    .get(Calendar.WEEK_OF_YEAR)
                    && Math.abs(cal1.get(Calendar.MONTH) - cal2.get(Calendar.MONTH)) < 11)
                return true;
        } else if (1 == subYear && 11 == cal2.get(Calendar.MONTH)) {
            // 如果12月的最后一周横跨来年第一周的话则最后一周即算做来年的第一周
            if (cal1.get(Calendar.WEEK_OF_YEAR) == cal2
                    .get(Calendar.WEEK_OF_YEAR))
                return true;
        } else if (-1 == subYear && 11 == cal1.get(Calendar.MONTH)) {
            // Mirrors the branch above with the roles swapped: date1 is in December of the year
            // before date2.
            if (cal1.get(Calendar.WEEK_OF_YEAR) == cal2
                    .get(Calendar.WEEK_OF_YEAR))
                return true;
        }
        return false;
    }

    /**
     * 求某个日期的星期
     *
     * @param date
     * @return
     */
    public static String getWeekOfDate(Date date) {
        String[] weekDaysName = {"星期日", "星期一", "星期二", "星期三", "星期四",
                "星期五", "星期六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the array,
        // which starts at Sunday.
        int intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return weekDaysName[intWeek];
    }

    /**
     * 获取今日某个时间区间
     *
     * @return 0点到凌晨5点前显示为：凌晨 hh:mm，上午为上午hh:mm，中午为下午hh:mm，18点后为晚上hh:mm
     */
    public static String getTodayTimeBucket(final Date date) {
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTime(date);
        // KK prints hours 0 to 11 and hh prints 1 to 12. So 00:30 shows as "凌晨 00:30", 12:30 as
        // "下午 12:30" and 13:05 as "下午 01:05".
        SimpleDateFormat timeformatter0to11 = new SimpleDateFormat("KK:mm",
                Locale.getDefault());
        SimpleDateFormat timeformatter1to12 = new SimpleDateFormat("hh:mm",
                Locale.getDefault());

        final int hour = rightNow.get(Calendar.HOUR_OF_DAY);

        // Buckets by 24-hour HOUR_OF_DAY: 0 to 4 is 凌晨, 5 to 11 is 上午, 12 to 17 is 下午 and 18 to 23
        // is 晚上.
        if (hour >= 0 && hour < 5)
            return "凌晨 " + timeformatter0to11.format(date);
        else if (hour >= 5 && hour < 12)
            return "上午 " + timeformatter0to11.format(date);
        else if (hour >= 12 && hour < 18)
            return "下午 " + timeformatter1to12.format(date);
        else if (hour >= 18 && hour < 24)
            return "晚上 " + timeformatter1to12.format(date);

        return "";
    }

}
