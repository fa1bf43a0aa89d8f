/*
 * Adapter that renders each template's text, plus a check mark when its check flag is set. It
 * reads the flag that `SktMessageSelectActivity` updates, and reuses recycled rows through a
 * `Holder` stored as the view tag.
 */
package cn.talvotor.shell.skt.activity.setting.sms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.data.SktTemplate;

import java.util.List;

public class SelectSmsAdapter extends BaseAdapter{
	
	/**
	 * This is the caller's own list, so check changes made by the activity show up on the next
	 * redraw.
	 */
	private List<SktTemplate> mTempList;
	
	private Context mContext;
	
	public SelectSmsAdapter(Context context, List<SktTemplate> templateList) {
		mContext = context;
		mTempList = templateList;
	}

	@Override
	public int getCount() {
		return mTempList.size();
	}

	@Override
	public Object getItem(int position) {
		return mTempList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Items have no ids of their own, so the position is used as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row is inflated only when there is no recycled view; otherwise the cached child
		// views are taken from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.common_select_sms_item, null);
			holder.timeTypeView = (TextView)convertView.findViewById(R.id.time_type);
			holder.selectView = (ImageView)convertView.findViewById(R.id.check_view);
			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}
		holder.timeTypeView.setText(mTempList.get(position).getSmsTemplate());
		if (mTempList.get(position).isCheck()) {
			holder.selectView.setImageResource(R.drawable.ic_check_white_36dp);
		} else {
			// Resource 0 clears the image, which is needed because a recycled row may still show
			// the check mark from an earlier item.
			holder.selectView.setImageResource(0);
		}
		return convertView;
	}
	
	/**
	 * Replaces the list reference and asks the attached list view to redraw every row.
	 */
	public void notifySelectSms(List<SktTemplate> templates) {
		mTempList = templates;
		this.notifyDataSetChanged();
	}
	
	class Holder {
		TextView timeTypeView;
		ImageView selectView;
	}
}
