/*
 * Shows a month calendar pager above a list of one day's events, with a filter screen reachable
 * from the top bar. bindData sets up the bar and the list, then calls the presenter to set the
 * current date, build the calendar, and load data for that date. The presenter gets this activity
 * as its CalendarEventView, and the activity reads and writes through that view's methods.
 * date_year, date_month and date_day hold the selected date. Day taps and page swipes update them,
 * and a filter result reloads with them. The calendar must be built before marks or page changes
 * reach calendarAdapter.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.event.calender;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.event.CalendarEventFilterActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.calender.adapter.CalendarEventAdapter;
import cn.talvotor.shell.unicomcenter.activity.crm.event.calender.presenter.CalendarEventPresenter;
import cn.talvotor.shell.unicomcenter.activity.crm.event.calender.views.CalendarEventView;
import cn.talvotor.shell.unicomcenter.activity.crm.event.calender.widgets.CustomDayView;
import cn.talvotor.shell.unicomcenter.activity.crm.event.calender.widgets.ThemeDayView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.model.CalendarEventModel;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.calendar.Utils;
import cn.talvotor.shell.unicomcenter.widget.calendar.component.CalendarAttr;
import cn.talvotor.shell.unicomcenter.widget.calendar.component.CalendarViewAdapter;
import cn.talvotor.shell.unicomcenter.widget.calendar.interf.OnSelectDateListener;
import cn.talvotor.shell.unicomcenter.widget.calendar.model.CalendarDate;
import cn.talvotor.shell.unicomcenter.widget.calendar.view.Calendar;
import cn.talvotor.shell.unicomcenter.widget.calendar.view.MonthPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.activity_calendar_event)
public class CalendarEventActivity extends SktActivity implements CalendarEventView {
    @ViewInject(R.id.calendar_view)
    MonthPager monthPager;

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;

    @ViewInject(R.id.show_year_view)
    TextView tvYear;

    @ViewInject(R.id.show_month_view)
    TextView tvMonth;

    @ViewInject(R.id.back_today_button)
    TextView backToday;

    @ViewInject(R.id.content)
    CoordinatorLayout content;

    @ViewInject(R.id.list)
    RecyclerView rvToDoList;

    private CalendarViewAdapter calendarAdapter;
    private CalendarEventAdapter calendarEventAdapter;
    private Context context;
    /**
     * Page index of the pager, starting at its current-day page and updated on every page
     * selection.
     */
    private int mCurrentPage = MonthPager.CURRENT_DAY_INDEX;
    private ArrayList<Calendar> currentCalendars = new ArrayList<>();

    private OnSelectDateListener onSelectDateListener;
    private CalendarDate currentDate;
    private boolean initiated = false;

    private CalendarEventPresenter mPresenter;

    /* 当前的日期 */
    private int date_year;
    private int date_month;
    private int date_day;

    /**
     * Filter expression used until the filter screen returns a confirmed result, which replaces
     * it.
     */
    private String filterData = "(systemTypeCode {not in (3,4,5,6)})";

    private String currDateWithDayView = "";

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected void bindData() {
        context = this;
        // Fixes the pager height at 270 dp, converted to pixels for this screen's density.
        monthPager.setViewHeight(Utils.dpi2px(context, 270));

        mTopView.showCenterWithoutImage(getString(R.string.oa_calendar_event));
        mTopView.setRightText(getString(R.string.common_filter)); // 过滤条件
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToFrontActivity();
            }
        });
        // 单击右侧进入过滤选项
        mTopView.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CalendarEventActivity.this, CalendarEventFilterActivity.class);
                // Request code 1990 is matched in onActivityResult to pick up the filter result.
                startActivityForResult(intent, 1990);
            }
        });
        // 初始化presenter
        mPresenter = new CalendarEventPresenter(this, this);

        // 初始化列表
        rvToDoList.setHasFixedSize(true);
        rvToDoList.setLayoutManager(new LinearLayoutManager(this));
        // Gives the list an empty adapter so it has one before any events are delivered.
        rvToDoList.setAdapter(new CalendarEventAdapter(this, null));

        // 初始化当前日期
        mPresenter.initCurrentDate();
        // 初始化CalendarView
        mPresenter.initCalendarView();
        initToolbarClickListener();

        // 初始化calendar数据,并加载到表格 , 初始化schedule数据
        mPresenter.initCalendarData(date_year, date_month, date_day, false);
    }

    // 首次获得焦点时刷新月视图
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The initiated flag limits this to the first focus gain, so coming back from the filter
        // screen does not reset the pager to today.
        if (hasFocus && !initiated) {
            refreshMonthPager();
            initiated = true;
        }
    }

    private void initToolbarClickListener() {
        backToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickBackToDayBtn();
            }
        });
    }

    /**
     * 初始化当前日期
     */
    @Override
    public void initCurrentDate() {
        // A no-argument CalendarDate, the same value refreshMonthPager treats as today, seeds the
        // selected date and the year/month labels.
        currentDate = new CalendarDate();
        date_day = currentDate.getDay();
        date_month = currentDate.getMonth();
        date_year = currentDate.getYear();
        tvYear.setText(date_year + "年");
        tvMonth.setText("" + date_month);
    }

    /**
     * 初始化 CalendarView
     */
    @Override
    public void initCalendarView() {
        // Must run first: the listener it creates is passed into the CalendarViewAdapter
        // constructor below, which would otherwise receive null.
        initListener();
        CustomDayView customDayView = new CustomDayView(context, R.layout.custom_day);
        // 自定义列表
        calendarEventAdapter = new CalendarEventAdapter(this, null);
        // Month mode with weeks starting on Sunday, each day cell drawn by customDayView.
        calendarAdapter = new CalendarViewAdapter(
                context,
                onSelectDateListener,
                CalendarAttr.CalendarType.MONTH,
                CalendarAttr.WeekArrayType.Sunday,
                customDayView);

        calendarAdapter.setOnCalendarTypeChangedListener(new CalendarViewAdapter.OnCalendarTypeChanged() {

            @Override
            public void onCalendarTypeChanged(CalendarAttr.CalendarType type) {
                // When the calendar switches type, the event list is scrolled back to its first
                // row.
                rvToDoList.scrollToPosition(0);
            }
        });

        initMonthPager();
    }

    @Override
    public void setMarkDatas(List<String> list) {

    }

    private void initListener() {
        onSelectDateListener = new OnSelectDateListener() {
            @Override
            public void onSelectDate(CalendarDate date) {
                // Storing the tapped date lets a later filter change reload the same day.
                date_year = date.getYear();
                date_month = date.getMonth();
                date_day = date.getDay();
                Toast.makeText(CalendarEventActivity.this, "" + date.getYear() + date.getMonth() + date.getDay(), Toast.LENGTH_SHORT).show();

                refreshClickDate(date);
                // 点击时更新所选日期的数据
                mPresenter.updateMonthWithDayData(date_year, date_month, date_day);
            }
            @Override
            public void onSelectOtherMonth(int offset) {
                // A tap on a day belonging to a neighbouring month is handed to the pager as a
                // month offset.
                monthPager.selectOtherMonth(offset);
            }
        };
    }

    private void refreshClickDate(CalendarDate date) {
        currentDate = date;
        tvYear.setText(date.getYear() + "年");
        tvMonth.setText("" + date.getMonth());
    }

    private void initMonthPager() {
        monthPager.setAdapter(calendarAdapter);
        monthPager.setCurrentItem(MonthPager.CURRENT_DAY_INDEX);
        monthPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View view, float position) {
                // Fades pages by distance from centre. Position 0 gives alpha 1, a page half
                // off-screen at 0.5 gives about 0.71, and one at ±1 gives 0.
                view.setAlpha(Float.valueOf((float) Math.sqrt(1 - Math.abs(position))));
            }
        });
        monthPager.addOnPageChangeListener(new MonthPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPage = position;
                Log.e("****onPageSelected****", "position:" + position);
                // The adapter reuses a small list of Calendar pagers, so the pager position is
                // folded onto it with modulo. If there were 3 pagers, position 1000 would map to
                // index 1.
                currentCalendars = calendarAdapter.getPagers();
                if (currentCalendars.get(position % currentCalendars.size()) != null) {
                    CalendarDate date = currentCalendars.get(position % currentCalendars.size()).getSeedDate();
                    currentDate = date;
                    tvYear.setText(date.getYear() + "年");
                    tvMonth.setText("" + date.getMonth());
                    Toast.makeText(CalendarEventActivity.this, "" + date.getYear() + date.getMonth() + date.getDay(), Toast.LENGTH_SHORT).show();
                    // 当前页面时间赋值
                    date_year = date.getYear();
                    date_month = date.getMonth();
                    date_day = date.getDay();
                    // 滑动时重新加载日历数据
                    mPresenter.initCalendarData(date_year, date_month, date_day, false);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void onClickBackToDayBtn() {
        refreshMonthPager();
    }

    /**
     * Moves the calendar back to today's date, resets the year and month labels, and asks the
     * presenter for today's data.
     */
    private void refreshMonthPager() {
        CalendarDate today = new CalendarDate();
        calendarAdapter.notifyDataChanged(today);
        tvYear.setText(today.getYear() + "年");
        tvMonth.setText("" + today.getMonth());
        mPresenter.updateMonthWithDayData(today.getYear(), today.getMonth(), today.getDay());
    }

    private void refreshSelectBackground() {
        ThemeDayView themeDayView = new ThemeDayView(context, R.layout.custom_day_focus);
        calendarAdapter.setCustomDayRenderer(themeDayView);
        calendarAdapter.notifyDataSetChanged();
        calendarAdapter.notifyDataChanged(new CalendarDate());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result replaces the filter; a cancel keeps the previous one. A confirmed
        // filter reloads the data for the current date.
        if (requestCode == 1990 && resultCode == Activity.RESULT_OK) {
            filterData = data.getStringExtra("filterData");
            mPresenter.initCalendarData(date_year, date_month, date_day, false);
        }
    }

    @Override
    public void setMarkDatas(HashMap<String, String> markData) {
        // Needs calendarAdapter, which exists only after initCalendarView has run.
        calendarAdapter.setMarkData(markData);
    }

    @Override
    public String getFilterData() {
        // Returns the default expression until a confirmed filter result replaces it.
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

    // 初始化当前日期事件详情数据
    @Override
    public void setTodayDataAdapter(String monthListView, List<CalendarEventModel> ceDayMonthModelList) {
        // A null or empty result replaces the current adapter with an empty one.
        if (ceDayMonthModelList != null && ceDayMonthModelList.size() > 0 && !ceDayMonthModelList.isEmpty()) {
            // Each delivery installs a new adapter rather than updating the old one, so every row
            // is rebound from the top.
            calendarEventAdapter = new CalendarEventAdapter(this, ceDayMonthModelList);
            rvToDoList.setAdapter(calendarEventAdapter);
        } else {
            calendarEventAdapter = new CalendarEventAdapter(this, null);
            rvToDoList.setAdapter(calendarEventAdapter);
        }
    }

}
