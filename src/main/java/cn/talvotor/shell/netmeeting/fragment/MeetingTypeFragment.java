/*
 * Lets the user choose a single meeting (type 0) or a repeating one, weekly (1) or monthly (2),
 * with a start date, time and cycle days. newInstance packs the caller's current choice into
 * arguments, and initBundle turns them into working strings. bindData wires the clicks and calls
 * showViewByType, which shows or hides the cycle panel and calls showViewByWeekOrMonth. That
 * method rebuilds the week or month grid list from mCycleData each time it is shown, and grid taps
 * then toggle flags in mWeekList or mMonthList. Tapping the top-left area runs setBackResult,
 * which builds the result Bundle from those flags and posts it on EventBus before leaving.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.adapter.WeekGridAdapter;
import cn.talvotor.shell.netmeeting.pojo.MeetingWeekMonthInfo;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;
import cn.talvotor.shell.netmeeting.utils.DateUtils;
import cn.talvotor.shell.netmeeting.views.CommonMeetingTypeView;
import cn.talvotor.shell.netmeeting.views.VersionsCompatibleUtil;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * CLassNmae：MeetingTypeFragment
 * ClassDescripstion：会议类型界面
 */
public class MeetingTypeFragment extends MeetingBaseFragment implements View.OnClickListener {

	private RelativeLayout mSingleLayout,mCycleLayout;
	private TextView mSingleTextView,mCycleTextView;
	private ImageView mSingleImageView,mCycleImageView;
	
	private CommonMeetingTypeView mTypeView;
	/**
	 * A value of 0 means single, 1 weekly and 2 monthly. It decides which grid is built and what
	 * setBackResult puts in the result.
	 */
	private int mMeetingType = 0;
	private WeekGridAdapter mAdapter;
	/**
	 * These lists are recreated on every grid rebuild, and their select flags, not the cycle
	 * strings, are what setBackResult reads.
	 */
	private List<MeetingWeekMonthInfo> mWeekList;
	private List<MeetingWeekMonthInfo> mMonthList;
	/**
	 * Holds comma-terminated 1-based weekday positions such as "2,4,". It is kept while switching
	 * to monthly and back, so the earlier weekly choice reappears.
	 */
	private String mWeekCycle = "";
	/**
	 * Holds a single day value as text, or "" when no day is chosen.
	 */
	private String mMonthCycle = "";
	/**
	 * The cycle value in play: the grid builders read it to preset selections, and setBackResult
	 * overwrites it for weekly.
	 */
	private String mCycleData;
	private String mCycleShowData;
	private String mTime;
	private String mStartDate;
	
	/**
	 * The type, start date, time and cycle value are read back in initBundle under these keys.
	 */
	public static MeetingTypeFragment newInstance(int position,int type,String startDate,String time,String cycleData) {
		 MeetingTypeFragment mtf = new MeetingTypeFragment();
		 Bundle b = new Bundle();
		 b.putInt("position", position);
		 b.putInt("meeting_type", type);
		 b.putString("startDate", startDate);
		 b.putString("time", time);
		 b.putString("cycleData", cycleData);
		 mtf.setArguments(b);
		 return mtf;
	}

	@Override
	protected void initBundle(Bundle bundle) {
		mMeetingType = bundle.getInt("meeting_type");
		mStartDate = bundle.getString("startDate");
		mTime = bundle.getString("time");
		mCycleData = bundle.getString("cycleData");
		// A weekly value like "1,3" becomes "1,3,", so later taps can append "n," directly. A
		// monthly value is copied as is, and null or empty weekly data leaves mWeekCycle at "".
		if(mMeetingType==0){
			mMonthCycle="";
			mWeekCycle="";
		}else if(mMeetingType==1&&mCycleData!=null&&mCycleData.length()>0){
			mWeekCycle=mCycleData+",";
		}else if(mMeetingType==2&&mCycleData!=null){
			mMonthCycle=mCycleData;
		}
	}

	@Override
	protected View bindView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_meeting_type, null);
		mSingleLayout = (RelativeLayout)findCom(view, R.id.single_layout);
		mCycleLayout = (RelativeLayout)findCom(view, R.id.cycle_layout);
		mSingleTextView = (TextView)findCom(view, R.id.single_text);
		mCycleTextView = (TextView)findCom(view, R.id.cycle_text);
		mSingleImageView = (ImageView)findCom(view, R.id.order_meeting_single_type);
		mCycleImageView = (ImageView)findCom(view, R.id.order_meeting_cycle_type);
		//一周 一月
		mTypeView = (CommonMeetingTypeView)findCom(view, R.id.type_view);
		return view;
	}

	@Override
	protected void bindData() {
		mTopView.setCenterText(R.string.meeting_type);
		mTypeView.getStartDateLayout().setOnClickListener(this);
		mTypeView.getTimeLayout().setOnClickListener(this);
		mTypeView.getWeekLayout().setOnClickListener(this);
		mTypeView.getMonthLayout().setOnClickListener(this);
		mSingleLayout.setOnClickListener(this);
		mCycleLayout.setOnClickListener(this);
		mTopView.getLeftLayout().setOnClickListener(this);
		showViewByType();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.startdate_layout:						
			// If formatConvertTwo throws, the unconverted text is used. The picker is seeded by
			// splitting on "-", and the month is reduced by one because DatePicker months are
			// 0-based.
			String startDate = mTypeView.getStartDate(); 
			try {
				startDate=DateUtils.formatConvertTwo(startDate);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			// If the date is null or empty, no picker opens.
			if(startDate!=null&&startDate.length()>0){
				
				VersionsCompatibleUtil.showDataPickDialog(getActivity(),new VersionsCompatibleUtil.OnCompDateSetListener() {
					
					@Override
					public void onCompDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
						String month;
						if(monthOfYear+1<10){
							month="0"+String.valueOf(monthOfYear+1);
						}else{
							month=String.valueOf(monthOfYear+1);	
						}
						String day;
						if(dayOfMonth<10){
							day="0"+String.valueOf(dayOfMonth);
						}else{
							day=String.valueOf(dayOfMonth);	
						}
						String dateFormat = String.valueOf(year)+"-"+month+"-"+day;
						mTypeView.setStartDate(dateFormat);
					}
				}, Integer.valueOf(startDate.split("-")[0]), Integer.valueOf(startDate.split("-")[1]) - 1, Integer.valueOf(startDate.split("-")[2]));
			}					
			break;
		case R.id.date_layout:
			// The stored time is split on ":" to seed the picker's hour and minute.
			String time = mTypeView.getTime();
			VersionsCompatibleUtil.showTimePickDialog(getActivity(), new VersionsCompatibleUtil.OnCompTimeSetListener() {

				@Override
				public void onCompTimeSet(TimePicker view,int hourOfDay, int minute) {
					 
					 String hour;
					 if(hourOfDay<10){
						 hour="0"+String.valueOf(hourOfDay);
					 }else{
						 hour=String.valueOf(hourOfDay);	
					 }
					 String min;
					 if(minute<10){
						 min="0"+String.valueOf(minute);
					 }else{
						 min=String.valueOf(minute);	
					 }				 
					 // Seconds are always written as ":00"; for example, hour 9 and minute 5 give
					 // "09:05:00".
					 mTypeView.setTime(hour+":"+min+":00");
				}
			}, Integer.valueOf(time.split(":")[0]), Integer.valueOf(time.split(":")[1]));
			
			break;				
		// mWeekCycle is restored into mCycleData before the rebuild, so weekdays ticked earlier
		// are ticked again.
		case R.id.week_layout:
			mTypeView.setSelectButton(false);
			mMeetingType = 1;
			mCycleData=mWeekCycle;
			showViewByWeekOrMonth();
			break;
		case R.id.month_layout:
			mTypeView.setSelectButton(true);
			mMeetingType = 2;
			mCycleData=mMonthCycle;
			showViewByWeekOrMonth();
			break;		
		case R.id.left_layout:
			setBackResult();
			break;
		// Single needs no cycle data; showViewByType just hides the panel.
		case R.id.single_layout:
			mMeetingType=0;
			showViewByType();
			break;
		// The cycle row always opens on weekly, using the saved weekday selection.
		case R.id.cycle_layout:
			mMeetingType=1;
			mCycleData=mWeekCycle;
			showViewByType();
			break;
		default:
			break;
		}
	}
	
	/**
	 * For a repeating type, the panel is reset to mStartDate and mTime from the arguments, which
	 * replaces any date or time picked earlier in this screen.
	 */
	private void showViewByType(){
		if(mMeetingType==0){
			mTypeView.setVisibility(View.GONE);
			mSingleTextView.setTextColor(getResources().getColor(R.color.net_meeting_color_title_bg));
			mCycleTextView.setTextColor(getResources().getColor(R.color.color_black));
			mSingleImageView.setBackgroundResource(R.drawable.common_select_checkbox);
			mCycleImageView.setBackgroundResource(0);			
		}else{
			mTypeView.setVisibility(View.VISIBLE);		
			mCycleTextView.setTextColor(getResources().getColor(R.color.net_meeting_color_title_bg));
			mSingleTextView.setTextColor(getResources().getColor(R.color.color_black));
			mCycleImageView.setBackgroundResource(R.drawable.common_select_checkbox);
			mSingleImageView.setBackgroundResource(0);			
			mTypeView.setStartDate(mStartDate);
			mTypeView.setTime(mTime);
			showViewByWeekOrMonth();
		}
	}
	
	private void showViewByWeekOrMonth(){
		if(mMeetingType==1){
			// A new adapter over a freshly built list is made on each call, so selections come
			// from mCycleData and not from the previous list.
			mTypeView.setSelectButton(false);
			String[] week = getResources().getStringArray(R.array.week);
			mAdapter= new WeekGridAdapter(getStringArray(week),getActivity());
			mTypeView.getWeekGrid().setAdapter(mAdapter);
			mTypeView.getWeekGrid().setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapter, View itemView,
						int position, long id) {
					// mWeekCycle collects 1-based positions followed by a comma, for example "1,3,". The
					// returned value is rebuilt from mWeekList's flags, not from this string.
					if(mWeekList.get(position).isSelect()){
						mWeekList.get(position).setSelect(false);
						if(mWeekCycle!=null&&mWeekCycle.length()>0){
							if(mWeekCycle.contains(String.valueOf(position+1))){
								mWeekCycle=mWeekCycle.replace(String.valueOf(position+1), "");
								if(mWeekCycle.contains(",,")){
									mWeekCycle=mWeekCycle.replace(",,", ",");
								}
							}
						}
					}else{
						mWeekList.get(position).setSelect(true);
						mWeekCycle+=String.valueOf(position+1)+",";
					}				
					mAdapter.notifyDataSetChanged();			
				}
			});
		}else if(mMeetingType==2){
			mTypeView.setSelectButton(true);
			int[] month = getResources().getIntArray(R.array.month);
			mAdapter= new WeekGridAdapter(getIntArray(month),getActivity());
			mTypeView.getMonthGrid().setAdapter(mAdapter);
			mTypeView.getMonthGrid().setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapter, View itemView,
						int position, long id) {
					// The month grid allows only one selection. Tapping the selected day clears
					// it, and tapping another day clears all flags and selects that day.
					if(mMonthList.get(position).isSelect()){
						mMonthList.get(position).setSelect(false);
					}else{
						for(int i=0;i<mMonthList.size();i++){
							if(mMonthList.get(i).isSelect()){
								mMonthList.get(i).setSelect(false);
							}
							mMonthList.get(position).setSelect(true);
						}
					}
					// Selecting the third cell gives "3", and clearing it gives "". The value is
					// copied to mMonthCycle so it survives a switch to weekly.
					mCycleData = mMonthList.get(position).isSelect() ? String.valueOf(position+1) : "";
					mMonthCycle = mCycleData;
					mAdapter.notifyDataSetChanged();			
				}
			});
		}
	}
	
	/**
	 * Item i is selected when some comma piece of mCycleData equals i+1. For "1,3,", String.split
	 * drops the trailing empty piece, giving ["1","3"], so items 0 and 2 are ticked. Empty or null
	 * data leaves all items unticked.
	 */
	private List<MeetingWeekMonthInfo> getStringArray(String[] array){
		mWeekList = new ArrayList<MeetingWeekMonthInfo>();
		if(mCycleData!=null&&(mCycleData.length()>1||mCycleData.length()==1)){
			String[] cycData = mCycleData.split(",");
			for(int i=0;i<array.length;i++){
				MeetingWeekMonthInfo mInfo = new MeetingWeekMonthInfo();
				mInfo.setWeekOrMonthShow(array[i]);
				for(int j=0;j<cycData.length;j++){
					if(cycData[j].equals(String.valueOf(i+1))){
						mInfo.setSelect(true);
						break;
					}else{
						mInfo.setSelect(false);
					}
				}
				mWeekList.add(mInfo);
			}			
		}else{
			for(int i=0;i<array.length;i++){
				MeetingWeekMonthInfo mInfo = new MeetingWeekMonthInfo();
				mInfo.setWeekOrMonthShow(array[i]);
				mInfo.setSelect(false);				
				mWeekList.add(mInfo);
			}
		}
		return mWeekList;
	}
	
	/**
	 * An item is selected when its array value as text equals mCycleData, so the comparison uses
	 * the value, not the position. mCycleData must be non-null here.
	 */
	private List<MeetingWeekMonthInfo> getIntArray(int[] array){
		mMonthList = new ArrayList<MeetingWeekMonthInfo>();
		for(int i=0;i<array.length;i++){
			MeetingWeekMonthInfo mInfo = new MeetingWeekMonthInfo();
			mInfo.setWeekOrMonthShow(String.valueOf(array[i]));
			if(mCycleData.equals(String.valueOf(array[i]))){
				mInfo.setSelect(true);
			}else{
				mInfo.setSelect(false);		
			}
			mMonthList.add(mInfo);
		}
		return mMonthList;
	}
	
	/**
	 * TYPE_BACK is always set, and single meetings return only the type. For weekly, flags at
	 * indices 0 and 2 give cycleValue "1,3" and a display string of the weekly prefix plus "日,二".
	 * Index 0 maps to 日 and 1–6 to 一–六, with the trailing comma dropped from both.
	 */
	private void setBackResult(){
		Intent data = new Intent();	
		Bundle bundle = new Bundle();
		bundle.putBoolean("TYPE_BACK", true);
		if(mMeetingType==0){
			bundle.putInt("meetingtype",mMeetingType);
		}else{			
			if(mMeetingType==1){
				StringBuffer sBuffer = new StringBuffer();
				StringBuffer showBuffer=new StringBuffer();
				for(int j=0;j<mWeekList.size();j++){
					if(mWeekList.get(j).isSelect()){
						sBuffer.append(j+1+",");
						if(j==0){
							showBuffer.append("日,");
						}else if(j==1){
							showBuffer.append("一,");
						}else if(j==2){
							showBuffer.append("二,");
						}else if(j==3){
							showBuffer.append("三,");
						}else if(j==4){
							showBuffer.append("四,");
						}else if(j==5){
							showBuffer.append("五,");
						}else if(j==6){
							showBuffer.append("六,");
						}
					}
				}
				if(sBuffer!=null&&sBuffer.length()>0){
					mCycleData = sBuffer.substring(0, sBuffer.length()-1).toString();
				}else{
					mCycleData="";
				}
				if(showBuffer!=null&&showBuffer.length()>0){
					mCycleShowData=getString(R.string.meeting_order_weekly)+showBuffer.substring(0, showBuffer.length()-1).toString();
				}else{
					mCycleShowData=""+getString(R.string.meeting_order_weekly);
				}
			}else if(mMeetingType==2){
				// The monthly display string is the prefix, the day value (possibly ""), then the
				// day suffix.
				mCycleShowData=getString(R.string.meeting_order_monthly)+mCycleData+getString(R.string.meeting_order_day);
			}
			bundle.putInt("meetingtype",mMeetingType);
			bundle.putString("startDate", mTypeView.getStartDate());
			bundle.putString("meetingTime", mTypeView.getTime());
			bundle.putString("cycleValue", mCycleData);
			bundle.putString("cycleValueShow", mCycleShowData);
		}
		data.putExtras(bundle);
		// The result reaches its receiver only through this EventBus post of the Bundle, made just
		// before back() leaves the screen.
		EventBus.getDefault().post(bundle);
		back();
	}
}
