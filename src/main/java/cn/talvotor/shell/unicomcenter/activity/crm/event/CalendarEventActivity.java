/*
 * Shows the signed-in user's calendar events on three ViewPager pages: day, week and month. Every
 * load posts to "event/calendar" with a start, an end stretched to 23:59:59 and the shared filter
 * string. The JSON reply is parsed with Gson, sorted by start time and handed to the list named by
 * a string key through setCEAdapter. Week and month loads also mark which days have events and
 * then reload their list for the selected day only. Startup chains the day, week and month loads
 * before the pages are attached, and a filter screen result re-runs all three loads with the new
 * filter.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.event;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.adapter.ListViewDefaultOnGetViewListener;
import cn.talvotor.shell.unicomcenter.adapter.crm.fresh.CalendarEventAdapter;
import cn.talvotor.shell.unicomcenter.model.CalendarEventModel;
import cn.talvotor.shell.unicomcenter.model.crm.MonthDateView;
import cn.talvotor.shell.unicomcenter.model.crm.WeekDateView;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.date.CalendarDateUtils;
import cn.talvotor.shell.unicomcenter.utils.date.DateHelper;
import cn.talvotor.shell.unicomcenter.utils.date.TimeUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomEmptyView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日程列表.
 */
public class CalendarEventActivity extends BaseActivity implements ListViewDefaultOnGetViewListener {

	private CustomTopView mTopView; // 顶部视图
	private TextView viewPagerTitleDay, viewPagerTitleWeek, viewPagerTitleMonth;// 日周月选项卡标签
	private GradientDrawable titleDayBG, titleWeekBG, titleMonthBG;// 日周月标签背景
	private ViewPager viewPager;

	/**
	 * Pages in the order day, week, month, so each index matches the tab that onPageSelected and
	 * the title listener use.
	 */
	private List<View> viewList = new ArrayList<View>(); // viewPager的视图集合
	/**
	 * Index of the visible page, kept so a tap on the tab that is already shown does not call
	 * setCurrentItem again.
	 */
	private int currentViewPagerIndex = 0;
	
	//当前周/月中有事件的日期集合
	private List<String> currWeekHasThingList;
	private List<String> currMonthHasThingList;
	
	// 日视图的组件
	private View dayListViewLayout;
	private ListView dayListView;
	private CustomEmptyView dayEmptyView;
	private CalendarEventAdapter dayCEAdapter;
	private TextView dayDateText;
	private ImageView dayLeft;
	private ImageView dayRight;
	private TextView dayToday;
	
	// 周视图的组件
	private View weekListViewLayout;
	private ListView weekListView;
	private CustomEmptyView weekEmptyView;
	private CalendarEventAdapter weekCEAdapter;
    private TextView weekDateText;
    private TextView yearWeekText;
    private TextView weekToday;
    private ImageView weekLeft;
    private ImageView weekRight;
    private WeekDateView weekDateView;
    
    // 月视图的组件
 	private View monthListViewLayout;
 	private ListView monthListView;
 	private CustomEmptyView monthEmptyView;
 	private CalendarEventAdapter monthCEAdapter;
    private MonthDateView monthDateView;
    private TextView monthDateText;
    private TextView monthWeekText;
    private ImageView monthLeft;
    private ImageView monthRight;
    private TextView monthToday;
    
    //初始过滤数据
    private String filterData = "(systemTypeCode {not in (3,4,5,6)})";
    /**
     * The day page's date in the request form that getCurrDay(false) and the "englishDate" key
     * return; kept so a filter change reloads the same day rather than today.
     */
    private String currDateWithDayView = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_event_list_activity);
		mTopView = (CustomTopView) findViewById(R.id.common_topview);
		viewPagerTitleDay = (TextView) findViewById(R.id.calendar_event_list_activity_viewpager_title_day);
		viewPagerTitleWeek = (TextView) findViewById(R.id.calendar_event_list_activity_viewpager_title_week);
		viewPagerTitleMonth = (TextView) findViewById(R.id.calendar_event_list_activity_viewpager_title_month);
		viewPager = (ViewPager) findViewById(R.id.calendar_event_list_activity_viewpager);

		mTopView.showCenterWithoutImage(getString(R.string.oa_calendar_event));
		mTopView.setRightText(getString(R.string.common_filter)); // “筛选”

		mTopView.getLeftLayout().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goBackToFrontActivity();
					}
				});
		mTopView.getRightLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CalendarEventActivity.this,
						CalendarEventFilterActivity.class);
				// Request code 1990 must match the check in onActivityResult, or a new filter is
				// never applied.
				startActivityForResult(intent, 1990);
			}
		});

		// Each tab keeps its own GradientDrawable so setDayTitle and its siblings can recolour one
		// tab's fill without touching the others.
		titleDayBG = (GradientDrawable) getResources().getDrawable(
				R.drawable.account_contact_list_activity_viewpager_title_left_label_bg_shape);
		titleWeekBG = (GradientDrawable) getResources().getDrawable(
				R.drawable.share_to_custom_sms_bg_shape);
		titleMonthBG = (GradientDrawable) getResources().getDrawable(
				R.drawable.account_contact_list_activity_viewpager_title_right_label_bg_shape);

		// Styles the day tab as selected before any page exists, which matches setCurrentItem(0)
		// in initViewPager.
		setDayTitle();

		ViewPagerTitleOnClickListener clickListener = new ViewPagerTitleOnClickListener();
		viewPagerTitleDay.setOnClickListener(clickListener);
		viewPagerTitleWeek.setOnClickListener(clickListener);
		viewPagerTitleMonth.setOnClickListener(clickListener);

		initEventCalendarLayout();
	}
	
	/**
	 * 初始化数据以及绑定适配器.
	 */
	private void initEventCalendarLayout() {
		dayListViewLayout = LayoutInflater.from(this).inflate(R.layout.calendar_event_day_view_layout, null);
		dayListViewLayout.setBackgroundResource(R.drawable.common_content_layout_bg);
		dayListView = (ListView) dayListViewLayout.findViewById(R.id.calendar_event_day_view_listview);
		dayEmptyView = (CustomEmptyView) dayListViewLayout.findViewById(R.id.day_empty_view);
		//初始化日视图控件
		dayDateText = (TextView) dayListViewLayout.findViewById(R.id.calendar_event_day_view_date_text);
		dayLeft = (ImageView) dayListViewLayout.findViewById(R.id.calendar_event_day_view_iv_left);
		dayRight = (ImageView) dayListViewLayout.findViewById(R.id.calendar_event_day_view_iv_right);
		dayToday = (TextView) dayListViewLayout.findViewById(R.id.calendar_event_day_view_tv_today);
		// The header shows the display form of today (getCurrDay(true)); the arrow handlers parse
		// this text back, so it must stay in that form.
		dayDateText.setText(CalendarDateUtils.getCurrDay(true));
		dayDateClick();

		weekListViewLayout = LayoutInflater.from(this).inflate(R.layout.calendar_event_week_view_layout, null);
		weekListViewLayout.setBackgroundResource(R.drawable.common_content_layout_bg);
		weekListView = (ListView) weekListViewLayout.findViewById(R.id.calendar_event_week_view_listview);
		weekEmptyView = (CustomEmptyView) weekListViewLayout.findViewById(R.id.week_empty_view);
		//初始化周视图控件
		weekDateText = (TextView) weekListViewLayout.findViewById(R.id.calendar_event_week_view_date_text);
		yearWeekText = (TextView) weekListViewLayout.findViewById(R.id.calendar_event_week_view_week_text);
		weekToday = (TextView) weekListViewLayout.findViewById(R.id.calendar_event_week_view_tv_today);
		weekLeft = (ImageView) weekListViewLayout.findViewById(R.id.calendar_event_week_view_iv_left);
		weekRight = (ImageView) weekListViewLayout.findViewById(R.id.calendar_event_week_view_iv_right);
		weekDateView = (WeekDateView) weekListViewLayout.findViewById(R.id.calendar_event_week_view_weekDateView);
		weekDateView.setTextView(weekDateText, yearWeekText);
		weekDateClick();
		
		monthListViewLayout = LayoutInflater.from(this).inflate(R.layout.calendar_event_month_view_layout, null);
		monthListViewLayout.setBackgroundResource(R.drawable.common_content_layout_bg);
		monthListView = (ListView) monthListViewLayout.findViewById(R.id.calendar_event_month_view_listview);
		monthEmptyView = (CustomEmptyView) monthListViewLayout.findViewById(R.id.month_empty_view);
		//初始化月视图控件
		monthDateView = (MonthDateView) monthListViewLayout.findViewById(R.id.calendar_event_month_view_monthDateView);
		monthDateText = (TextView) monthListViewLayout.findViewById(R.id.calendar_event_month_view_date_text);
		monthWeekText = (TextView) monthListViewLayout.findViewById(R.id.calendar_event_month_view_week_text);
		monthLeft = (ImageView) monthListViewLayout.findViewById(R.id.calendar_event_month_view_iv_left);
		monthRight = (ImageView) monthListViewLayout.findViewById(R.id.calendar_event_month_view_iv_right);
		monthToday = (TextView) monthListViewLayout.findViewById(R.id.calendar_event_month_view_tv_today);
		monthDateView.setTextView(monthDateText, monthWeekText);
		monthDateClick();
		
		//获取当前系统日期, 默认显示当日事件
		String dayDate = CalendarDateUtils.getCurrDay(false);
		// Set before the first request so a filter result returned during startup still has a day
		// to reload.
		currDateWithDayView = dayDate;
		// Startup runs as a chain: the day load continues to the week load, the week load
		// continues to the month load, and the month load attaches the pages. isInit is true only
		// along this chain. A failed or error response at any step stops it, and the ViewPager is
		// then given its pages at once.
		initDayEvent(dayDate, true, "dayListView");
	}
	
	/**
	 * 初始化指定日期的数据
	 * @param dayDate
	 * @param isInit
	 * @param listview
	 */
	private void initDayEvent(String dayDate, final boolean isInit, final String listview){
		// Loads one day's events, or the selected day of the week or month page, into the list
		// named by listview; the same day string serves as start and end.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("start", dayDate);
		// Appending 23:59:59 to the same date makes the range cover the whole day rather than a
		// single instant.
		param.put("end", dayDate + " 23:59:59");
		// The current filter goes with every request, so all three pages always show the same
		// kinds of events.
		param.put("filter",filterData);
		
		OkHttpUtil.post(this, "event/calendar", param,
			 new OkHttpResponseListener() {
		
			@Override
			public void onSuccess(String result) {
				//如果返回的是错误信息,则提示用户
				if (JsonHelper.checkErrorNodeExists(result)) {
					// 返回的数据有问题
					DialogUtil.showToast(CalendarEventActivity.this,
							getString(R.string.request_data_wrong));
					// Only startup attaches the pages here; later calls just show the toast and
					// leave the old list in place.
					if (isInit){
						initViewPager();
					}
				} else {
					Gson gson = new Gson();
					Type type = new TypeToken<List<CalendarEventModel>>() {} .getType();
					List<CalendarEventModel> ceDayMonthModelList = gson.fromJson(result, type);
					//数据排序,按开始时间先后排序
					sortCalendarEventList(ceDayMonthModelList);
					// The listview key decides which of the three lists receives the data, so the
					// week and month pages reuse this method to fill their own day lists.
					setCEAdapter(listview, ceDayMonthModelList);
					// Continues the startup chain to the week load only when this day load
					// succeeded.
					if (isInit){
						//获取当前周集合
						initWeekEvent(null, null, isInit);
					}
				}
			}

			@Override
			public void onFail(String errorMsg) {
				DialogUtil.showToast(CalendarEventActivity.this, errorMsg);
				if (isInit){
					initViewPager();
				}
			}
		});
	}
	
	/**
	 * 为指定列表设置事件适配器.
	 * @param listviewValue
	 * @param ceModelList
	 */
	private void setCEAdapter(String listviewValue, List<CalendarEventModel> ceModelList){
		// Picks the adapter and list by key: "dayListView", "weekListView" or "monthListView". Any
		// other key does nothing, and a null list keeps the old adapter. Each call builds a new
		// adapter that reports rows back through onGetView.
		if (listviewValue != "" && "dayListView".equals(listviewValue)){
			if(ceModelList!=null){
				dayCEAdapter = new CalendarEventAdapter(this, ceModelList);
				dayCEAdapter.setOnGetViewListener(this);
				dayListView.setAdapter(dayCEAdapter);
			}
		}
		else if(listviewValue != "" && "weekListView".equals(listviewValue)){
			if(ceModelList!=null){
				weekCEAdapter = new CalendarEventAdapter(this, ceModelList);
				weekCEAdapter.setOnGetViewListener(this);
				weekListView.setAdapter(weekCEAdapter);
			}
		}
		else if(listviewValue != "" && "monthListView".equals(listviewValue)){
			if(ceModelList!=null){
				monthCEAdapter = new CalendarEventAdapter(this, ceModelList);
				monthCEAdapter.setOnGetViewListener(this);
				monthListView.setAdapter(monthCEAdapter);
			}
		}
	}
	
	private void setCEOnItemClick(ListView listview, final CalendarEventAdapter ceAdapter){
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		        // Opens the event's detail screen with its id, its system type code as an int and
		        // a fixed marker extra. Integer.parseInt throws if the code is not a decimal
		        // number.
		        CalendarEventModel ceModel = (CalendarEventModel) ceAdapter.getItem(position);
	            Intent SysTypeIntent = new Intent(CalendarEventActivity.this,
	                    EventViewGraphActivity.class);
	            SysTypeIntent.putExtra("activityId",
	                    ceModel.getId());
	            SysTypeIntent.putExtra("systemType",
	                    Integer.parseInt(ceModel.getSystemTypeCode()));
	            SysTypeIntent.putExtra("eventMsgParam",
	                    "eventCheckParam");
	            startActivity(SysTypeIntent);
		    }
		});
	}
	
	/**
	 * 初始化当前周的数据
	 * @param fromDate
	 * @param endDate
	 * @param isInit
	 */
	private void initWeekEvent(String fromDate, String endDate, final boolean isInit){
		// With no range given, uses the current week's first and last day from CalendarDateUtils;
		// later calls pass the range of the week shown.
		if (fromDate == null || endDate == null){
			//获取默认当前周数集合
			List<String> firstLastDayList = CalendarDateUtils.getWeekFirstAndLastDay(null);
			fromDate = firstLastDayList.get(0);
			endDate = firstLastDayList.get(1);
		}
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("start", fromDate);
		// The end of the range is the last day of the week up to 23:59:59, so events on that day
		// are included.
		param.put("end", endDate + " 23:59:59");
		param.put("filter",filterData);
		
		OkHttpUtil.post(this, "event/calendar", param,
			 new OkHttpResponseListener() {
		
			@Override
			public void onSuccess(String result) {
				//如果返回的是错误信息,则提示用户
				if (JsonHelper.checkErrorNodeExists(result)) {
					// 返回的数据有问题
					DialogUtil.showToast(CalendarEventActivity.this,
							getString(R.string.request_data_wrong));
					if (isInit){
						initViewPager();
					}
				} else {
					Gson gson = new Gson();
					Type type = new TypeToken<List<CalendarEventModel>>() {} .getType();
					List<CalendarEventModel> ceWeekModelList = gson.fromJson(result, type);
					//数据排序,按开始时间先后排序
					sortCalendarEventList(ceWeekModelList);
					// Built fresh for each reply, so marks from the previously shown week never
					// carry over.
					currWeekHasThingList = new ArrayList<String>();
					//收集有事件的日期
					for(CalendarEventModel ceModel : ceWeekModelList){
						// Takes the first ten characters of each start, one entry per event; a day
						// with three events appears three times. A start shorter than ten
						// characters throws here.
						String start = ceModel.getStart().substring(0, 10);
						currWeekHasThingList.add(start);
					}
					// The week view receives the dates that have events; the events of the whole
					// week are used only for these marks.
					weekDateView.setDaysHasThingList(currWeekHasThingList);
					
					//重载数据source到日视图
					int year = weekDateView.getmSelYear();
				    int month = weekDateView.getmSelMonth()+1;
				    int day = weekDateView.getmSelDay();
					// Builds the day string with a one-based, zero-padded month and day: month
					// index 0 becomes "01" and day 7 becomes "07".
					String dayDate = year + "-" + (month< 10 ? ("0" + month) : month) + "-" + (day < 10 ? ("0" + day):day);
					// The week page's list shows only the selected day's events, fetched by a
					// second request rather than filtered from this reply.
					initDayEvent(dayDate, false, "weekListView");
					
					if (isInit){
						//获取当前月集合
						initMonthEventData(null, null, isInit);
					}
				}
			}

			@Override
			public void onFail(String errorMsg) {
				DialogUtil.showToast(CalendarEventActivity.this, errorMsg);
				if (isInit){
					initViewPager();
				}
			}
		});
	}
	
	/**
	 * 初始化当前月的数据
	 * @param startDate
	 * @param endDate
	 * @param isInit
	 */
	private void initMonthEventData(String startDate, String endDate, final boolean isInit){
		if (startDate == null || endDate == null){
			//获取默认当前月的首末日期
			List<String> firstLastDayList = CalendarDateUtils.getMonthFirstAndLastDay(null);
			startDate = firstLastDayList.get(0);
			endDate = firstLastDayList.get(1);
		}
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("start", startDate);
		param.put("end", endDate + " 23:59:59");
		param.put("filter",filterData);
		OkHttpUtil.post(this, "event/calendar", param, new OkHttpResponseListener() {
			
			@Override
			public void onSuccess(String result) {
				//如果返回的是错误信息,则提示用户
				if (JsonHelper.checkErrorNodeExists(result)) {
					// 返回的数据有问题
					DialogUtil.showToast(CalendarEventActivity.this,
							getString(R.string.request_data_wrong));
					if (isInit){
						initViewPager();
					}
				} else {
					Gson gson = new Gson();
					Type type = new TypeToken<List<CalendarEventModel>>() {} .getType();
					List<CalendarEventModel> ceMonthModelList = gson.fromJson(result, type);
					//数据排序,按开始时间先后排序
					sortCalendarEventList(ceMonthModelList);
					// Same collection as the week load, for every event in the month range.
					currMonthHasThingList = new ArrayList<String>();
					//收集有事件的日期
					for(CalendarEventModel ceModel : ceMonthModelList){
						String start = ceModel.getStart().substring(0, 10);
						currMonthHasThingList.add(start);
					}
					monthDateView.setDaysHasThingList(currMonthHasThingList);
					
					//重载数据source到日视图
					int year = monthDateView.getmSelYear();
				    int month = monthDateView.getmSelMonth()+1;
				    int day = monthDateView.getmSelDay();
					String dayDate = year + "-" + (month< 10 ? ("0" + month) : month) + "-" + (day < 10 ? ("0" + day):day);
					// The month page's list likewise holds only the selected day, reloaded through
					// initDayEvent.
					initDayEvent(dayDate, false, "monthListView");
					// Last link of the startup chain: the pages are attached only after the day,
					// week and month loads have each answered.
					if (isInit){
						// 初始化viewPager
						initViewPager();
					}
				}
			}
			
			@Override
			public void onFail(String errorMsg) {
				DialogUtil.showToast(CalendarEventActivity.this, errorMsg);
				if (isInit){
					initViewPager();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	/**
	 * 日选择
	 */
	private void dayDateClick(){
		dayLeft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The visible header text is the only record of the day being shown; the helper
				// parses it and returns both the new display text ("chineseDate") and the request
				// form ("englishDate").
				String chineseDate = dayDateText.getText().toString();
				Map<String, String> chineseDateMap = CalendarDateUtils.getSpecifiedDateLastOrNextDay(chineseDate, false);
				dayDateText.setText(chineseDateMap.get("chineseDate"));
				currDateWithDayView = chineseDateMap.get("englishDate");
				initDayEvent(chineseDateMap.get("englishDate"), false, "dayListView");
			}
		});
		dayRight.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Same as the left arrow, with true asking for the next day instead of the
				// previous one.
				Map<String, String> chineseDateMap = CalendarDateUtils.getSpecifiedDateLastOrNextDay(dayDateText.getText().toString(), true);
				dayDateText.setText(chineseDateMap.get("chineseDate"));
				currDateWithDayView = chineseDateMap.get("englishDate");
				initDayEvent(chineseDateMap.get("englishDate"), false, "dayListView");
			}
		});
		dayToday.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dayDateText.setText(CalendarDateUtils.getCurrDay(true));
				// The request form of today is stored so a later filter change reloads today.
				currDateWithDayView = CalendarDateUtils.getCurrDay(false);
				initDayEvent(CalendarDateUtils.getCurrDay(false), false, "dayListView");
			}
		});
	}

	/**
	 * 月日历 事件与绑定.
	 */
	private void monthDateClick(){
		monthDateView.setDateClick(new MonthDateView.DateClick()
		{
			@Override
			public void onClickOnDate()
			{
				// Tapping a date only reloads the month page's list for that day; the event marks
				// stay as they are.
				updateMonthWithDayData();
			}
		});
		monthLeft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				monthDateView.onLeftClick();
				// The view moves to the other month first, so updateMonthEventData reads the new
				// selection when it computes the range.
				updateMonthEventData();
			}
		});
		monthRight.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				monthDateView.onRightClick();
				updateMonthEventData();
			}
		});
		monthToday.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Jumping to today reloads the month range, which also reloads the list for the
				// selected day.
				monthDateView.setTodayToView();
				updateMonthEventData();
			}
		});
	}
	
	/**
	 * 周事件与绑定.
	 */
	private void weekDateClick(){
		weekDateView.setWeekDateClick(new WeekDateView.WeekDateClick(){
			@Override
			public void onClickOnWeekDate(){
				// A date tap reloads only the week page's list for the selected day.
				updateWeekWithDayData();
			}
		});
		weekLeft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				weekDateView.onLeftClick();
				// The view steps first, then the whole new week is reloaded: its marks and then
				// the selected day's list.
				updateWeekEventData();
			}
		});
		weekRight.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				weekDateView.onRightClick();
				updateWeekEventData();
			}
		});
		weekToday.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Unlike the month page, this only reloads the list for today; the week's event
				// marks are not requested again.
				weekDateView.setTodayToView();
				updateWeekWithDayData();
			}	
		});
	}

	/**
	 * 添加 选项卡 ViewPager，初始化默认选中 按钮 日视图.
	 */
	private void initViewPager() {
		// Called once on the startup path; each call appends all three layouts to viewList again.
		viewList.add(dayListViewLayout);
		viewList.add(weekListViewLayout);
		viewList.add(monthListViewLayout);
		viewPager.setAdapter(new CustomizedPageAdapter(viewList));
		viewPager.setOnPageChangeListener(new CustomizedOnPageChangeListener());
		// Shows the day page, which matches the styling applied in onCreate.
		viewPager.setCurrentItem(0);
	}
	
	

	/**
	 * 选项卡 ViewPager 自定义CustomizedPageAdapter.
	 */
	class CustomizedPageAdapter extends PagerAdapter {

		List<View> viewList = null;

		/**
		 * Keeps a reference to the activity's list rather than a copy; with a null or empty list
		 * the field stays null.
		 */
		public CustomizedPageAdapter(List<View> views) {
			if (views == null || views.size() == 0)
				return;
			viewList = views;
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is one fixed view that is added and removed by position, so
			// isViewFromObject can compare by identity.
			container.addView(viewList.get(position));
			return viewList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));
		}

	}

	/**
	 * 选项卡 ViewPager 监听CustomizedOnPageChangeListener.
	 */
	class CustomizedOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int index) {
			// Restyles the tabs for swipes as well as for tab taps, since setCurrentItem also ends
			// up here.
			switch (index) {
			case 0:
				setDayTitle();
				break;
			case 1:
				setWeekTitle();
				break;
			case 2:
				setMonthTitle();
				break;
			default:
				break;
			}

			// Recording the index here keeps it right after a swipe, which the title click
			// listener does not see.
			currentViewPagerIndex = index;
		}

	}

	/**
	 * 选项卡 选项点击监听ViewPagerTitleOnClickListener.
	 */
	class ViewPagerTitleOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The index is set before setCurrentItem; onPageSelected then stores the same value
			// again.
			if (v.equals(viewPagerTitleDay)) {
				if (currentViewPagerIndex != 0) {
					currentViewPagerIndex = 0;
					viewPager.setCurrentItem(currentViewPagerIndex);
				}
			} else if (v.equals(viewPagerTitleWeek)) {
				if (currentViewPagerIndex != 1) {
					currentViewPagerIndex = 1;
					viewPager.setCurrentItem(currentViewPagerIndex);
				}
			} else if (v.equals(viewPagerTitleMonth)) {
				if (currentViewPagerIndex != 2) {
					currentViewPagerIndex = 2;
					viewPager.setCurrentItem(currentViewPagerIndex);
				}
			}
		}
	}

	/**
	 * 日选项选中样式.
	 */
	private void setDayTitle()
	{
		// The selected tab gets a second_dark_gray fill with white text, and the other two get a
		// white fill with dark_gray text.
		titleDayBG.setColor(getResources().getColor(R.color.second_dark_gray));
		viewPagerTitleDay.setTextColor(Color.WHITE);
		viewPagerTitleDay.setBackgroundDrawable(titleDayBG);

		viewPagerTitleWeek
				.setTextColor(getResources().getColor(R.color.dark_gray));
		titleWeekBG.setColor(Color.WHITE);
		viewPagerTitleWeek.setBackgroundDrawable(titleWeekBG);

		viewPagerTitleMonth
				.setTextColor(getResources().getColor(R.color.dark_gray));
		titleMonthBG.setColor(Color.WHITE);
		viewPagerTitleMonth.setBackgroundDrawable(titleMonthBG);
	}

	/**
	 * 周选项选中样式.
	 */
	private void setWeekTitle()
	{
		// Same scheme as setDayTitle, with the week tab selected.
		titleWeekBG
				.setColor(getResources().getColor(R.color.second_dark_gray));
		viewPagerTitleWeek.setTextColor(Color.WHITE);
		viewPagerTitleWeek.setBackgroundDrawable(titleWeekBG);

		viewPagerTitleDay
				.setTextColor(getResources().getColor(R.color.dark_gray));
		titleDayBG.setColor(Color.WHITE);
		viewPagerTitleDay.setBackgroundDrawable(titleDayBG);

		viewPagerTitleMonth
				.setTextColor(getResources().getColor(R.color.dark_gray));
		titleMonthBG.setColor(Color.WHITE);
		viewPagerTitleMonth.setBackgroundDrawable(titleMonthBG);
	}

	/**
	 * 月选项选中样式.
	 */
	private void setMonthTitle()
	{
		// Same scheme as setDayTitle, with the month tab selected.
		titleMonthBG.setColor(getResources().getColor(
				R.color.second_dark_gray));
		viewPagerTitleMonth.setTextColor(Color.WHITE);
		viewPagerTitleMonth.setBackgroundDrawable(titleMonthBG);

		viewPagerTitleWeek
				.setTextColor(getResources().getColor(R.color.dark_gray));
		titleWeekBG.setColor(Color.WHITE);
		viewPagerTitleWeek.setBackgroundDrawable(titleWeekBG);

		viewPagerTitleDay
				.setTextColor(getResources().getColor(R.color.dark_gray));
		titleDayBG.setColor(Color.WHITE);
		viewPagerTitleDay.setBackgroundDrawable(titleDayBG);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an accepted result from the filter screen started with code 1990 reloads data;
		// cancelling keeps the old filter.
		if (requestCode == 1990
				&& resultCode == RESULT_OK) {
			// 如果是筛选活动,返回时刷新数据
			filterData = data.getStringExtra("filterData");
			// Reloads the day shown on the day page rather than today, using the stored
			// request-form date.
			initDayEvent(currDateWithDayView, false, "dayListView");
			//统一更新周月视图数据
			updateWeekEventData();
			updateMonthEventData();
		}
	}
	
	/**
	 * Desc:更新月视图数据.
	 */
	private void updateMonthEventData(){
		int year = monthDateView.getmSelYear();
	    // Zero-based, as CalendarDateUtils passes it to Calendar.set.
	    int month = monthDateView.getmSelMonth();
	    int day = monthDateView.getmSelDay();
		// Unlike the padded day strings, this one is not padded: month index 0 and day 5 give
		// year-0-5.
		String dayDate = year + "-" + month + "-" + day;
		List<String> dateList = CalendarDateUtils.getMonthFirstAndLastDay(dayDate);
		// false keeps this reload off the startup chain, so the pages are not attached again.
		initMonthEventData(dateList.get(0), dateList.get(1), false);
	}
	
	/**
	 * Desc:更新周视图数据.
	 */
	private void updateWeekEventData(){
		int year = weekDateView.getmSelYear();
	    // Zero-based, as CalendarDateUtils passes it to Calendar.set.
	    int month = weekDateView.getmSelMonth();
	    int day = weekDateView.getmSelDay();
		String dayDate = year + "-" + month + "-" + day;
		// The helper returns the first and last day of the week that contains the selected date.
		List<String> dateList = CalendarDateUtils.getWeekFirstAndLastDay(dayDate);
		initWeekEvent(dateList.get(0), dateList.get(1), false);
	}
	
	/**
	 * Desc:更新月视图DayListView数据.
	 */
	private void updateMonthWithDayData(){
		//按月视图当前选中日期刷新日列表数据
		int year = monthDateView.getmSelYear();
	    // One-based and padded here, because the string is sent straight to the server as the day
	    // to load.
	    int month = monthDateView.getmSelMonth()+1;
	    int day = monthDateView.getmSelDay();
		String dayDate = year + "-" + (month< 10 ? ("0" + month) : month) + "-" + (day < 10 ? ("0" + day):day);
		initDayEvent(dayDate, false, "monthListView");
	}
	
	/**
	 * Desc:更新周视图DayListView数据.
	 */
	private void updateWeekWithDayData(){
		int year = weekDateView.getmSelYear();
	    int month = weekDateView.getmSelMonth()+1;
	    int day = weekDateView.getmSelDay();
		// Same padded format as the month page; the result fills only the week page's list.
		String dayDate = year + "-" + (month< 10 ? ("0" + month) : month) + "-" + (day < 10 ? ("0" + day):day);
		initDayEvent(dayDate, false, "weekListView");
	}
	
	/**
	 * Desc: 日历事件数据排序，按开始日期升序排序.
	 * @param cemList
	 */
	private void sortCalendarEventList(List<CalendarEventModel> cemList){
		Collections.sort(cemList, new Comparator<CalendarEventModel>()
		{
			@Override
			public int compare(CalendarEventModel cem1, CalendarEventModel cem2)
			{
				// The result starts at -1: later starts give 1, equal starts give 0, and an
				// earlier start or a start that fails to parse keeps -1.
				int i = -1;
				try
				{
					// Both starts must match DateHelper.LONG_DATETIME_FORMAT; on a ParseException
					// the stack trace is printed and the pair keeps -1.
					Date dt1 = DateHelper.LONG_DATETIME_FORMAT.parse(cem1.getStart());
					Date dt2 = DateHelper.LONG_DATETIME_FORMAT.parse(cem2.getStart());
					if (dt1.getTime() > dt2.getTime())
					{
						i = 1;
					}
					else if (dt1.getTime() == dt2.getTime())
					{
						i = 0;
					}
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
				return i;
			}
		});
	}

	@Override
	public void onGetView(int position, View view, ViewGroup parent,
                          final CalendarEventModel dataObj) {
		
		// Called by each CalendarEventAdapter for a row view; it binds the row's tap targets to
		// the event shown in that row.
		TextView contentTV = (TextView) view.findViewById(R.id.calendar_event_day_view_info_list_content);
		TextView typeTV = (TextView) view.findViewById(R.id.calendar_event_day_view_info_list_type);
		final ImageView upcomingImg = (ImageView) view.findViewById(R.id.calendar_event_day_view_info_list_upcoming);
		// Opening the dialog binds a new UpcomingImgOnClickListener with the event's current
		// state.
		upcomingImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The prompt asks for the time of the state the event would move to: an event
				// marked "1" gets the unfinished-time text, and any other value gets the
				// finished-time text.
				String s = dataObj.getFinished().equals("1") ? getString(R.string.event_activity_unfinished_time) : getString(R.string.event_activity_finished_time);
				// 弹出event活动的状态更改框
				DialogBuilder.eventStatusDialog(CalendarEventActivity.this, s,
						TimeUtil.mCurrentTime(), new UpcomingImgOnClickListener(dataObj, upcomingImg)).show();
			}
		});
		// 内容和类型的点击监听事件
		contentTV.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			    // Content and type open the same detail screen, while the checkbox image changes
			    // the finished state instead.
			    setItemClick(dataObj);
			}
		});
		typeTV.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			    setItemClick(dataObj);
			}
		});
	}
	
	private void setItemClick(CalendarEventModel ceModel){
		// Same extras as setCEOnItemClick; a system type code that is not a decimal number makes
		// parseInt throw.
		Intent SysTypeIntent = new Intent(CalendarEventActivity.this,
                EventViewGraphActivity.class);
	    SysTypeIntent.putExtra("activityId",
	            ceModel.getId());
	    SysTypeIntent.putExtra("systemType",
	            Integer.parseInt(ceModel.getSystemTypeCode()));
	    SysTypeIntent.putExtra("eventMsgParam",
	            "eventCheckParam");
	    startActivity(SysTypeIntent);
	}
	
	/**
	 * Desc: 确认更改完成状态后提交到服务器，成功后切换勾选图标与本地状态.
	 */
	class UpcomingImgOnClickListener implements DialogBuilder.OnDialogOKListener {
		/**
		 * Holds the event's state from when the dialog was opened: _finished is the value to send
		 * and _isFinished the value shown now.
		 */
		private CalendarEventModel _currCEModel;
		private String _activityId;
		private String _finished;
		private String _systemType;
		private ImageView _upcomingImg;
		private boolean _isFinished;

		public UpcomingImgOnClickListener(CalendarEventModel currCEModel, ImageView upcomingImg) {
			_currCEModel = currCEModel;
			_activityId = _currCEModel.getId();
			// "1" becomes "0", and any other value becomes "1"; a null finished value throws here.
			_finished = _currCEModel.getFinished().equals("1") ? "0" : "1";
			_systemType = _currCEModel.getSystemTypeCode();
			_upcomingImg = upcomingImg;
			_isFinished = _currCEModel.getFinished().equals("1");
		}

		@Override
		public void onOKClick(String time) {
			Map<String, String> entityMap = new HashMap<String, String>();
			entityMap.put("activityId", _activityId);
			// Going back to unfinished sends the chosen time as beginTime, while finishing sends
			// it as endTime; both go through DateHelper.datetimeToLong.
			if (_finished.equals("0")) {
				entityMap.put("beginTime", DateHelper.datetimeToLong(time));
			} else if (_finished.equals("1")) {
				entityMap.put("endTime", DateHelper.datetimeToLong(time));
			}
			entityMap.put("finished", _finished);
			entityMap.put("systemTypeCode", String.valueOf(_systemType));

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("entityName", "Activity");
			// The server receives the entity type by name and its fields as one JSON string.
			params.put("entityData", JsonHelper.objectToJson(entityMap));

			OkHttpUtil.post(CalendarEventActivity.this,
					"mobileApp/update",
					params, new OkHttpResponseListener() {
						@Override
						public void onSuccess(String result) {
							// An error node leaves the icon and the model unchanged, so the row
							// still shows the state the server has.
							if (JsonHelper.checkErrorNodeExists(result)) {
								DialogUtil.showToast(CalendarEventActivity.this,
										getString(R.string.request_data_wrong));
								return;
							}
							// Changes the icon, the flag and the row's model together after
							// success, so the next dialog opened from this row reads the new
							// state.
							if (_isFinished) {
								_upcomingImg.setImageResource(R.drawable.checkbox_unselect);
								_isFinished = false;
								_currCEModel.setFinished("0");
							} else {
								_upcomingImg.setImageResource(R.drawable.checkbox_selected);
								_isFinished = true;
								_currCEModel.setFinished("1");
							}
						}

						@Override
						public void onFail(String errorMsg) {
							DialogUtil.showToast(CalendarEventActivity.this, errorMsg);
						}
					});
		}
	}

}
