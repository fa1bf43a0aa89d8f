package cn.talvotor.shell.unicomcenter.utils.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** The date helpers' rules that screens build on. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTimeInMillis();
    }

    @Test
    public void timesOfDayCompareStrictly() {
        // Ring and seat times: a start equal to the end is refused (compareStringTime is false).
        assertTrue(DateUtils.compareStringTime("08:59", "9:00"));
        assertFalse(DateUtils.compareStringTime("09:00", "09:00"));
        assertFalse(DateUtils.compareStringTime("18:30", "09:00"));
        assertEquals(0, DateUtils.compareEndTime("23:59", "23:59"));
        assertTrue(DateUtils.compareEndTime("10:00", "9:59") > 0);
        assertTrue(DateUtils.compareTime("2019-03-05 09:00:00", "2019-03-05 09:00:01"));
    }

    @Test
    public void weeksRunMondayToSunday() throws Exception {
        long sunday = at(2019, 3, 10, 22, 0);
        assertEquals("2019-3-4～2019-3-10", DateUtils.assignWeek(sunday, 0));
        assertEquals("2018-12-31～2019-1-6", DateUtils.assignWeek(at(2019, 1, 2, 8, 0), 0));
        assertEquals("2019-3-11～2019-3-17", DateUtils.assignWeek(sunday, 1));
        assertEquals(7, DateUtils.dayForWeek("2019-03-10"));
        assertEquals(1, DateUtils.dayForWeek("2019-03-04"));
        assertEquals("2019-02-28", DateUtils.getLastMonth(2019, 2));
    }

    @Test
    public void recentTimesReadRelativeToNow() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", DateUtils.formatDateForTrends(now - 30 * 1000L));
        assertEquals("5分钟前", DateUtils.formatDateForTrends(now - 5 * 60 * 1000L - 10));

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 10);
        yesterday.set(Calendar.MINUTE, 5);
        assertTrue(DateUtils.isYesterday(yesterday.getTimeInMillis()));
        assertEquals("昨天 10:05", DateUtils.formatDateForTrends(yesterday.getTimeInMillis()));
        assertEquals("昨天", IMDateUtils.getListTampFormat(yesterday.getTime()));

        yesterday.add(Calendar.YEAR, -1);
        String lastYear = new SimpleDateFormat("yyyy/M/d", Locale.CHINA).format(yesterday.getTime());
        assertEquals(lastYear, IMDateUtils.getListTampFormat(yesterday.getTime()));
    }

    @Test
    public void datetimeToLongKeepsTheTimeOfDay() {
        // Event editing sends beginTime/endTime as milliseconds: minutes must not be dropped.
        assertEquals(String.valueOf(at(2019, 3, 5, 9, 30)), DateHelper.datetimeToLong("2019-03-05 09:30"));
        assertEquals(String.valueOf(at(2019, 3, 5, 0, 0)), DateHelper.datetimeToLong("2019-03-05"));
        assertEquals("", DateHelper.datetimeToLong("09:30"));
        assertEquals("2019-03-05 09:30", DateHelper.formatDateTime(new Date(at(2019, 3, 5, 9, 30))));
    }
}
