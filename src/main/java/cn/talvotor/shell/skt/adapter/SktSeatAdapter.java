/*
 * Drives an ExpandableListView of seats grouped by bar. Each SktInitSeat is a group and the
 * entries of its getSeatList() are its children. Group rows show the bar name with its child count
 * and an arrow image that follows the expanded state. Child rows show the user name, code and
 * phone. Both kinds of row recycle their views through holders kept in the view tag. Tapping a
 * child's info area sends that seat's id to the listener passed to the constructor, and
 * notifySeats swaps the whole data set.
 */
package cn.talvotor.shell.skt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.data.SktInitSeat;

import java.util.List;

public class SktSeatAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<SktInitSeat> mSeatList;
	/**
	 * Given at construction and called without a null check on every child-info click, so it must
	 * be non-null if rows can be tapped.
	 */
	private OnClickLister mClickLister;
	

	public SktSeatAdapter(Context context,List<SktInitSeat> list,OnClickLister clickLister){
		mContext=context;
		mSeatList=list;
		mClickLister=clickLister;
	}
	@Override
	public int getGroupCount() {
		return mSeatList.size();
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group must carry a non-null seat list, because its size is read directly as the
		// child count.
		return mSeatList.get(groupPosition).getSeatList().size();
	}
	@Override
	public Object getGroup(int groupPosition) {
		return mSeatList.get(groupPosition);
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mSeatList.get(groupPosition).getSeatList().get(childPosition);
	}
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are only positions within their group, so different groups share the same
		// child ids; hasStableIds returning false matches this.
		return childPosition;
	}
	
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		FaHolder faHolder=null;
		if (null==convertView) {
			faHolder=new FaHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.skt_seat_head_item, null);
			faHolder.mBarName=(TextView) convertView.findViewById(R.id.seat_bar_name);
			faHolder.mBarExpand=(ImageView) convertView.findViewById(R.id.seat_expand);
			convertView.setTag(faHolder);
		}else {
			faHolder=(FaHolder) convertView.getTag();
		}

		// The label is the bar name followed by the child count in parentheses, so a bar named
		// "Sales" with three seats shows "Sales(3)".
		faHolder.mBarName.setText(mSeatList.get(groupPosition).getSeatBarName()+"("+mSeatList.get(groupPosition).getSeatList().size()+")");
		// The arrow drawable is set on every bind, so a recycled header never keeps the state of
		// the group it showed before.
		if (isExpanded) {
			faHolder.mBarExpand.setBackgroundResource(R.drawable.skt_seat_up);
		}else {
			faHolder.mBarExpand.setBackgroundResource(R.drawable.skt_seat_up_expand);
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		
		ChildHolder childHolder=null;
		if (null==convertView) {
			childHolder=new ChildHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.skt_seat_item, null);
			childHolder.mSeatName=(TextView) convertView.findViewById(R.id.username);
			childHolder.mUerCode=(TextView) convertView.findViewById(R.id.number);
			childHolder.mUserPhone=(TextView) convertView.findViewById(R.id.phone_number);
			childHolder.mInfoLayout=(RelativeLayout) convertView.findViewById(R.id.seat_info);
			convertView.setTag(childHolder);
		}else {
			childHolder=(ChildHolder) convertView.getTag();
		}
		childHolder.mSeatName.setText(mSeatList.get(groupPosition).getSeatList().get(childPosition).getUserName());
		childHolder.mUerCode.setText(mSeatList.get(groupPosition).getSeatList().get(childPosition).getUserCode());
		childHolder.mUserPhone.setText(mSeatList.get(groupPosition).getSeatList().get(childPosition).getPhoneNo());
		
		// The listener is rebuilt on each bind and captures the final group and child positions,
		// so a recycled row reports the seat now shown in it.
		childHolder.mInfoLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mClickLister.OnClick(mSeatList.get(groupPosition).getSeatList().get(childPosition).getId());
				
			}
		});
		return convertView;
		
	}

	/**
	 * Returning true lets the list also deliver child clicks, in addition to the listener on the
	 * info area.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Stores the given list itself and redraws both group and child rows from it.
	 */
	public void notifySeats(List<SktInitSeat> seat){
		mSeatList=seat;
		notifyDataSetChanged();
	}
	
	public interface OnClickLister{
		void OnClick(String seatId);
	}
	
	/**
	 * Holds the header row's views: the bar label and the expand arrow.
	 */
	class FaHolder{
		TextView mBarName;
		ImageView mBarExpand;
	}

	/**
	 * Holds the child row's views, including the info area that carries the click listener.
	 */
	class ChildHolder{
		TextView mSeatName;
		TextView mUerCode;
		TextView mUserPhone;
		RelativeLayout mInfoLayout;
	}
}
