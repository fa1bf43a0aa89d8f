/*
 * Backs a ListView of after-sales service rows built from SktChildService items, recycling rows
 * through a Holder cached in each view's tag. getView prepares the row, and bindData writes the
 * shortened title, the status, the type and the date part of the creation time. The mIsDelete flag
 * set at construction chooses the mode: rows show either a selection image driven by isCheck(), or
 * a detail icon that forwards the service id to the listener from setOnClickLister. notifyServices
 * swaps the data list and redraws.
 */
package cn.talvotor.shell.skt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.data.SktChildService;

import java.util.List;

public class SktServiceAdapter extends BaseAdapter {
	private Context mContext;
	private List<SktChildService> mServiceList;
	private boolean mIsDelete=false;
	/**
	 * Called without a null check from the detail icon, so setOnClickLister must run before a row
	 * in detail mode can be tapped.
	 */
	private OnClickLister mClickLister;
	
	public SktServiceAdapter(Context context,List<SktChildService> list,boolean isDelete){
		mContext=context;
		mServiceList=list;
		mIsDelete=isDelete;
	}
	@Override
	public int getCount() {
		return mServiceList.size();
	}

	@Override
	public Object getItem(int position) {
		return mServiceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position is used as the id, so ids follow rows, not services.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 Holder holder=null;
		 // Inflates and caches the views only when no recycled row is offered; otherwise the
		 // Holder comes back from the tag.
		 if (null==convertView) {
			 holder=new Holder();
			 convertView = LayoutInflater.from(mContext).inflate(R.layout.skt_service_item, null);
			 holder.mServiceTitle=(TextView) convertView.findViewById(R.id.after_service_title);
			 holder.mServiceStatus=(TextView) convertView.findViewById(R.id.after_service_status);
			 holder.mServiceType=(TextView) convertView.findViewById(R.id.after_service_type);
			 holder.mSaleDetailIcon=(ImageView) convertView.findViewById(R.id.after_service_detail_icon);
			 holder.mCreateTime=(TextView) convertView.findViewById(R.id.after_service_date);
			 holder.mSelectView=(ImageView) convertView.findViewById(R.id.select_image);
			 convertView.setTag(holder);
		 }else {
			holder=(Holder) convertView.getTag();
		}
		bindData(holder,position);
		return convertView;
	}

	private void bindData(Holder holder, final int position) {
		// Titles over six characters become their first six characters plus "..."; a
		// nine-character title shows six characters and the ellipsis.
		if (mServiceList.get(position).getServiceTitle().length()>6) {
			holder.mServiceTitle.setText(mServiceList.get(position).getServiceTitle().subSequence(0, 6)+"...");
		}else {
			holder.mServiceTitle.setText(mServiceList.get(position).getServiceTitle());

		}
		holder.mServiceStatus.setText(mServiceList.get(position).getServiceStatusName());
		holder.mServiceType.setText(mServiceList.get(position).getServiceTypeName());
		// Delete mode shows the check image from isCheck() and hides the detail icon; otherwise
		// the icon is shown and given a fresh listener bound to this position.
		if (mIsDelete) {
			holder.mSelectView.setVisibility(View.VISIBLE);
			holder.mSaleDetailIcon.setVisibility(View.GONE);
			if (mServiceList.get(position).isCheck()) {
				holder.mSelectView.setImageResource(R.drawable.skt_common_select_click);
			}else {
				holder.mSelectView.setImageResource(R.drawable.skt_common_no_select_click);
			}
			
		}else {
			holder.mSelectView.setVisibility(View.GONE);
			holder.mSaleDetailIcon.setVisibility(View.VISIBLE);
			holder.mSaleDetailIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mClickLister.OnClick(mServiceList.get(position).getServiceId());
				}
			});
		}
		
		// Shows only the part of the creation date before the first space. It sits after the mode
		// branch, so it applies in both modes.
		holder.mCreateTime.setText(mServiceList.get(position).getServiceCreateDate().split(" ")[0]);
	}
	
	/**
	 * Stores the given list itself and redraws every row from it.
	 */
	public void notifyServices(List<SktChildService> services){
		mServiceList=services;
		notifyDataSetChanged();
	}
	
	public void setOnClickLister(OnClickLister onClickLister){
		mClickLister=onClickLister;
	}

	/**
	 * Callback for the detail icon; it receives the service id of the tapped row.
	 */
	public interface OnClickLister{
		void OnClick(String serviceId);
	}
	class Holder{
		TextView mServiceTitle;
		TextView mServiceStatus;
		TextView mServiceType;
		TextView mCreateTime;
		ImageView mSaleDetailIcon;
		ImageView mSelectView;
	}
}
