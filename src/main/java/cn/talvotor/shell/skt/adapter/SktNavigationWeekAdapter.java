/*
 * Shows one row per SktWeek with a day label, a start time, an end time and a select icon that
 * reflects isSelect(). getView reuses rows through a Holder kept in the view tag, and bindData
 * refills the row and replaces its click listeners. Each of the three tappable areas reports the
 * row position and a fixed type string ("selectWeekDay", "startTime", "endTime") to the listener
 * set through setOnClickLister. That listener must be set before any row is tapped.
 */
package cn.talvotor.shell.skt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.data.SktWeek;

import java.util.List;

public class SktNavigationWeekAdapter extends BaseAdapter{
	private Context mContext;
	private List<SktWeek> mWeekList;
	private OnClickLister mLister;
	
	public SktNavigationWeekAdapter(Context context, List<SktWeek> weekList) {
		mContext = context;
		mWeekList = weekList;
	}
	
	@Override
	public int getCount() {
		return mWeekList.size();
	}

	@Override
	public Object getItem(int position) {
		return mWeekList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means a fresh row that must be inflated and have its child views
		// looked up once. A recycled row already carries its Holder in its tag.
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.skt_navigation_week_item, null);
		
			holder.mSelectLayout = (RelativeLayout) convertView.findViewById(R.id.select_layout);
			holder.mSelectView = (ImageView) convertView.findViewById(R.id.select_view);
			holder.mWeekDay = (TextView) convertView.findViewById(R.id.week_day);
			
			holder.mStartTimeLayout = (RelativeLayout) convertView.findViewById(R.id.week_start_time_layout);
			holder.mStartTime = (TextView) convertView.findViewById(R.id.week_start_time);
			holder.mEndTimeLayout = (RelativeLayout) convertView.findViewById(R.id.week_end_time_layout);
			holder.mEndTime = (TextView) convertView.findViewById(R.id.week_end_time);
			
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		// This runs for both new and recycled rows, so a recycled row never keeps text, icon or
		// listeners from the position it showed before.
		bindData(position, holder);
		return convertView;
	}
	
	private void bindData(final int position, Holder holder) {
		holder.mWeekDay.setText(mWeekList.get(position).getWeek());
		holder.mStartTime.setText(mWeekList.get(position).getStartTime());
		holder.mEndTime.setText(mWeekList.get(position).getEndTime());
		// New listeners are made on every bind so that the captured position matches the row's
		// current position and not the one it had before recycling.
		holder.mSelectLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mLister.backResult(position, "selectWeekDay");
			}
		});
		holder.mStartTimeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mLister.backResult(position, "startTime");
			}
		});
		holder.mEndTimeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mLister.backResult(position, "endTime");
			}
		});
		// Both branches set an image, because a recycled row would otherwise keep the icon of its
		// previous item.
		if (mWeekList.get(position).isSelect()) {
			holder.mSelectView.setImageResource(R.drawable.skt_common_select_click);
		}else {
			holder.mSelectView.setImageResource(R.drawable.skt_common_no_select_click);
		}
	}
	
	public void setOnClickLister(OnClickLister click) {
		mLister = click;
	}
	
	/**
	 * The type string tells the caller which part of the row was tapped, and position indexes the
	 * adapter's current list.
	 */
	public interface OnClickLister {
		public void backResult(int position, String type);
	}
	
	/**
	 * The list is stored by reference, so later changes the caller makes to that list show up at
	 * the next redraw.
	 */
	public void notifyWeels(List<SktWeek> list) {
		mWeekList = list;
		notifyDataSetChanged();
	}
	
	class Holder {
		RelativeLayout mSelectLayout;
		ImageView mSelectView;
		TextView mWeekDay;
		
		RelativeLayout mStartTimeLayout;
		TextView mStartTime;
		RelativeLayout mEndTimeLayout;
		TextView mEndTime;
	}

}
