/*
 * Shows SktRingItem rows with a shortened ringtone name, start and end times, a time type label
 * and a time range. Type "3" turns a comma-separated list of day numbers into sorted weekday
 * names, and type "2" shows the range text as given. In delete mode, fixed at construction, each
 * row also shows a select icon taken from isSelect(). notifyRings swaps in a new list and redraws.
 */
package cn.talvotor.shell.skt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.data.SktRingItem;

import java.util.List;

public class SktRingAdapter extends BaseAdapter {
	private Context mContext;
	private List<SktRingItem> mRingList;
	private OnClickLister mOnClick;
	private boolean isDelete = false;
	
	public SktRingAdapter(Context context, List<SktRingItem> ringItemList, boolean delete) {
		mContext = context;
		mRingList = ringItemList;
		isDelete = delete;
	}
	
	@Override
	public int getCount() {
		return mRingList.size();
	}

	@Override
	public Object getItem(int position) {
		return mRingList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.skt_ring_item, null);
		
			holder.mRingName = (TextView) convertView.findViewById(R.id.ring_name);
			holder.mTimeType = (TextView) convertView.findViewById(R.id.time_type);
			holder.mStartTime = (TextView) convertView.findViewById(R.id.start_time);
			holder.mEndTime = (TextView) convertView.findViewById(R.id.end_time);
			holder.mTimeRangeView = (TextView) convertView.findViewById(R.id.time_range);
			holder.mSelectView = (ImageView) convertView.findViewById(R.id.select_image);
			
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		bindData(position, holder);
		return convertView;
	}
	
	private void bindData(final int position, Holder holder) {
		// An empty name, null, or the text "null" all show as blank. Names longer than 8
		// characters are cut to 8 plus "...", so "ABCDEFGHIJ" becomes "ABCDEFGH...".
		if (TextUtils.isEmpty(mRingList.get(position).getRingtoneName()) || "null".equals(mRingList.get(position).getRingtoneName())) {
			holder.mRingName.setText("");
		}else {
			if (mRingList.get(position).getRingtoneName().length() > 8) {
				holder.mRingName.setText(mRingList.get(position).getRingtoneName().subSequence(0, 8)+"...");
			}else {
				holder.mRingName.setText(mRingList.get(position).getRingtoneName());
			}
		}
		holder.mStartTime.setText(mRingList.get(position).getStartTime());
		holder.mEndTime.setText(mRingList.get(position).getEndTime());
		
		// For type "3", the range such as "5,1,3" is split and sorted by number to 1, 3, 5. Each
		// number is then mapped to a weekday name and joined with "、", giving three names for that
		// example.
		if (mRingList.get(position).getTimeType().equals("3")) {
			String[] range = bubbleSort(mRingList.get(position).getTimeRange().split(","));
			StringBuffer sb = new StringBuffer();
			// A value outside 1 to 7 adds no name, but the separator after it is still added.
			for (int i = 0; i < range.length; i++) {
				if (range[i].equals("1")) {
					sb.append("周一");
				}else if (range[i].equals("2")) {
					sb.append("周二");
				}else if (range[i].equals("3")) {
					sb.append("周三");
				}else if (range[i].equals("4")) {
					sb.append("周四");
				}else if (range[i].equals("5")) {
					sb.append("周五");
				}else if (range[i].equals("6")) {
					sb.append("周六");
				}else if (range[i].equals("7")) {
					sb.append("周日");
				}
				// The separator goes after every entry except the last, so one entry gives no
				// separator.
				if (!(i == range.length - 1)) {
					sb.append("、");
				}
			}
			holder.mTimeRangeView.setText(sb.toString().trim());
			holder.mTimeType.setText("星期时间");
		}else if(mRingList.get(position).getTimeType().equals("2")){
			holder.mTimeRangeView.setText(mRingList.get(position).getTimeRange());
			holder.mTimeType.setText("节假日");
		}
		
		// The select icon is shown only in delete mode. Its image is set in both branches because
		// rows are recycled.
		if (isDelete) {
			holder.mSelectView.setVisibility(View.VISIBLE);
			if (mRingList.get(position).isSelect()) {
				holder.mSelectView.setImageResource(R.drawable.skt_common_select_click);
			} else {
				holder.mSelectView.setImageResource(R.drawable.skt_common_no_select_click);
			}
		}else {
			holder.mSelectView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sorts the array in place by integer value and returns the same array. Comparing as integers
	 * puts "9" before "10", while string order would put "10" first. Any entry that is not an
	 * integer makes Integer.valueOf throw NumberFormatException.
	 */
	public String[] bubbleSort(String[] sort){
		for (int i = 0; i < sort.length-1; i++) {
			for (int j = 0; j < sort.length-1 -i; j++) {
				if (Integer.valueOf(sort[j]) > Integer.valueOf(sort[j+1])) {
					String temp = sort[j];
					sort[j] = sort[j+1];
					sort[j+1] = temp;
				}
		    }
	    }
		return sort;
	}
	
	public void setOnClickLister(OnClickLister lister) {
		mOnClick = lister;
	}
	
	/**
	 * Replaces the list by reference and redraws all rows. The delete mode stays as set in the
	 * constructor.
	 */
	public void notifyRings(List<SktRingItem> list) {
		mRingList = list;
		notifyDataSetChanged();
	}
	
	public interface OnClickLister {
		public void OnClick(SktRingItem item);
	}
	
	class Holder {
		public TextView mRingName;
		public TextView mTimeType;
		public TextView mStartTime;
		public TextView mEndTime;
		public TextView mTimeRangeView;
		public ImageView mSelectView;
	}

}
