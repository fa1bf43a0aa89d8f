/*
 * Screen with a calendar widget above a list of one day's events. bindData sets up the title bar,
 * creates the presenter and asks it for month data, then attaches an empty list and the calendar
 * listener. Each calendar change stores the picked year, month and day, updates the header and has
 * the presenter reload. The screen exposes those fields and filterData through the view getters,
 * and it receives results through setMarkDatas and setTodayDataAdapter. A filter chosen on the
 * filter screen replaces filterData and reloads the stored date.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.event.crmCalender;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.event.CalendarEventFilterActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.calender.adapter.CalendarEventAdapter;
import cn.talvotor.shell.unicomcenter.activity.crm.event.crmCalender.presenter.CalendarEventPresenter;
import cn.talvotor.shell.unicomcenter.activity.crm.event.crmCalender.views.CalendarEventView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.model.CalendarEventModel;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.ncCalendar.calendar.NCalendar;
import cn.talvotor.shell.unicomcenter.widget.ncCalendar.listener.OnCalendarChangedListener;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

@ContentView(R.layout.activity_event_calendar)
public class CalendarEventActivity extends SktActivity implements CalendarEventView, OnCalendarChangedListener {

    /**
     * Set to true the first time the window gains focus and not reset afterwards.
     */
    private boolean initiated = false;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    private CalendarEventAdapter calendarEventAdapter;
    /**
     * Selected date with a 1-based month, filled by onCalendarChanged. Until that first runs, each
     * field keeps its default of 0.
     */
    private int date_year, date_month, date_day;

    //自定义日历属性与方法
    @ViewInject(R.id.ncalendarrrr)
    private NCalendar ncalendar;
    @ViewInject(R.id.show_year_view)
    TextView tvYear;
    @ViewInject(R.id.back_today_button)
    TextView backToday;
    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;

    private CalendarEventPresenter mPresenter;
    /**
     * Filter expression returned by getFilterData. It starts with this value and is replaced by
     * whatever the filter screen returns.
     */
    private String filterData = "(systemTypeCode {not in (3,4,5,6)})";

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected void bindData() {
        mTopView.showCenterWithoutImage(getString(R.string.oa_calendar_event));
        mTopView.setRightText(getString(R.string.common_filter));
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackToFrontActivity();
            }
        });
        mTopView.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CalendarEventActivity.this, CalendarEventFilterActivity.class);
                // 1990 is the request code that onActivityResult checks for.
                startActivityForResult(intent, 1990);
            }
        });

        mPresenter = new CalendarEventPresenter(this, this);
        mPresenter.initCurrentDate();
        mPresenter.initCalendarView();
        // Called before the calendar listener is attached below, so it receives the date fields as
        // they stand at that moment.
        mPresenter.initCalendarData(date_year, date_month, date_day, false);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list starts with an adapter built from null until the first day's events arrive.
        recyclerView.setAdapter(new CalendarEventAdapter(this, null));

        ncalendar.setOnCalendarChangedListener(this);
        backToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ncalendar.toToday();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus && !initiated) {
            initiated = true;
        }
    }

    @Override
    public void initCalendarView() {
        // Only stores a fresh adapter in the field. It is not attached, and setTodayDataAdapter
        // replaces it on each day load.
        calendarEventAdapter = new CalendarEventAdapter(this, null);
    }


    @Override
    public void setMarkDatas(final List<String> date) {
        // View.post queues setPoint to run on the UI thread, after whatever is already in the
        // view's queue.
        ncalendar.post(new Runnable() {
            @Override
            public void run() {
                ncalendar.setPoint(date);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the filter screen, or any other request code, leaves the filter and the
        // calendar unchanged.
        if (requestCode == 1990 && resultCode == RESULT_OK) {
            // The new filter is stored and the shown month is loaded again with it.
            filterData = data.getStringExtra("filterData");
            mPresenter.initCalendarData(date_year, date_month, date_day, false);
        }
    }

    @Override
    public String getFilterData() {
        return filterData;
    }

    @Override
    public int getDateYear() {
        return date_year;
    }

    @Override
    public int getDateMonth() {
        return date_month;
    }

    @Override
    public int getDateDay() {
        return date_day;
    }

    @Override
    public void setTodayDataAdapter(String monthListView, List<CalendarEventModel> ceDayMonthModelList) {
        // A null or empty result still installs an adapter over an empty list, so the previous
        // day's events are cleared.
        if (ceDayMonthModelList != null && ceDayMonthModelList.size() > 0 && !ceDayMonthModelList.isEmpty()) {
            calendarEventAdapter = new CalendarEventAdapter(this, ceDayMonthModelList);
            recyclerView.setAdapter(calendarEventAdapter);
        } else {
            //if empty, set empty
            calendarEventAdapter = new CalendarEventAdapter(this, new ArrayList<CalendarEventModel>());
            recyclerView.setAdapter(calendarEventAdapter);
        }
    }

    @Override
    public void initCurrentDate() {

    }




    @Override
    public void onCalendarChanged(DateTime dateTime) {
        date_year = dateTime.getYear();
        // Joda months run from 1 to 12, so date_month is 1-based.
        date_month = dateTime.getMonthOfYear();
        date_day = dateTime.getDayOfMonth();
        // The header reads year年month月day日 without zero padding, so month 3 and day 5 show as
        // 3月5日.
        tvYear.setText(dateTime.getYear() + "年" + (dateTime.getMonthOfYear()) + "月" + dateTime
                .getDayOfMonth() + "日");
        // Every change, even to another day in the same month, refetches the whole month through
        // the presenter.
        mPresenter.initCalendarData(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth(), false);

    }
}
