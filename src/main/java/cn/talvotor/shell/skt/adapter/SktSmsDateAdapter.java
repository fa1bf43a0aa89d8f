/*
 * Shows day choices as rows built from SktTemplate items: the getSmsTemplate() text fills the
 * label, next to a check-box style image. Rows recycle through a Holder stored in the tag.
 * Together, isEnable() and isCheck() pick one of four image and color combinations. This is the
 * same scheme as the SMS template list, but with check-box drawables and the inventory focus
 * color. Data changes come in only through notifySmsDate, which replaces the list and redraws.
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

public class SktSmsDateAdapter extends BaseAdapter {
	private Context mContext;
	private List<SktTemplate> mDateList;
	
	public SktSmsDateAdapter(Context context,List<SktTemplate> list){
		mContext=context;
		mDateList=list;
	}
	@Override
	public int getCount() {
		return mDateList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDateList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		if (null==convertView) {
			holder=new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.skt_sms_date_item, null);
			holder.dayContent=(TextView) convertView.findViewById(R.id.day_of_week);
			holder.daySelect=(ImageView) convertView.findViewById(R.id.select_image);
			convertView.setTag(holder);
		}else {
			holder=(Holder) convertView.getTag();
		}
		holder.dayContent.setText(mDateList.get(position).getSmsTemplate());
		// Enabled rows use clickable-looking images, with checked rows in the skt_inventory_focus
		// color and unchecked rows in black. Disabled rows use the non-click images and the
		// tab_text color whether they are checked or not.
		if (mDateList.get(position).isEnable()) {
			if (mDateList.get(position).isCheck()) {
				holder.daySelect.setImageResource(R.drawable.skt_common_select_click);
				holder.dayContent.setTextColor(mContext.getResources().getColor(R.color.skt_inventory_focus));
			}else {
				holder.daySelect.setImageResource(R.drawable.skt_common_no_select_click);
				holder.dayContent.setTextColor(this.mContext.getResources().getColor(R.color.black));
			}
		}else {
			if (mDateList.get(position).isCheck()) {
				holder.daySelect.setImageResource(R.drawable.skt_common_select_non_click);
				holder.dayContent.setTextColor(this.mContext.getResources().getColor(R.color.tab_text));
			}else {
				holder.daySelect.setImageResource(R.drawable.skt_common_no_select_no_click);
				holder.dayContent.setTextColor(this.mContext.getResources().getColor(R.color.tab_text));
			}
		}
		return convertView;
	}
	
	/**
	 * Stores the given list itself and redraws the day rows from it.
	 */
	public void notifySmsDate(List<SktTemplate> list){
		mDateList=list;
		notifyDataSetChanged();
	}
	
	/**
	 * Caches a row's label and check image so recycled rows skip findViewById.
	 */
	class Holder{
		TextView dayContent;
		ImageView daySelect;
	}
}
