/*
 * Base class for one editable field row: a horizontal LinearLayout to which subclasses add their
 * own label and input, plus pieces built here: a remover icon, an upward icon and, in the map
 * form, a spinner for choosing which field the row shows. The constructor overload decides the
 * row. The plain form fixes a 40-high row. The list forms wire the remover to take the row off
 * screen and drop its field name from the caller's list. The map form builds the field chooser.
 * The list-plus-map form also collects display labels. Subclasses supply getValue and setValue,
 * and callers place the row through getView().
 */
package cn.talvotor.shell.unicomcenter.layout.components.editable;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.layout.components.MySpinner;
import cn.talvotor.shell.unicomcenter.model.LayoutField;
import cn.talvotor.shell.unicomcenter.utils.DisplayMetricsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class MobileBaseLayoutComponent {
	/**
	 * These are shared static instances, so every view given one holds the same object, and
	 * changing a field on it (width, height or weight) changes it for all of them. The left ones
	 * carry weight 4 and the right one weight 2.
	 */
	public static final LinearLayout.LayoutParams LEFT_defaultLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 4);

	public static final LinearLayout.LayoutParams LEFT_defaultLayoutParams_spinner = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 4);

	public static final LinearLayout.LayoutParams LEFT_defaultLayoutParams_for_editLayout = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 4);

	public static final LinearLayout.LayoutParams RIGHT_defaultLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2);

	/**
	 * Outer row returned by getView(); the remover's click handler empties, hides and detaches it.
	 */
	protected LinearLayout _layout;

	protected MySpinner _fieldSpinner;
	protected ArrayAdapter<String> _fieldSpinnerAdapter;

	// 记录develop名称和显示名称
	protected String _entityName;

	/**
	 * Name removed from _fieldList when the remover's click handler runs.
	 */
	protected String _fieldName;

	protected String _displayLabel;

	protected Boolean _readonly;


	
	protected ImageView _fieldRemover;
	
	protected ImageView _fieldUpper;

	/**
	 * In the list constructors this is the caller's own list object, assigned without copying, so
	 * a removal done by the remover is seen by the caller; the map constructor builds a fresh list
	 * of the map's keys instead.
	 */
	protected List<String> _fieldList;
	
	protected TextView _labelText;
	
	// 包含json所有字段displayLabel的list
	protected List<String> _jsonFieldsDisplayLabels;
	
	protected Map<String, LayoutField> _layoutFieldsMap;

	public MobileBaseLayoutComponent(final Context context, String entityName, final String fieldName,
			final String displayLabel, final Boolean readonly) {
		this._layout = new LinearLayout(context);

		// The height is dip2px of 40, the same figure adjustSpinnerLayoutHeight uses, so a spinner
		// fixed there matches the row.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, DisplayMetricsHelper.dip2px(
						context, 40));
		this._layout.setLayoutParams(lp);
		this._layout.setOrientation(LinearLayout.HORIZONTAL);
		this._layout.setPadding(20, 0, 0, 0);
		this._layout.setBackgroundColor(0xfffcfcfd);

		this._entityName = entityName;
		this._fieldName = fieldName;
		this._displayLabel = displayLabel;
		
		this._readonly = readonly;

	}

	public MobileBaseLayoutComponent(final Context context, String entityName, final String fieldName,
			final String displayLabel, final Boolean readonly, List<String> list) {
		this(context, entityName, fieldName, displayLabel, readonly);

		this._fieldList = list;

		buildFieldRemover(context);
		
		buildFieldUpper(context, fieldName);

	}

	public MobileBaseLayoutComponent(Context context, String entityName, String fieldName, String displayLabel, Boolean readonly, Map<String, String> selectableFieldsMap) {
		this(context, entityName, fieldName, displayLabel, readonly);

		// Overrides the 20 px left padding set by the chained constructor.
		this._layout.setPadding(5, 0, 0, 0);
		
		// Keys go to _fieldList and values to the spinner, both read from the same unmodified map,
		// so with the standard Map implementations index i in one matches position i in the other;
		// e.g. {"amount"→"Amount"} puts "amount" at 0 and "Amount" at 0.
		_fieldList = new ArrayList<String>();
		_fieldList.addAll(selectableFieldsMap.keySet());
		buildFieldSpinnerAndSpinnerAdapter(context, displayLabel, selectableFieldsMap);

		// Unlike the list forms, this remover gets no click handler here; any removal behaviour
		// has to be attached through getFieldRemover().
		this.buildFieldRemoverNoClickListener(context);
		buildFieldUpper(context, fieldName);
	}
	
	/**
	 * Fills the field chooser with the map's values and preselects displayLabel; indexOf gives -1
	 * when displayLabel is not among the values, and that -1 is what setSelection receives.
	 */
	private void buildFieldSpinnerAndSpinnerAdapter(Context context, String displayLabel, Map<String, String> selectableFieldMap) {
		_fieldSpinner = new MySpinner(context);
		_fieldSpinner.setBackgroundResource(R.drawable.my_spinner_background_selector);
		_fieldSpinner.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		_fieldSpinner.setPadding(0, 0, 30, 0);
		_fieldSpinner.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		_fieldSpinner.setTextColor(0xFF728196);
		_fieldSpinner.setLayoutParams(LEFT_defaultLayoutParams_spinner);
		
		List<String> saList = new ArrayList<String>();
		saList.addAll(selectableFieldMap.values());
		

		_fieldSpinner.setData(saList);
		_fieldSpinner.setSelection(saList.indexOf(displayLabel));
	}
	
	/**
	 * Edits the LayoutParams object the spinner already holds and sets it back so the change is
	 * applied; the spinner must already have LayoutParams. Because the object is edited in place,
	 * if it is one of the shared static params every view holding it gets the new height.
	 */
	protected void adjustSpinnerLayoutHeight(Context context, Spinner spinner) {
		ViewGroup.LayoutParams lyParams = spinner.getLayoutParams();
		lyParams.height = DisplayMetricsHelper.dip2px(context, 40);
		spinner.setLayoutParams(lyParams);

	}

	/**
	 * Does not chain to the base constructor: the row wraps its content height, gets no padding or
	 * background, and no upward icon is built, so getFieldUpper() returns null for this form.
	 */
	public MobileBaseLayoutComponent(final Context context, String entityName, final String fieldName,
			final String displayLabel, final Boolean readonly,
			List<String> list, Map<String, LayoutField> map) {
		this._layout = new LinearLayout(context);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this._layout.setLayoutParams(lp);
		this._layout.setOrientation(LinearLayout.HORIZONTAL);

		// 展示字段displayLabel集合
		this._jsonFieldsDisplayLabels = new ArrayList<String>();
		// In the order of list, adds the label of every LayoutField whose field name matches;
		// unmatched names add nothing, and a name matched by several entries adds several labels.
		// Example: list ["b","a"] with fields a→"A", b→"B" gives ["B","A"].
		for (String jf : list) {
			for (LayoutField lf : map.values()) {
				if (lf.getFieldName().equals(jf)) {
					_jsonFieldsDisplayLabels.add(lf.getDisplayLabel());
				}
			}
		}
		
		this._fieldList = list;

		// Runs before _fieldName and _displayLabel are set below; this works because the click
		// handler reads those fields only when clicked.
		buildFieldRemover(context);

		this._entityName = entityName;
		this._fieldName = fieldName;
		this._displayLabel = displayLabel;
		this._readonly = readonly;
		this._layoutFieldsMap = map;

	}
	
	/**
	 * Same icon and padding as buildFieldRemover, without a click handler.
	 */
	private void buildFieldRemoverNoClickListener(Context context) {
		this._fieldRemover = new ImageView(context);
		this._fieldRemover
				.setImageResource(R.drawable.editable_layout_activity_remover);
		this._fieldRemover.setPadding(7, 7, 7, 7);

	}

	// TODO 综合性的删除逻辑
	private void buildFieldRemover(Context context) {
		this._fieldRemover = new ImageView(context);
		this._fieldRemover
				.setImageResource(R.drawable.editable_layout_activity_remover);
		this._fieldRemover.setPadding(7, 7, 7, 7);

		this._fieldRemover.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empties and hides the row first, then detaches it only when its parent is a
				// ViewGroup, so a row not yet placed anywhere is still emptied and hidden.
				MobileBaseLayoutComponent.this._layout.removeAllViews();
				MobileBaseLayoutComponent.this._layout.setVisibility(View.GONE);

				if (MobileBaseLayoutComponent.this._layout.getParent() instanceof ViewGroup) {
					((ViewGroup) MobileBaseLayoutComponent.this._layout.getParent())
							.removeView(MobileBaseLayoutComponent.this._layout);
				}

				// List.remove(Object) drops only the first equal entry, so a name listed twice
				// leaves one copy.
				MobileBaseLayoutComponent.this._fieldList.remove(MobileBaseLayoutComponent.this._fieldName);

				// 同步更新_jsonFieldsDisplayLabels集合
				if (_jsonFieldsDisplayLabels != null) {
					_jsonFieldsDisplayLabels.remove(_displayLabel);
				}
			}
		});
	}

	/**
	 * Only the icon and padding are set; no click handler is attached here.
	 */
	private void buildFieldUpper(Context context, String currentFieldName) {
		this._fieldUpper = new ImageView(context);
		this._fieldUpper
				.setImageResource(R.drawable.editable_layout_activity_upward);
		this._fieldUpper.setPadding(7, 9, 7, 9);

	}

	public TextView getFieldLabel() {
		return this._labelText;
	}

	public MySpinner getFieldSpinner() {
		return this._fieldSpinner;
	}

	public ImageView getFieldRemover() {
		return this._fieldRemover;
	}
	
	public ImageView getFieldUpper() {
		return this._fieldUpper;
	}

	public List<String> getFieldList() {
		return this._fieldList;
	}

	public String getEntityName() {
		return this._entityName;
	}
	
	public String getFieldName() {
		return this._fieldName;
	}

	public String getDisplayLable() {
		return this._displayLabel;
	}

	/**
	 * Returns the field's current value as text; PickListComponent returns an option key,
	 * NumberComponent the typed text.
	 */
	public abstract String getValue();

	/**
	 * 设置当前组件的值
	 * 
	 * @param value
	 */
	public abstract void setValue(String value);

	/**
	 * 设置输入框的提示（hint）词
	 * 
	 * @param value
	 */
	public void setHint(String value) {

	}

	/**
	 * 获得当前hint词语
	 * 
	 * @return
	 */
	public String getHint() {
		// Default for components without a hint.
		return "";
	}

	/**
	 * 获得当前组件的最外层容器(任意继承View)
	 */
	public View getView() {
		return this._layout;
	}

	public void setVisibility(int value) {
		this._layout.setVisibility(value);
	}


	public int getVisibility() {
		return this._layout.getVisibility();
	}


	public Boolean getReadonly() {
		return _readonly;
	}


}
