/*
 * Renders call-statistics rows from SktChildStatisticsTime items; each row has a title, a progress
 * bar, a count label and a percentage of a shared total. The total is kept in the adapter and
 * always set together with the list, both in the constructor and in notifyStatistics, so every
 * row's bar and percentage are measured against the same mTotalCount. Rows are inflated with a
 * fixed height and then recycled through a Holder stored in the tag.
 */
package cn.talvotor.shell.skt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.data.SktChildStatisticsTime;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.text.NumberFormat;
import java.util.List;

public class SktStatisticsSeatAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Denominator for every row's bar maximum and percentage; a value of zero is handled where the
	 * percentage is computed.
	 */
	private int mTotalCount;
	private List<SktChildStatisticsTime> mTimeList;

	public SktStatisticsSeatAdapter(Context context,List<SktChildStatisticsTime> list, int totalCount){
		mContext=context;
		mTimeList=list;
		mTotalCount=totalCount;
	}
	@Override
	public int getCount() {
		return mTimeList.size();
	}

	@Override
	public Object getItem(int position) {
		return mTimeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row height is 67 density-independent units converted to pixels with the screen
		// density, so it is 134 px at density 2.0. The params are built on every call but only
		// applied to newly inflated rows.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, (int) (67 * DeviceUtil
						.getScreenDensity()));
		Holder holder=null;
		if (null==convertView) {
			holder=new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.skt_statistics_seat_item, null);
			convertView.setLayoutParams(lp);
			holder.tv_name=(TextView) convertView.findViewById(R.id.report_item_tv_name);
			holder.mProgressBar=(ProgressBar) convertView.findViewById(R.id.progressbar);
			holder.mNumShow=(TextView) convertView.findViewById(R.id.num_text);
			holder.mPercentNumShow=(TextView) convertView.findViewById(R.id.percent_num);
			convertView.setTag(holder);
		}else {
			holder=(Holder) convertView.getTag();
		}
		
		// The bar maximum is the total, and the progress is the row's call time parsed as an
		// integer, so getCallTime() must hold a whole-number string or Integer.valueOf throws
		// NumberFormatException.
		holder.mProgressBar.setMax(mTotalCount);
		holder.mProgressBar.setProgress(Integer.valueOf(mTimeList.get(position).getCallTime()));
		holder.tv_name.setText(mTimeList.get(position).getTitle());
		// Fills the skt_uc_secondary format string with the raw call-time text.
		holder.mNumShow.setText(String.format(mContext.getResources().getString(R.string.skt_uc_secondary), mTimeList.get(position).getCallTime()));
		
		// The percentage is callTime / total * 100 with at most two decimal places, so 1 of 3
		// shows "33.33%". A zero total shows "0%" instead of dividing by zero. getInstance()
		// follows the default locale, so the decimal separator varies with it.
		NumberFormat numberFormat = NumberFormat.getInstance();
		   numberFormat.setMaximumFractionDigits(2);
		   holder.mPercentNumShow.setText(numberFormat.format(mTotalCount==0?0f:(float)Float.valueOf(mTimeList.get(position).getCallTime())/(float)mTotalCount*100)+"%");
		return convertView;
	}
	
	/**
	 * Updates the list and the total together, so rows never pair a new list with an old
	 * denominator.
	 */
	public void notifyStatistics(List<SktChildStatisticsTime> timeList,int totalCount){
		mTimeList=timeList;
		mTotalCount=totalCount;
		notifyDataSetChanged();
	}
	/**
	 * Caches a row's title, bar, count and percentage views.
	 */
	class Holder{
		private TextView tv_name;
		private ProgressBar mProgressBar;
		private TextView mNumShow;
		private TextView mPercentNumShow;
		
	}

}
