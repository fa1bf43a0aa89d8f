/*
 * Shows a form row whose value is picked from a fixed list of PickListEntry items. The row holds a
 * label, a right-aligned text view showing the chosen entry's label, and an arrow image. Tapping
 * the row opens PickListActivity with the entries, label, field name, layout id and map, so the
 * choice is made on that screen. No separate selected value is stored. setValue finds the entry by
 * its value and shows its label, and getValue maps the shown label back to that entry's value, so
 * both work only once _listEntries is set.
 */
package cn.talvotor.shell.unicomcenter.layout.components.customizable;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.account.PickListActivity;
import cn.talvotor.shell.unicomcenter.model.PickListEntry;
import cn.talvotor.shell.unicomcenter.utils.DisplayMetricsHelper;
import cn.talvotor.shell.unicomcenter.widget.GoogleIconTextView;

import java.util.List;
import java.util.Map;

/**
 * @Description 挑选组件
 */
public class PickListComponent extends MobileBaseLayoutComponent {
	/**
	 * Stays null when only the six-argument constructor is used, yet getValue and setValue iterate
	 * it.
	 */
	private List<PickListEntry> _listEntries;
	protected TextView _fieldInput;
	private Map<Integer, Integer> _map;
	private Integer layoutId;

	protected Context context;
	private GoogleIconTextView googleTv;
	protected Map<String, String> propMap;
	protected ArrayAdapter<String> mAdapter;
	protected ImageView _imageView;
	/**
	 * 输入框显示的内容行数
	 */
	protected int rows = 3;
	
	/**
	 * Cleared by setHint when the hint marks the field as not visible; here it is only reported
	 * through isReadable().
	 */
	private boolean isReadable = true;

	public PickListComponent(Context context, String entityName, String fieldName, String displayLabel, List<PickListEntry> listEntries, Boolean readonly, final Boolean required, final int layoutId, final Map<Integer, Integer> map)
	{
		this(context, entityName, fieldName, displayLabel,readonly,required);
		_listEntries = listEntries;
		this.layoutId = layoutId;
		_map = map;
		// Must run before the addView calls, because it creates the label, the text view and the
		// arrow image they add.
		initChildrenView(context, readonly, displayLabel);
		_layout.addView(_labelText);
		_layout.addView(_fieldInput);
		_layout.addView(_imageView);

		
		_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Casts the constructor's context argument to Activity, so a non-Activity context
				// fails only when the row is tapped, with a ClassCastException.
				PickListActivity.navToListPage((Activity)context,listEntries,displayLabel, fieldName, layoutId, _map);

			}
		});
		// Must follow setOnClickListener, which makes the layout clickable again and so undoes the
		// same call made inside initChildrenView.
		if (readonly) {
			_layout.setClickable(false);
		}
	}
	public PickListComponent(Context context, String entityName, String fieldName, String fieldLabel, Boolean readonly, Boolean required) {
		super(context, entityName, fieldName, fieldLabel, readonly, required);
	}

	@Override
	public void requestFocus() {
	}

	private void initChildrenView(Context context, Boolean readonly, String fieldLabel) {
		buildFieldLabelTV(context);
		_fieldInput = new TextView(context);

		_fieldInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		_fieldInput.setLayoutParams(RIGHT_defaultLayoutParams);
		_fieldInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		_fieldInput.setSingleLine(true);
		_fieldInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		_fieldInput.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		_fieldInput.setTextColor(context.getResources().getColor(R.color.customizable_layout_value_color));
		_fieldInput.setHintTextColor(context.getResources().getColor(R.color.customizable_layout_hint_color));
		if (getRequired()) {
			_fieldInput.setHint(R.string.please_select_and_mandatory);
		}
		else {
			_fieldInput.setHint(R.string.please_select);
		}
		// Line count is the label length divided and rounded up: 5 characters per line when
		// read-only, 7 when editable. For example, a 12-character editable label gives 12/7 + 1 =
		// 2, while exactly 7 gives 1, and only counts above 1 are applied to the view.
		if(fieldLabel != null && !"".equals(fieldLabel)){
			int rows = 0;
			if(getReadonly()){
				int num = fieldLabel.length() % 5;
				if(num == 0){
					rows = fieldLabel.length() / 5;
				}else{
					rows = fieldLabel.length() / 5 +1;
				}
			}else{

				int num = fieldLabel.length() % 7;
				if(num == 0){
					rows = fieldLabel.length() / 7;

				}else{
					rows = fieldLabel.length() / 7 +1;
				}

			}
			DisplayMetricsHelper.dip2px(context, 30 * rows);
			if(rows >1){
				_fieldInput.setMaxLines(rows);
				_fieldInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			}
		}



		_imageView = new ImageView(context);
		// Size and left padding are raw pixels, not dp.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(28,28);
		_imageView.setLayoutParams(lp);
		_imageView.setPadding(5, 0, 0, 0);

		
		
		_imageView.setImageResource(R.drawable.arrow_right);

		if (readonly) {
			_layout.setClickable(false);
		}
	}
	@Override
	public String getValue() {
		String currentValue = "";
		// Returns the value of the first entry whose label equals the shown text, or an empty
		// string when nothing is shown or no label matches.
		for(PickListEntry entry : _listEntries){
			if (_fieldInput.getText().toString().equals(entry.getLabel())) {
				currentValue = String.valueOf(entry.getValue());
				break;
			}
		}
		return currentValue;
	}

	@Override
	public void setValue(String value) {
		if (getReadonly()) {
			_layout.setClickable(false);
		}
		else {
			_layout.setClickable(true);
		}

		// Null or empty becomes -1, so only an entry with value -1 is selected; if no entry
		// matches, the shown text is left unchanged. A string that is not a decimal integer makes
		// Integer.valueOf throw NumberFormatException.
		if ("".equals(value) || value == null) {
			value = "-1";
		}

		for (PickListEntry entry : _listEntries) {
			if (entry.getValue() == Integer.valueOf(value).intValue()) {
				_fieldInput.setText(entry.getLabel());
				setValueForDisplay(entry.getLabel());
				break;
			}
		}
	}

	public TextView getTextView() {
		return _fieldInput;
	}
	
	public boolean isReadable() {
		return isReadable;
	}

	@Override
	public void setHint(String hint) {
		// A hint that begins with isReadable and carries the not-visible marker marks the field
		// not readable and shows only the marker text.
		if (hint.startsWith("isReadable") && hint.contains("权限内不可见")) {
			isReadable = false;
			_fieldInput.setHint("权限内不可见");
		}
		else {
			_fieldInput.setHint(hint);
		}
	}

}
