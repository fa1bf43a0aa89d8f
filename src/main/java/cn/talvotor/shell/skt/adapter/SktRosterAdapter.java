/*
 * Shows SktChildRoster entries as fixed-height rows with phone number, area and an optional
 * remark. Rows are reused through a Holder kept in the view tag, and all text is set in getView
 * itself. notifyRoster swaps in a new list and redraws.
 */
package cn.talvotor.shell.skt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.data.SktChildRoster;
import cn.talvotor.shell.skt.views.swipelayout.SwipeLayout;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.List;

public class SktRosterAdapter extends SktAdapter {
	private Context mContext;
	private List<SktChildRoster> mRosterList;
	private SwipeLayout lastSwipe;

	public SktRosterAdapter(Context context, List<SktChildRoster> rosters) {
		mContext = context;
		mRosterList = rosters;
	}

	@Override
	public int getCount() {
		return mRosterList.size();
	}

	@Override
	public Object getItem(int position) {
		return mRosterList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// The row height is 50 dp in pixels. For example, density 3.0 gives 150 px. The params are
		// built on every call but only applied when a row is first inflated.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (50 * DeviceUtil.getScreenDensity()));
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.skt_roster_item, null);
			convertView.setLayoutParams(lp);
			holder.mPhoneNo = (TextView) convertView.findViewById(R.id.phones_number);
			holder.mLocalArea = (TextView) convertView.findViewById(R.id.phones_locale);
			holder.mRemark = (TextView) convertView.findViewById(R.id.phones_remark);
			
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		holder.mPhoneNo.setText(mRosterList.get(position).getPhone());
		holder.mLocalArea.setText(mRosterList.get(position).getLocale());
		// A remark that is empty, null or the text "null" hides the view. Visibility is set in
		// both branches so a recycled row does not keep the state of its earlier item.
		if (TextUtils.isEmpty(mRosterList.get(position).getRemark()) || "null".equals(mRosterList.get(position).getRemark())) {
			holder.mRemark.setVisibility(View.GONE);
		}else {
			holder.mRemark.setVisibility(View.VISIBLE);
			holder.mRemark.setText(mRosterList.get(position).getRemark());
		}
		return convertView;
	}
	
	/**
	 * Stores the new list by reference and asks the list view to redraw.
	 */
	public void notifyRoster(List<SktChildRoster> list) {
		mRosterList = list;
		notifyDataSetChanged();
	}

	class Holder {
		TextView mPhoneNo;
		TextView mLocalArea;
		TextView mRemark;
		SwipeLayout mSwipeLayout;
		LinearLayout mDeleteLayout;
	}
}
