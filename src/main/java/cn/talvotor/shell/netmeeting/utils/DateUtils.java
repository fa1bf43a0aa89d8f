package cn.talvotor.shell.netmeeting.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the meeting module. The server and the requests use "yyyy-MM-dd HH:mm:ss"; the booking
 * form shows dates as "yyyy年MM月dd日".
 */
public class DateUtils {

	private static final String DATE = "yyyy-MM-dd";
	private static final String DATE_CHINESE = "yyyy年MM月dd日";
	private static final String TIME = "HH:mm:ss";
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	/** Joining is allowed from this long before a meeting's begin time. */
	private static final long JOIN_AHEAD = 5 * 60 * 1000L;

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	private static Date parse(String pattern, String text) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
		sdf.setLenient(false);
		return sdf.parse(text);
	}

	/** Now, as "yyyy-MM-dd HH:mm:ss". */
	public static String getCurrentTime() {
		return format(DATE_TIME, new Date());
	}

	/** Today, as "yyyy-MM-dd". */
	public static String getSystemDate() {
		return format(DATE, new Date());
	}

	/** Today, as "yyyy年MM月dd日". */
	public static String getSystemDateByChinese() {
		return format(DATE_CHINESE, new Date());
	}

	/** Now, as "HH:mm:ss". */
	public static String getSystemTime() {
		return format(TIME, new Date());
	}

	/** "2016-03-08" to "2016年03月08日". */
	public static String formatConvert(String date) throws ParseException {
		return format(DATE_CHINESE, parse(DATE, date.trim()));
	}

	/** "2016年03月08日" to "2016-03-08". */
	public static String formatConvertTwo(String date) throws ParseException {
		return format(DATE, parse(DATE_CHINESE, date.trim()));
	}

	/** The milliseconds of a time written in the given pattern. */
	public static long stringToLong(String time, String pattern) throws ParseException {
		if (time == null) {
			throw new ParseException("no time", 0);
		}
		return parse(pattern, time.trim()).getTime();
	}

	/** The weekday of a "yyyy-MM-dd" date, "一" to "日"; "" when it can't be read. */
	public static String getWeek(String date) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(parse(DATE, date.trim()));
			return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
		} catch (ParseException e) {
			return "";
		}
	}

	/**
	 * A list time "yyyy-MM-dd HH:mm[:ss]" in the short form a list shows: "HH:mm" today, "昨天
	 * HH:mm" yesterday, "MM-dd HH:mm" this year, "yyyy-MM-dd" before. A time that can't be read
	 * comes back unchanged.
	 */
	public static String getFormDateStr(String time) {
		Date date = readTime(time);
		if (date == null) {
			return time;
		}
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar now = Calendar.getInstance();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		if (sameDay(then, now)) {
			return format("HH:mm", date);
		} else if (sameDay(then, yesterday)) {
			return "昨天 " + format("HH:mm", date);
		} else if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			return format("MM-dd HH:mm", date);
		}
		return format(DATE, date);
	}

	/**
	 * Whether a meeting beginning at beginTime can be joined at curTime: from five minutes before
	 * its begin on. Times that can't be read give false.
	 */
	public static boolean timeLag5(String beginTime, String curTime) {
		Date begin = readTime(beginTime);
		Date cur = readTime(curTime);
		if (begin == null || cur == null) {
			return false;
		}
		return cur.getTime() >= begin.getTime() - JOIN_AHEAD;
	}

	private static Date readTime(String time) {
		if (time == null) {
			return null;
		}
		String t = time.trim();
		for (String pattern : new String[] { DATE_TIME, "yyyy-MM-dd HH:mm" }) {
			try {
				return parse(pattern, t);
			} catch (ParseException e) {
				// try the next form
			}
		}
		return null;
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/** A length in seconds as "mm:ss", or "HH:mm:ss" from an hour on; 0 or less is "00:00". */
	public static String secToTime(int time) {
		if (time <= 0) {
			return "00:00";
		}
		int hour = time / 3600;
		int minute = time % 3600 / 60;
		int second = time % 60;
		if (hour > 0) {
			return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
		}
		return String.format(Locale.CHINA, "%02d:%02d", minute, second);
	}
}
