/*
 * Shows SktChildOrder rows with name, status, amount, payment method and delivery date. A flag
 * fixed in the constructor puts the adapter in one of two modes. In delete mode each row shows a
 * check icon taken from isCheck() and the detail icon is hidden. Otherwise the check icon is
 * hidden, and a tap on the detail icon sends the order id to the listener set through
 * setOnClickLister.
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
import cn.talvotor.shell.skt.data.SktChildOrder;

import java.util.List;

public class SktOrderAdapter extends BaseAdapter {
	private Context mContext;
	private List<SktChildOrder> mOrderList;
	private OnClickLister mClickLister;
	/**
	 * Set once in the constructor with no setter, so switching modes means building a new adapter.
	 */
	private boolean mIsDelete;
	
	public SktOrderAdapter(Context context, List<SktChildOrder> orderList, boolean flag) {
		mContext = context;
		mOrderList = orderList;
		mIsDelete = flag;
	}
	
	@Override
	public int getCount() {
		return mOrderList.size();
	}

	@Override
	public Object getItem(int position) {
		return mOrderList.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.skt_order_item, null);
			
			holder.mOrderName = (TextView) convertView.findViewById(R.id.order_name);
			holder.mOrderStatus = (TextView) convertView.findViewById(R.id.order_status);
			holder.mOrderMoney = (TextView) convertView.findViewById(R.id.order_money);
			holder.mOrderPayWay = (TextView) convertView.findViewById(R.id.order_apy_way);
			holder.mOrderShipDate = (TextView) convertView.findViewById(R.id.order_ship_date);
			holder.mSaleDetailIcon = (ImageView) convertView.findViewById(R.id.order_detail_icon);
			holder.mSelectView = (ImageView) convertView.findViewById(R.id.select_image);
			
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		bindData(holder, position);
		return convertView;
	}
	
	private void bindData(Holder holder, final int position) {
		// Names longer than six characters are cut to the first six plus "...". For example,
		// "ABCDEFGHI" shows as "ABCDEF...". The name must be non-null here because length() is
		// called on it.
		if (mOrderList.get(position).getOrderName().length() > 6) {
			holder.mOrderName.setText(mOrderList.get(position).getOrderName().subSequence(0, 6)+"...");
		}else {
			holder.mOrderName.setText(mOrderList.get(position).getOrderName());
		}
		holder.mOrderStatus.setText(mOrderList.get(position).getOrderStatusName());
		holder.mOrderMoney.setText(mOrderList.get(position).getOrderAmount());
		holder.mOrderPayWay.setText(mOrderList.get(position).getPaymentMethodName());
		// A date that is the text "null" shows as empty. A real null passes this check and goes to
		// setText.
		if (!"null".equals(mOrderList.get(position).getDeliveryDate())) {
			holder.mOrderShipDate.setText(mOrderList.get(position).getDeliveryDate());
		}else {
			holder.mOrderShipDate.setText("");
		}
		// Visibility is set on both icons in both branches, because recycled rows may come from
		// either state.
		if (mIsDelete) {
			holder.mSelectView.setVisibility(View.VISIBLE);
			holder.mSaleDetailIcon.setVisibility(View.GONE);
			// The icon only shows isCheck(). No click listener is attached to the select view
			// here.
			if (mOrderList.get(position).isCheck()) {
				holder.mSelectView.setImageResource(R.drawable.skt_common_select_click);
			}else {
				holder.mSelectView.setImageResource(R.drawable.skt_common_no_select_click);
			}
		}else {
			holder.mSelectView.setVisibility(View.GONE);
			holder.mSaleDetailIcon.setVisibility(View.VISIBLE);
			// The listener reads the list at tap time using the captured position. mClickLister
			// must be set before the icon is tapped.
			holder.mSaleDetailIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mClickLister.OnClick(mOrderList.get(position).getOrderId());
				}
			});
		}
	}
	
	/**
	 * Replaces the list by reference and redraws. The mode chosen in the constructor stays the
	 * same.
	 */
	public void notifyOrders(List<SktChildOrder> list) {
		mOrderList = list;
		notifyDataSetChanged();
	}
	
	public void setOnClickLister(OnClickLister onClickLister) {
		mClickLister = onClickLister;
	}
	
	public interface OnClickLister {
		public void OnClick(String orderId);
	}
	
	class Holder {
		ImageView mSelectView;
		TextView mOrderName;
		TextView mOrderStatus;
		TextView mOrderMoney;
		TextView mOrderPayWay;
		TextView mOrderShipDate;
		ImageView mSaleDetailIcon;
	}

}
