/*
 * Shows lookup list items as rows built entirely in code: each row is a vertical layout holding
 * one sub-layout per field. Primary-key fields add a hidden TextView holding the id value, fields
 * with a value add a single-line text ending in an ellipsis, and fields without a value leave an
 * empty sub-layout.
 */
package cn.talvotor.shell.unicomcenter.adapter.crm.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.model.crm.lookup.LookupListItem;
import cn.talvotor.shell.unicomcenter.model.crm.lookup.LookupListItemField;

import java.util.List;

public class DynamicAdapter extends BaseAdapter{

	private Context _context;
	private List<LookupListItem> _dataList;

	public DynamicAdapter(Context context, List<LookupListItem> dataList){
		this._context = context;
		this._dataList = dataList;
	}

	@Override
	public int getCount() {
		return this._dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return this._dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LookupListItem item = this._dataList.get(position);
		// A new row is built on every call; convertView is never reused.
		LinearLayout container = new CustomizeLinearLayout(this._context);
		container.setBackgroundResource(R.drawable.account_home_page_activity_listview_item_bg);

		List<LookupListItemField> itemFields = item.getFields();
		container.setOrientation(LinearLayout.VERTICAL);
		for(LookupListItemField field : itemFields){
			LinearLayout fieldLinearLayout = new LinearLayout(this._context);
			fieldLinearLayout.setOrientation(LinearLayout.VERTICAL);
			if(field.getIsEntityPrimaryKey()){
				TextView fieldIdValue = new TextView(this._context);
				fieldIdValue.setText(field.getIdValue());
				fieldIdValue.setVisibility(View.GONE);
				fieldLinearLayout.addView(fieldIdValue);
			}else if(!(field.getFieldValue() == null || field.getFieldValue().equals(""))){
				Log.d("fieldName", field.getFieldName());
				TextView fieldValue = new TextView(this._context);
				fieldValue.setText(field.getFieldValue());
				fieldValue.setSingleLine(true);
				fieldValue.setMaxLines(1);
				fieldValue.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
				fieldValue.setTextSize(16);
				fieldValue.setPadding(4, 4, 4, 4);
				fieldLinearLayout.addView(fieldValue);
			}
			container.addView(fieldLinearLayout);
		}
		return container;
	}

	/**
	 * Intercepts every touch event, so the field TextViews never receive touches and the row
	 * itself handles them.
	 */
	class CustomizeLinearLayout extends LinearLayout{

		public CustomizeLinearLayout(Context context) {
			super(context);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			return true;
		}

	}
}
