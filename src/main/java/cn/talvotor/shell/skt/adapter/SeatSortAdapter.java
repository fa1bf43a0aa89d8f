/*
 * Feeds a list view with navigation seats, one row per SktNavigationSeat showing its name and
 * number, and lets callers swap the whole list through notifySeatSort. Rows are inflated once and
 * then reused through a Holder kept in the view tag. The two position helpers do not read the
 * adapter's own list: one passes its argument through and the other counts the list it is given.
 */
package cn.talvotor.shell.skt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.data.SktNavigationSeat;

import java.util.List;

public class SeatSortAdapter extends BaseAdapter {

	private Context mContext;
	private List<SktNavigationSeat> mSeatList;
	
	public SeatSortAdapter(Context context, List<SktNavigationSeat> seatList) {
		this.mContext = context;
		this.mSeatList = seatList;
	}
	
	/**
	 *编入排位置 
	 * @param position
	 * @return
	 */
	public  int dataPosition(int position) {
	    // Returns the argument unchanged, so position 3 yields 3.
	    return position;
	}
	
	/**
	 *部门排位置 
	 * @param seatList
	 * @return
	 */
	public int divPosition(List<SktNavigationSeat> seatList) {
	    // Adds one per element, so the result equals seatList.size(); an empty list gives 0 and a
	    // null list throws.
	    int totalBias = 0;
	    for (int i=0; i< seatList.size(); i++)	    {
	    	totalBias+= 1;
	    }
	    return totalBias;
	}
	
	@Override
	public int getCount() {
		return mSeatList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSeatList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Inflate only when no recycled row is offered; otherwise the holder from the tag avoids
		// repeating the findViewById lookups.
		if (convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.skt_seat_sort_item, null);
			holder.mSeatName = (TextView) convertView.findViewById(R.id.seat_name);
			holder.mSeatCode = (TextView) convertView.findViewById(R.id.seat_code);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		holder.mSeatName.setText(mSeatList.get(position).getSitName());
		holder.mSeatCode.setText(mSeatList.get(position).getSitNo());
		return convertView;
	}
	
	/**
	 * Stores the caller's list reference rather than a copy, so later changes to that list show on
	 * the next redraw.
	 */
	public void notifySeatSort(List<SktNavigationSeat> seatList) {
		this.mSeatList = seatList;
		notifyDataSetChanged();
	}
	
	class Holder {
		TextView mSeatName;
		TextView mSeatCode;
	}
}
