/*
 * Turns each duplicate-account record into one list row that is built in code: a stack of
 * label/value rows, a thin separator and a checkbox on the right. Only fields whose names are keys
 * of the title map are shown. A shown field is drawn in red when its name appears as a whole word
 * in the record's repeat-field string. When the id field is not itself shown, its value becomes
 * the checkbox tag. Every row shares one `_ids` list of checked ids, which restores checkbox state
 * when a row is rebuilt, and the whole list goes to the listener on every change.
 */
package cn.talvotor.shell.unicomcenter.adapter.crm.account;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.model.ResultFieldBean;
import cn.talvotor.shell.unicomcenter.model.crm.account.RepeatAccountDataItem;
import cn.talvotor.shell.unicomcenter.utils.DisplayMetricsHelper;
import cn.talvotor.shell.unicomcenter.utils.ui.ViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AllRepeatAccountInfoAdapter extends BaseAdapter {

	/**
	 * Only the keys are used here, to decide which fields get a row; the map values are never
	 * read.
	 */
	private Map<String, String> _titleMap;
	private List<RepeatAccountDataItem> _datalist;
	private Context _context;
	/**
	 * Its value is captured only when this field is not a key of `_titleMap`, because the capture
	 * happens in the skip branch; otherwise the checkbox tag stays null.
	 */
	private String _idFieldName;
	/**
	 * Stays null until the first checkbox change, and is shared by every row, so checked ids
	 * outlive the views that `getView` rebuilds.
	 */
	private List<String> _ids;
	private OnRepeateAccounCheckedChangeListResultListener _onRepeateAccounCheckedChangeListener = null;


	public AllRepeatAccountInfoAdapter(Context context,
                                       Map<String, String> titleMap,
                                       List<RepeatAccountDataItem> dataList,
                                       String idFieldName,
                                       OnRepeateAccounCheckedChangeListResultListener onRepeateAccounCheckedChangeListener){
		this._titleMap = titleMap;
		this._datalist = dataList;
		this._context = context;
		this._idFieldName = idFieldName;
		this._onRepeateAccounCheckedChangeListener = onRepeateAccounCheckedChangeListener;
	}

	@Override
	public int getCount() {
		return _datalist.size();
	}

	/**
	 * Returns the position itself, not the record.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call builds a fresh view tree; `convertView` is never reused.
		RelativeLayout itemLayout = new RelativeLayout(_context);
		RelativeLayout layout_Section = new RelativeLayout(_context);

		List<ResultFieldBean> fieldBeans = _datalist.get(position).getRrb().getFields();
		String repeatFields = _datalist.get(position).getRepeatFields();

		int count = fieldBeans.size();
		// -1 marks that no row has been added yet; both the first row and the separator test for
		// it.
		int lastRowLayoutId = -1;
		int currentRowLayoutId;
		String _id = null;
		RelativeLayout rowLayout;
		RelativeLayout.LayoutParams rowLayoutParams;
		int oneMarginPixel = DisplayMetricsHelper.dip2px(_context, 1.0F);
		//加载数据，加载过程中，只load _titleMap包含的数据。
		for(int i=0;i<count;i++){
			// Unshown fields are skipped, but the id field is picked up on the way past.
			if(!_titleMap.containsKey(fieldBeans.get(i).getFieldName())){
				if(_idFieldName.equals(fieldBeans.get(i).getFieldName())){
					_id = (String) fieldBeans.get(i).getValue();
				}
				continue;
			}
			boolean isRepeatField = false;
			// `containsFieldName` matches whole names only, so "phone" does not match inside
			// "mobilephone".
			if(!TextUtils.isEmpty(repeatFields)&&containsFieldName(repeatFields, fieldBeans.get(i).getFieldName())){
				isRepeatField = true;
			}else{
				isRepeatField = false;
			}
			// Each row needs its own id so that the next row can be placed BELOW it.
			currentRowLayoutId = ViewHelper.generateViewId();
			boolean isFirstRowLayout = lastRowLayoutId==-1;
			rowLayout = new RelativeLayout(_context);
			rowLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rowLayout.setId(currentRowLayoutId);
			if(isFirstRowLayout)
				rowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			else
				rowLayoutParams.addRule(RelativeLayout.BELOW, lastRowLayoutId);
			rowLayout.setLayoutParams(rowLayoutParams);
			lastRowLayoutId = currentRowLayoutId;
			//创建TextView，加入rowLayout，再加入section
			TextView cellLabel = buildFieldLabelTV(oneMarginPixel, fieldBeans.get(i).getFieldLabel());
			rowLayout.addView(cellLabel);
			//创建TextView，放置数据，加入rowLayout，再放入section
			String label;
			// With no display label, the raw value is shown, cast to String.
			if(fieldBeans.get(i).getLabel() == null){
				label = (String) fieldBeans.get(i).getValue();
			}else{
				label = fieldBeans.get(i).getLabel();
			}
			TextView cellValue = buildFieldValueTV(oneMarginPixel, label, cellLabel);
			if(isRepeatField)
				cellValue.setTextColor(Color.RED);
			rowLayout.addView(cellValue);
			layout_Section.addView(rowLayout);
		}

		//每条数据间增加分割线
		TextView separator = buildSectionSeparator(oneMarginPixel,lastRowLayoutId);
		layout_Section.addView(separator);
		itemLayout.addView(layout_Section);
		//复选框
		CheckBox checkBox = buildCheckBox(oneMarginPixel);
		itemLayout.addView(checkBox);
		//恢复选择状态
		checkBox.setTag(_id);
		if(_ids!=null&&_ids.contains(_id)){
			checkBox.setChecked(true);
		}else{
			checkBox.setChecked(false);
		}

		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Created lazily on the first change from any row.
				if(_ids == null){
					_ids = new ArrayList<String>();
				}
				if(isChecked){
					_ids.add((String) buttonView.getTag());
				}else{
					// `remove(Object)` drops the first equal entry only.
					_ids.remove(buttonView.getTag());
				}
				Log.i("TAG",_ids.toString());
				if(_onRepeateAccounCheckedChangeListener != null){//不为空，就回调
					// Passes the live `_ids` list itself, so the receiver sees later changes too.
					_onRepeateAccounCheckedChangeListener.onCheckListResult(_ids);
				}
			}
		});
		return itemLayout;
	}

	/**
	 * Scans every occurrence of `name` and accepts one only when no name character touches either
	 * side. For fields "accountName,phone": "phone" is found at 12 after ',' and ends the string,
	 * so true; "Name" is found at 7 after 't', is rejected, and no later hit exists, so false.
	 */
	private static boolean containsFieldName(String fields, String name) {
		int from = 0;
		int idx;
		while ((idx = fields.indexOf(name, from)) > -1) {
			int end = idx + name.length();
			if ((idx == 0 || !isNameChar(fields.charAt(idx - 1)))
					&& (end == fields.length() || !isNameChar(fields.charAt(end)))) {
				return true;
			}
			// Stepping by one instead of by `name.length()` still finds overlapping occurrences.
			from = idx + 1;
		}
		return false;
	}

	/**
	 * Letters, digits and '_' continue a name; any other character, such as a comma or a space,
	 * separates names.
	 */
	private static boolean isNameChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_';
	}

	private CheckBox buildCheckBox(int oneMarginPixel) {
		CheckBox checkBox = new CheckBox(_context);
		RelativeLayout.LayoutParams checkBoxLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		checkBoxLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		checkBox.setLayoutParams(checkBoxLayoutParams);
		return checkBox;
	}

	private TextView buildFieldLabelTV(int oneMarginPixel, String label) {
		TextView cellLabel = new TextView(_context);
		cellLabel.setId(ViewHelper.generateViewId());
		cellLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		cellLabel.setTextColor(Color.parseColor("#7A666666"));
		cellLabel.setText(label);
		RelativeLayout.LayoutParams clLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Margins are multiples of 1dp in pixels: 4dp on the left, 2dp elsewhere.
		clLayoutParams.setMargins(oneMarginPixel*4,
				oneMarginPixel*2,
				oneMarginPixel*2,
				oneMarginPixel*2);
		cellLabel.setLayoutParams(clLayoutParams);
		return cellLabel;
	}

	private TextView buildFieldValueTV(int oneMarginPixel, String lable, TextView cellLabel) {
		TextView cellValue = new TextView(_context);
		cellValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		cellValue.setTextColor(_context.getResources().getColor(R.color.gray));
		cellValue.setText(lable);
		RelativeLayout.LayoutParams cvLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Both rules refer to the label's generated id, which is why `buildFieldLabelTV` sets it;
		// the value sits to the label's right with their bottoms aligned.
		cvLayoutParams.addRule(RelativeLayout.RIGHT_OF, cellLabel.getId());
		cvLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, cellLabel.getId());
		cvLayoutParams.setMargins(oneMarginPixel*6,
				oneMarginPixel*2,
				oneMarginPixel*2,
				oneMarginPixel*2);
		cellValue.setLayoutParams(cvLayoutParams);
		return cellValue;
	}

	private TextView buildSectionSeparator(int oneMarginPixel, int lastRowLayoutId) {
		TextView separator = new TextView(_context);
		// Height is one dp, which draws a one-dp line in the background colour.
		RelativeLayout.LayoutParams spLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				oneMarginPixel);
		if(lastRowLayoutId == -1)
			spLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		else
			spLayoutParams.addRule(RelativeLayout.BELOW, lastRowLayoutId);
		spLayoutParams.setMargins(oneMarginPixel*4,
				oneMarginPixel*4,
				oneMarginPixel*2,
				oneMarginPixel*2);
		separator.setLayoutParams(spLayoutParams);
		separator.setBackgroundColor(0xffD1D2D3);
		return separator;
	}

	/**
	 * Gets the full checked-id list after every checkbox change.
	 */
	public interface OnRepeateAccounCheckedChangeListResultListener{
		void onCheckListResult(List<String> ids);
	}
}
