package cn.talvotor.shell.unicomcenter.activity.crm;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.event.crmCalender.CalendarEventActivity;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The calendar from the app grid: the month with today's activities listed, and its filter. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
        Crm.menu("Calendar", "日历", false);
    }

    @Test
    public void todaysActivitiesAndTheStatusFilter() throws Exception {
        Crm.activity("content", "日历里待拜访", "systemTypeCode", "2", "finished", "0", "beginTime", Store.now());
        Crm.activity("content", "日历里已拜访", "systemTypeCode", "2", "finished", "1", "beginTime", Store.now(), "endTime", Store.now());
        Activity cal = Crm.open("Calendar");
        assertEquals(CalendarEventActivity.class, cal.getClass());
        TestApp.until(() -> Crm.texts(cal).contains("日历里待拜访"));
        assertTrue(Crm.texts(cal).toString(), Crm.texts(cal).contains("日历里待拜访"));
        assertTrue(Crm.texts(cal).contains("日历里已拜访"));

        Crm.click(cal, R.id.common_right_layout);
        Activity filter = Crm.next(cal);
        Crm.settle(500);
        // all statuses start ticked: untick "finished"
        Crm.click(filter, R.id.calendar_event_filter_finished_state_lay);
        Crm.click(filter, R.id.common_right_layout);
        Crm.back(cal, filter);
        assertTrue(Crm.texts(cal).toString(), Crm.texts(cal).contains("日历里待拜访"));
        assertFalse(Crm.texts(cal).contains("日历里已拜访"));
    }
}
