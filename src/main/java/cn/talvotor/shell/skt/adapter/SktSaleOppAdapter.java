/*
 * Feeds a ListView with sale-opportunity rows built from SktChildSaleOpp items, reusing each
 * inflated row through a Holder stored in the view's tag. getView inflates or recycles a row and
 * passes it to bindData, which writes the title, status, type, stage and date. The mIsDelete flag,
 * fixed at construction, decides the mode: rows show either a selection image driven by
 * isSelect(), or a detail icon whose click reports the sale id to the listener given to
 * setOnClickLister. notifySaleOpps swaps the whole list and redraws.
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
import cn.talvotor.shell.skt.data.SktChildSaleOpp;

import java.util.List;

public class SktSaleOppAdapter extends BaseAdapter {
	private Context mContext;
	private List<SktChildSaleOpp> mSaleOppList;
	/**
	 * Set only in the constructor and there is no setter, so switching between selection mode and
	 * detail mode needs a new adapter.
	 */
	private boolean mIsDelete=false;
	/**
	 * May stay null; the detail-icon click checks for null before calling it.
	 */
	private OnClickLister mClickLister;
	
	public SktSaleOppAdapter(Context context,List<SktChildSaleOpp> list,boolean isDelete){
		mContext=context;
		mSaleOppList=list;
		mIsDelete=isDelete;
	}

	@Override
	public int getCount() {
		return mSaleOppList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSaleOppList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids belong to positions rather than items and
		// shift when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 Holder holder=null;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child views are looked up once and kept as the tag; recycled rows read them back from
		// the tag instead.
		if (null==convertView) {
			holder=new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.skt_sale_opp_item, null);
			holder.mSaleTitle=(TextView) convertView.findViewById(R.id.sale_title);
			holder.mSaleStatus=(TextView) convertView.findViewById(R.id.sale_status);
			holder.mSaleStage=(TextView) convertView.findViewById(R.id.sale_stage);
			holder.mSaleType=(TextView) convertView.findViewById(R.id.sale_type);
			holder.mSaleCreateDate=(TextView) convertView.findViewById(R.id.sale_create_date);
			holder.mSaleDetailIcon=(ImageView) convertView.findViewById(R.id.sale_detail_icon);
			holder.mSelectView=(ImageView) convertView.findViewById(R.id.select_image);
			convertView.setTag(holder);
		}else {
			holder=(Holder) convertView.getTag();
		}
		bindData(position,holder);
		return convertView;
	}

	private void bindData(final int position, Holder holder) {
		// Titles longer than six characters are cut to their first six plus an ellipsis, so an
		// eight-character title shows six characters and "..."; a title of exactly six characters
		// stays whole.
		if (mSaleOppList.get(position).getSaleTitle().length()>6) {
			holder.mSaleTitle.setText(mSaleOppList.get(position).getSaleTitle().subSequence(0, 6)+"...");
		}else {
			holder.mSaleTitle.setText(mSaleOppList.get(position).getSaleTitle());
		}
		
		holder.mSaleStatus.setText(mSaleOppList.get(position).getSaleStatusName());
		holder.mSaleType.setText(mSaleOppList.get(position).getSaleTypeName());
		holder.mSaleStage.setText(mSaleOppList.get(position).getSaleStageName());
		// Keeps only the text before the first space, dropping anything after it; a value with no
		// space is shown whole.
		holder.mSaleCreateDate.setText(mSaleOppList.get(position).getSaleCreateDate().split(" ")[0]);
		// Delete mode hides the detail icon and shows a selection image that reflects the item's
		// isSelect(); otherwise the detail icon is shown and the selection image is hidden.
		if (mIsDelete) {
			holder.mSaleDetailIcon.setVisibility(View.GONE);
			holder.mSelectView.setVisibility(View.VISIBLE);
			if (mSaleOppList.get(position).isSelect()) {
				holder.mSelectView.setImageResource(R.drawable.skt_common_select_click);
			}else {
				holder.mSelectView.setImageResource(R.drawable.skt_common_no_select_click);
			}
			
		}else {
			holder.mSaleDetailIcon.setVisibility(View.VISIBLE);
			holder.mSelectView.setVisibility(View.GONE);
			
			// A new listener is attached on every bind, so a recycled row reports the sale id at
			// its current position rather than the one it was first built for.
			holder.mSaleDetailIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (null!=mClickLister) {
						mClickLister.OnClick(mSaleOppList.get(position).getSaleId());
					}
					
				}
			});
		}
		
	}
	
	/**
	 * Stores the given list itself, not a copy, and asks the list view to rebuild its rows.
	 */
	public void notifySaleOpps(List<SktChildSaleOpp> saleOpps){
		mSaleOppList=saleOpps;
		notifyDataSetChanged();
	}
	
	public void setOnClickLister(OnClickLister onClickLister){
		mClickLister=onClickLister;
	}
	
	/**
	 * Callback for the detail icon; it receives the sale id of the tapped row.
	 */
	public interface OnClickLister{
		void OnClick(String saleId);
	}
	
	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	class Holder{
		TextView mSaleTitle;
		TextView mSaleStatus;
		TextView mSaleCreateDate;
		TextView mSaleStage;
		TextView mSaleType;
		ImageView mSelectView;
		ImageView mSaleDetailIcon;
	}
}
