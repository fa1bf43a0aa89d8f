/*
 * A compound view for choosing a meeting's start date, its time, and a weekly or monthly cycle. It
 * inflates its layout into itself and caches the child views. Getters hand out the layouts and
 * grids, so the host attaches click handlers and adapters. The date and time setters fall back to
 * the current system date and time from DateUtils when given null or empty text. setSelectButton
 * and setGridVisible each show one of the two grids and hide the other; setSelectButton also
 * restyles the radio icons and labels.
 */
package cn.talvotor.shell.netmeeting.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;

public class CommonMeetingTypeView extends LinearLayout {
	private LayoutInflater mInflater;
	private TextView mStartDate;
	private TextView mTime;
	private TextView mWeekView;
	private TextView mMonthView;
	private RelativeLayout mStartDateLayout;
	private RelativeLayout mTimeLayout;
	private LinearLayout mWeekLayout;
	private LinearLayout mMonthLayout;
	private ImageView mWeekImg;
	private ImageView mMonthImg;
	/**
	 * The week and month grids are mutually exclusive: every method here that changes their
	 * visibility shows one of them and hides the other.
	 */
	private CommonGridView mWeekGridView, mMonthGridView;
	private View mLayout;
	
	public CommonMeetingTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bindView(context);
	}
	
	public CommonMeetingTypeView(Context context) {
		super(context);
		bindView(context);
	}
	
	private void bindView(Context context) {
		mInflater = LayoutInflater.from(context);
		// Because attachToRoot is true, this returns this view, so mLayout.findViewById and plain
		// findViewById search the same tree.
		mLayout=  mInflater.inflate(R.layout.common_cycle_type_view, this, true);
		mStartDate = (TextView) mLayout.findViewById(R.id.order_meeting_startdate);
		mTime = (TextView) findViewById(R.id.order_meeting_date);
		mStartDateLayout = (RelativeLayout) findViewById(R.id.startdate_layout);
		mTimeLayout = (RelativeLayout) findViewById(R.id.date_layout);
		mWeekLayout = (LinearLayout) findViewById(R.id.week_layout);
		mMonthLayout = (LinearLayout) findViewById(R.id.month_layout);
		mWeekImg = (ImageView) findViewById(R.id.week_order_meeting);
		mMonthImg = (ImageView) findViewById(R.id.month_order_meeting);
		mWeekView = (TextView) findViewById(R.id.week_order_text);
		mMonthView = (TextView) findViewById(R.id.month_order_text);
		mWeekGridView = (CommonGridView) findViewById(R.id.grid_week);
		mMonthGridView = (CommonGridView) findViewById(R.id.grid_month);
		// A transparent selector removes the default pressed or focused highlight on grid cells,
		// leaving any selection styling to the adapters.
		mWeekGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mMonthGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}
	
	
	/**
	 * @Description: 设置开始时间并显示
	 * @param startDate 开始时间
	 */
	public void setStartDate(String startDate) {
		// Null or empty input shows the current system date, so setStartDate("") displays today as
		// DateUtils formats it.
		if (startDate != null && startDate.length() > 0) {
			mStartDate.setText(startDate);
		} else {
			mStartDate.setText(DateUtils.getSystemDate());
		}
	}
	
	/**
	 * @Description: 设置时间并显示
	 * @param time 时间
	 */
	public void setTime(String time) {
		// As with the start date, null or empty input falls back to the current system time from
		// DateUtils.
		if (time != null && time.length() > 0) {
			mTime.setText(time);
		} else {
			mTime.setText(DateUtils.getSystemTime());
		}
	}
	
	/**
	 * @return 开始时间
	 */
	public String getStartDate() {
		// Returns whatever text is displayed, including a system-date fallback the user never
		// changed.
		return mStartDate.getText().toString();
	}
	
	/**
	 * @return 时间
	 */
	public String getTime() {
		return mTime.getText().toString();
	}
	
	/**
	 * @return 开始时间布局
	 */
	public RelativeLayout getStartDateLayout() {
		return mStartDateLayout;
	}
	
	/**
	 * @return 时间布局
	 */
	public RelativeLayout getTimeLayout() {
		return mTimeLayout;
	}
	
	/**
	 * @return 按周选择布局
	 */
	public LinearLayout getWeekLayout() {
		return mWeekLayout;
	}
	
	/**
	 * @return 按月选择布局
	 */
	public LinearLayout getMonthLayout() {
		return mMonthLayout;
	}
	
	public CommonGridView getWeekGrid() {
		return mWeekGridView;
	}
	
	public CommonGridView getMonthGrid() {
		return mMonthGridView;
	}
	
	/**
	 * The flag works the other way round from setSelectButton: true here shows the week grid,
	 * while setSelectButton(true) shows the month grid. This method leaves the radio icons and
	 * text colours unchanged.
	 */
	public void setGridVisible(boolean isVisible){
		if(isVisible){
			mWeekGridView.setVisibility(View.VISIBLE);
			mMonthGridView.setVisibility(View.GONE);
		}else{
			mWeekGridView.setVisibility(View.GONE);
			mMonthGridView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * @param isSelect true: select month,false: select week
	 */
	public void setSelectButton(boolean isSelect){
            // Month mode gives the month row the focused icon and the title colour and shows the
            // month grid. Week mode below mirrors this exactly.
            if (isSelect) {
                // 按照月选择
                mWeekImg.setBackgroundResource(R.drawable.common_radio_icon);
                mMonthImg.setBackgroundResource(R.drawable.common_radio_icon_focus);
                mWeekView.setTextColor(getResources().getColor(R.color.color_black));
                mMonthView.setTextColor(getResources().getColor(R.color.net_meeting_color_title_bg));
                mWeekGridView.setVisibility(View.GONE);
                mMonthGridView.setVisibility(View.VISIBLE);

            } else {
                mMonthImg.setBackgroundResource(R.drawable.common_radio_icon);
                mWeekImg.setBackgroundResource(R.drawable.common_radio_icon_focus);
                mMonthView.setTextColor(getResources().getColor(R.color.color_black));
                mWeekView.setTextColor(getResources().getColor(R.color.net_meeting_color_title_bg));
                mMonthGridView.setVisibility(View.GONE);
                mWeekGridView.setVisibility(View.VISIBLE);

            }
	  }
}
