/*
 * Shows a list of OaDepartBean departments, with each row giving the name and a member count and
 * opening SubColleagueActivity for that department when tapped. The isRoot flag, fixed at
 * construction, selects the count: totalCount at root level and allCount otherwise. notifyList
 * swaps in a new list and redraws every row.
 */
package cn.talvotor.shell.unicomcenter.activity.addressbook.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.addressbook.SubColleagueActivity;
import cn.talvotor.shell.unicomcenter.activity.addressbook.model.OaDepartBean;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.List;

public class DepartAdapter extends RecyclerView.Adapter<DepartAdapter.DepartHolder> {

	private List<OaDepartBean> mDepartList;
	private Context mContext;
	private boolean mIsRoot;

	public DepartAdapter(List<OaDepartBean> list, Context context, boolean isRoot) {
		this.mDepartList = list;
		this.mContext = context;
		this.mIsRoot = isRoot;
	}

	@Override
	public DepartHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The row height is 70 times the screen density in pixels, for example 210px at density 3.
		// These params replace the ones produced by inflating against the parent.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (70 * DeviceUtil.getScreenDensity()));
		View view = LayoutInflater.from(mContext).inflate(R.layout.listview_depart_item, parent, false);
		view.setLayoutParams(lp);
		DepartHolder holder = new DepartHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(DepartHolder holder, final int position) {
		holder.departNameView.setText(mDepartList.get(position).getName());
		// With isRoot true a bean with totalCount 8 shows "(8人)"; otherwise allCount is used in
		// the same format.
		if (mIsRoot) {
			holder.departCountView.setText("(" + mDepartList.get(position).getTotalCount() + "人)");
		} else {
			holder.departCountView.setText("(" + mDepartList.get(position).getAllCount() + "人)");
		}
		holder.infoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The position captured at bind time is looked up in mDepartList when the row is
				// clicked. After notifyList the index is therefore resolved against the new list.
				SubColleagueActivity.showSubDepart((Activity) mContext, mDepartList.get(position).getBusinessUnitId(), mDepartList.get(position).getName());
			}
		});
    }

	@Override
	public int getItemCount() {
		return mDepartList.size();
	}

	class DepartHolder extends RecyclerView.ViewHolder {

		TextView departNameView;

		TextView departCountView;

		RelativeLayout infoLayout;

		public DepartHolder(View itemView) {
			super(itemView);

			departNameView = (TextView) itemView.findViewById(R.id.name);
			departCountView = (TextView) itemView.findViewById(R.id.depart_member_count_tv);
			infoLayout = (RelativeLayout) itemView.findViewById(R.id.info_layout);
		}
	}

	public void notifyList(List<OaDepartBean> oaList) {
		// The caller's list is kept by reference rather than copied, and notifyDataSetChanged then
		// rebinds every visible row.
		this.mDepartList = oaList;
		notifyDataSetChanged();
	}
}
