/*
 * Shows each string of the list as one text row in a RecyclerView. onCreateViewHolder inflates the
 * row and stores its TextView in the Holder, and onBindViewHolder writes the string at that
 * position.
 */
package cn.talvotor.shell.skt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.kehutong.shell.R;

import java.util.List;

public class SktPermisssionAdapter extends RecyclerView.Adapter<SktPermisssionAdapter.Holder> {
	private Context mContext;
	private List<String> mList;
	
	public SktPermisssionAdapter(Context context, List<String> list) {
		mContext = context;
		mList = list;
	}
	
	@Override
	public Holder onCreateViewHolder(ViewGroup viewGroup, int postion) {
		// Inflating with a null parent means layout_ attributes on the item's root element are not
		// applied from the RecyclerView.
		View view = LayoutInflater.from(mContext).inflate(R.layout.skt_customer_permission_item, null);
		Holder holder = new Holder(view);
		// The holder's text view is filled here, after construction, because the Holder
		// constructor only passes the view up.
		holder.flag = (TextView) view.findViewById(R.id.owner_permission);
		return holder;
	}

	@Override
	public void onBindViewHolder(Holder holder, int postion) {
		holder.flag.setText(mList.get(postion));
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}
	
	public class Holder extends RecyclerView.ViewHolder {
		private TextView flag;
		public Holder(View itemView) {
			super(itemView);
		}
	}
}
