/*
 * Lists SMS templates as rows of text with a radio-style image, recycling row views through a
 * Holder kept in the tag. Each row's look comes from two flags on its SktTemplate: isEnable()
 * chooses between the active and greyed image sets, and isCheck() chooses between the focused and
 * plain radio image and text color. The adapter only displays these flags. To change the
 * selection, the items must be edited and notifySms called.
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
import cn.talvotor.shell.skt.data.SktTemplate;

import java.util.List;

public class SktSmsAdapter extends BaseAdapter {
	private Context mContext;
	private List<SktTemplate> mTemplateList;
	
	public SktSmsAdapter(Context context,List<SktTemplate> list){
		mContext=context;
		mTemplateList=list;
	}
	@Override
	public int getCount() {
		return mTemplateList.size();
	}

	@Override
	public Object getItem(int position) {
		return mTemplateList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		// A null convertView triggers inflation and a one-time view lookup; recycled rows reuse
		// the Holder from the tag.
		if (null==convertView) {
			holder=new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.skt_sms_item, null);
			holder.smsContent=(TextView) convertView.findViewById(R.id.sms_content);
			holder.smsSelect=(ImageView) convertView.findViewById(R.id.select_image);
			convertView.setTag(holder);
		}else {
			holder=(Holder) convertView.getTag();
		}
		
		holder.smsContent.setText(mTemplateList.get(position).getSmsTemplate());
		// There are four cases. An enabled, checked row gets the focused radio and the focus
		// color; an enabled, unchecked row gets the plain radio and black text. Disabled rows use
		// the non-click radios and share the tab_text color, so only the image tells a checked row
		// from an unchecked one.
		if (mTemplateList.get(position).isEnable()) {
			if (mTemplateList.get(position).isCheck()) {
				holder.smsSelect.setImageResource(R.drawable.skt_common_radio_focus);
				holder.smsContent.setTextColor(this.mContext.getResources().getColor(R.color.skt_tab_focus_color));
			}else {
				holder.smsSelect.setImageResource(R.drawable.skt_common_radio);
				holder.smsContent.setTextColor(this.mContext.getResources().getColor(R.color.black));
			}
		}else {
			if (mTemplateList.get(position).isCheck()) {
				holder.smsSelect.setImageResource(R.drawable.skt_common_radio_non_click_focus);
				holder.smsContent.setTextColor(this.mContext.getResources().getColor(R.color.tab_text));
			}else {
				holder.smsSelect.setImageResource(R.drawable.skt_common_radio_non_click);
				holder.smsContent.setTextColor(this.mContext.getResources().getColor(R.color.tab_text));
			}
		}
		return convertView;
	}
	
	/**
	 * Replaces the list reference and redraws all rows, so new flag values show only after this
	 * call or another data-set notification.
	 */
	public void notifySms(List<SktTemplate> list){
		mTemplateList=list;
		notifyDataSetChanged();
	}
	
	/**
	 * Caches the text and radio image views of a row.
	 */
	class Holder{
		TextView smsContent;
		ImageView smsSelect;
	}
}
