/*
 * Shows SktNewSeat groups as a sectioned list. Each group is one section: its navigation name is
 * the header, and each entry of getSeats() is a row showing name, number and phone. Row and header
 * views are reused through holders kept in their tags. A tap on a row's info area reports the seat
 * id with the section's ivr id to the OnSeatClick given in the constructor. A tap on a header
 * reports only the section's ivr id.
 */
package cn.talvotor.shell.skt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.data.SktNewSeat;
import cn.talvotor.shell.skt.data.SktNewSeatList;

import com.melderia.melderia_lib_v1.device.DeviceUtil;
import com.melderia.melderia_lib_v1.list.SectionedBaseAdapter;

import java.util.List;

public class SktNewSeatAdapter extends SectionedBaseAdapter {
	private Context mContext;
	private List<SktNewSeat> mSeatList;
	private OnSeatClick mOnSeatClick;
	
	public SktNewSeatAdapter(Context context, List<SktNewSeat> seatList, OnSeatClick onSeatClick) {
		mContext = context;
		mSeatList = seatList;
		mOnSeatClick = onSeatClick;
	}
	
	/**
	 * Looks up the section's group first, then the seat inside it. Position is relative to the
	 * section and does not count across the whole list.
	 */
	@Override
	public Object getItem(int section, int position) {
		return mSeatList.get(section).getSeats().get(position);
	}

	/**
	 * Ids restart at zero in each section, so rows in different sections can share an id.
	 */
	@Override
	public long getItemId(int section, int position) {
		return position;
	}

	@Override
	public int getSectionCount() {
		return mSeatList.size();
	}

	@Override
	public int getCountForSection(int position) {
		// The parameter is a section index, not a row position. A group with an empty seat list
		// gives a header with no rows.
		return mSeatList.get(position).getSeats().size();
	}

	@Override
	public View getItemView(final int section, final int position, View convertView,
			ViewGroup viewGroup) {
		BodyHolder bodyHolder = null;
		// Same holder pattern as the header: inflate and look up views only when there is no view
		// to reuse.
		if (convertView == null) {
			bodyHolder = new BodyHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.skt_seat_item, null);

			bodyHolder.mUserName = (TextView) convertView.findViewById(R.id.username);
			bodyHolder.mUserNo = (TextView) convertView.findViewById(R.id.number);
			bodyHolder.mUserPhone = (TextView) convertView.findViewById(R.id.phone_number);
			bodyHolder.mInfoView = (RelativeLayout) convertView.findViewById(R.id.seat_info);
			
			convertView.setTag(bodyHolder);
		}else {
			bodyHolder = (BodyHolder) convertView.getTag();
		}
		bindBody(bodyHolder, section, position);
		return convertView;
	}
	private void bindBody(BodyHolder bodyHolder, final int section, final int position) {
		bodyHolder.mUserName.setText(mSeatList.get(section).getSeats().get(position).getSitName());
		bodyHolder.mUserNo.setText(mSeatList.get(section).getSeats().get(position).getSitNo());
		bodyHolder.mUserPhone.setText(mSeatList.get(section).getSeats().get(position).getSitPhone());

		// The click handler reads mSeatList when the tap happens, not when the row is bound. After
		// notifySeats it therefore resolves section and position against the new list.
		bodyHolder.mInfoView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mOnSeatClick.OnDetailClick(mSeatList.get(section).getSeats().get(position).getSitId(), mSeatList.get(section).getIvrId());
			}
		});
	}

	@Override
	public View getSectionHeaderView(final int section, View convertView, ViewGroup viewGroup) {
		// The header height is 35 dp turned into pixels. For example, density 2.0 gives 70 px. The
		// params are applied only when a header is first inflated, and recycled headers keep them.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (35 * DeviceUtil.getScreenDensity()));
		HeadHolder headHolder = null;
		if (convertView == null) {
			headHolder = new HeadHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.skt_seat_section_head_item, null);
			convertView.setLayoutParams(lp);
			
			headHolder.mNavigationLayout = (RelativeLayout) convertView.findViewById(R.id.navigation_layout);
			headHolder.mNavigationName = (TextView) convertView.findViewById(R.id.navigation_name);
			
			convertView.setTag(headHolder);
		}else {
			headHolder = (HeadHolder) convertView.getTag();
		}
		bindHead(headHolder, section);
		return convertView;
	}
	
	private void bindHead(HeadHolder headHolder, final int section) {
		headHolder.mNavigationName.setText(mSeatList.get(section).getNavigationName());
		headHolder.mNavigationLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The list is looked up at tap time, so this reports the ivr id of whatever group
				// is at this section index then.
				mOnSeatClick.OnHeadClick(mSeatList.get(section).getIvrId());
			}
		});
	}
	
	/**
	 * Swaps in a new group list by reference and asks the list to redraw all sections and rows.
	 */
	public void notifySeats(List<SktNewSeat> seatList) {
		mSeatList = seatList;
		notifyDataSetChanged();
	}
	
	public interface OnSeatClick {
		void OnDetailClick(String sitId, String ivrId);
		void OnHeadClick(String ivrId);
	}

	class HeadHolder {
		RelativeLayout mNavigationLayout;
		TextView mNavigationName;
	}

	class BodyHolder {
		TextView mUserName;
		TextView mUserNo;
		TextView mUserPhone;
		RelativeLayout mInfoView;
	}
}
