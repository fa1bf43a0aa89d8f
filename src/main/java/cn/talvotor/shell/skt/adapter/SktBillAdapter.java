/*
 * Lists recharge records for the bill center, one row per SktRecharge, showing an optional
 * category heading, a time line and an amount line. Rows are inflated once and reused through a
 * Holder stored in the view tag, and notifyBill swaps the whole list and redraws.
 */
package cn.talvotor.shell.skt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.data.SktRecharge;

import java.util.List;

/**
 * 话费中心
 *
 */
public class SktBillAdapter extends BaseAdapter {

	private Context mContext;
	private List<SktRecharge> mRechargeList;
	
	public SktBillAdapter(Context context, List<SktRecharge> rechargeList) {
		this.mContext = context;
		this.mRechargeList = rechargeList;
	}
	
	@Override
	public int getCount() {
		return mRechargeList.size();
	}

	@Override
	public Object getItem(int position) {
		return mRechargeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.skt_bill_center_item, null);
			holder.mRechargeView = (TextView) convertView.findViewById(R.id.time_classify);
			holder.mRechargeTime = (TextView) convertView.findViewById(R.id.recharge_time);
			holder.mRechargeMoney = (TextView) convertView.findViewById(R.id.recharge_money);
			convertView.setTag(holder);
		}
		else {
			holder = (Holder) convertView.getTag();
		}
		
		// An empty or null category hides the heading. Setting visibility in both branches matters
		// because rows are reused.
		if (TextUtils.isEmpty(mRechargeList.get(position).getRechargeClassfy())) {
			holder.mRechargeView.setVisibility(View.GONE);
		}else{
			holder.mRechargeView.setVisibility(View.VISIBLE);
			holder.mRechargeView.setText(mRechargeList.get(position).getRechargeClassfy());
		}
		
		// Compares against the four-character text "null", so a record whose date is that text
		// shows only the "时间：" label; any other value is appended after the label.
		if (!"null".equals(mRechargeList.get(position).getRechargedate())) {
			holder.mRechargeTime.setText("时间：" + mRechargeList.get(position).getRechargedate());
		}else{
			holder.mRechargeTime.setText("时间：");
		}
		// Applies the same check to the amount: a value of 50 renders as "金额：50元", and the suffix
		// is dropped when the value is the text "null".
		if (!"null".equals(mRechargeList.get(position).getRechargemonry())) {
			holder.mRechargeMoney.setText("金额：" + mRechargeList.get(position).getRechargemonry() + "元");
		}else{
			holder.mRechargeMoney.setText("金额：");
		}
		return convertView;
	}
	
	public void notifyBill(List<SktRecharge> rechargeList) {
		this.mRechargeList = rechargeList;
		notifyDataSetChanged();
	}
	
	class Holder{
		TextView mRechargeView;
		TextView mRechargeTime;
		TextView mRechargeMoney;
		
	}
}
