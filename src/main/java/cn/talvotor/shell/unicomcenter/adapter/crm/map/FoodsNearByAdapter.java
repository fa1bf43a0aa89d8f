/*
 * Flat list of nearby restaurants, reusing the nearby-account row layout with its contacts block
 * hidden. Each row shows name, distance and address from a map. Clicks are wired as in the account
 * adapter: an optional listener for the whole row and a map from R.id field names to listeners for
 * views inside the row. Both are bound again on every getView call.
 */
package cn.talvotor.shell.unicomcenter.adapter.crm.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.adapter.ListViewOnClickListener;

import java.util.List;
import java.util.Map;

public class FoodsNearByAdapter extends BaseAdapter {

	private Context context;
	
	// 附近餐厅列表数据列表
	private List<Map<String, String>> listData;
	
	// 点击列表元素的监听器对象
	private ListViewOnClickListener onItemClickListener;
	// 点击列表元素内的可用控件的监听器的map对象{控件动态id和listview中控件事件监听器对象}
	private Map<String, ListViewOnClickListener> onItemControlClickListenerMap;
	
	public FoodsNearByAdapter(final Context ctx, final List<Map<String, String>> listData) {
		context = ctx;
		this.listData = listData;
		onItemClickListener = null;
		onItemControlClickListenerMap = null;
	}

	// 用于seachview查询后刷新数据源数据
	public void setNewData(final List<Map<String, String>> listData) {
		// Replaces the reference only, so the list stays unchanged on screen until the caller
		// triggers a refresh.
		this.listData = listData;
	}
	
	public void setOnItemClickListener(final ListViewOnClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	
	public void setOnItemControlClickListenerMap(final Map<String, ListViewOnClickListener> onItemControlClickListenerMap) {
		this.onItemControlClickListenerMap = onItemControlClickListenerMap;
	}
	
	public int getCount() {
		// listData is used without a null check here and in getItem, so it must be set before the
		// list is shown.
		return listData.size();
	}

	public Object getItem(int position) {
		return listData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public void remove(int position){
	    // Removes from the caller's list without notifying, so the caller has to trigger the
	    // refresh.
	    listData.remove(position);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater infalInflater = LayoutInflater.from(context);
			convertView = infalInflater.inflate(R.layout.account_nearby_listview_item_view, null);
		}
		// getItem returns listData maps, so this unchecked cast matches.
		final Map<String, String> dataMapObj = (Map<String, String>) getItem(position);

		TextView account_name = (TextView) convertView.findViewById(R.id.account_nearby_listview_accountname);
		TextView distance = (TextView) convertView.findViewById(R.id.account_nearby_listview_distance);
		TextView address = (TextView) convertView.findViewById(R.id.account_nearby_listview_address);
		TextView contact_number = (TextView) convertView.findViewById(R.id.account_nearby_listview_contact_number);
        RelativeLayout contacts = (RelativeLayout) convertView.findViewById(R.id.account_nearby_listview_contacts_list);
        TextView call = (TextView) convertView.findViewById(R.id.account_nearby_listview_call);
        //餐厅模式，不需要显示联系人
        contacts.setVisibility(View.GONE);
		account_name.setText(dataMapObj.get("accountName"));
        distance.setText(dataMapObj.get("distance"));
        address.setText(dataMapObj.get("address"));

        if (onItemControlClickListenerMap != null) {
			for (final String clickViewResourceName : onItemControlClickListenerMap.keySet()) {
				// 根据控件的资源名获取控件动态id
				final int clickViewID = getViewResId(clickViewResourceName);
				// 获取控件
				final View clickView = convertView.findViewById(clickViewID);
				// 该控件对应的监听器
				final ListViewOnClickListener icOnClickListener = onItemControlClickListenerMap.get(clickViewResourceName);
				if (clickView != null) {
					// Bound again on every call so a recycled row passes its current dataMapObj to
					// the listener.
					clickView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							icOnClickListener.onClick(v, dataMapObj);
						}
					});
				}

			}
		}

		if (onItemClickListener != null) {
			// Replaced on every bind for the same reason, so the row click reports this position's
			// map.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onItemClickListener.onClick(view, dataMapObj);
				}
			});

		}
		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	//"aaa" => int R.id.aaa
	private int getViewResId(String viewResourceName) {
		try {
			// Looks up the static R.id field by name and parses its value. All of the caught
			// failures return -1 instead.
			return Integer.valueOf(R.id.class.getField(viewResourceName).get(null).toString());
		} catch (SecurityException e) {
		} catch (NumberFormatException e) {
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
		
		return -1;
	}
}
