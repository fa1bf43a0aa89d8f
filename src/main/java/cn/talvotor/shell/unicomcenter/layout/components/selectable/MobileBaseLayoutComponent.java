/*
 * Base for one editable field row: a horizontal LinearLayout, 40dp tall, that subclass
 * constructors fill with their own views. The short constructor only stores the entity, field,
 * label and readonly flag. The map constructor also builds a field spinner listing the map's
 * display labels, plus _fieldUpper and _fieldRemover icons, and keeps the map's keys as
 * _fieldList. Subclasses implement getValue and setValue as the string form of the field. The
 * finished row is handed out through getView.
 */
package cn.talvotor.shell.unicomcenter.layout.components.selectable;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.layout.components.MySpinner;
import cn.talvotor.shell.unicomcenter.model.LayoutField;
import cn.talvotor.shell.unicomcenter.utils.DisplayMetricsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** FilePath: cn.talvotor.shell.unicomcenter.layout.components.selectable.MobileBaseLayoutComponent
 *	Description:编辑布局的基类 
 **/

public abstract class MobileBaseLayoutComponent {

	/** 使用左右比例设置 4 ：2 **/
	public static final LinearLayout.LayoutParams LEFT_defaultLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 4);
	/**
	 * Each static params object is a single instance shared by every view it is set on, so
	 * changing one of its fields changes all of those views.
	 */
	public static final LinearLayout.LayoutParams LEFT_defaultLayoutParams_spinner = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 4);
	public static final LinearLayout.LayoutParams LEFT_defaultLayoutParams_for_editLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 4);
	/**
	 * Worked split for a label of weight 4 and an input of weight 2, both MATCH_PARENT in a width
	 * W: the leftover W − 2W = −W is shared 4:2. That gives the label W − 4W/6 = W/3 and the input
	 * W − 2W/6 = 2W/3.
	 */
	public static final LinearLayout.LayoutParams RIGHT_defaultLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 2);
	
  // 最外层的布局
	protected LinearLayout _layout;
	// 字段框
	protected TextView _labelText;
	protected MySpinner _fieldSpinner;
	protected ArrayAdapter<String> _fieldSpinnerAdapter;
  // 删除按钮与上移按钮
	protected ImageView _fieldRemover, _fieldUpper; 
	protected String _entityName, _fieldName, _displayLabel;
	protected Boolean _readonly;
	/** 指定字段类型中该字段可选的其字段集合list**/
	protected List<String> _fieldList, _jsonFieldsDisplayLabels;	
	// 布局字段映射
	protected Map<String, LayoutField> _layoutFieldsMap;

	public MobileBaseLayoutComponent(Context context, String entityName, String fieldName, String displayLabel, Boolean readonly){
		_layout = new LinearLayout(context);
		// The height is 40dp converted to pixels, while the left padding of 20 is in raw pixels;
		// the map constructor narrows it to 5.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayMetricsHelper.dip2px(context, 40));
		_layout.setLayoutParams(lp);
		// 水平排列
		_layout.setOrientation(LinearLayout.HORIZONTAL); 
		_layout.setPadding(20, 0, 0, 0); // 左边距离
		_layout.setBackgroundColor(0xfffcfcfd); // 背景
		_entityName = entityName;
		_fieldName = fieldName;
		_displayLabel = displayLabel;
		_readonly = readonly;
	}
	
	/**
	 * selectableFieldsMap must be non-null. Its keys become _fieldList and its values the spinner
	 * entries, both copied from the same map at the same time, so for the JDK's map types position
	 * i in the spinner and in _fieldList refers to one entry. No click listeners are set on the
	 * remover or upper icons here.
	 */
	public MobileBaseLayoutComponent(Context context, String entityName, String fieldName, String displayLabel, Boolean readonly,
					Map<String, String> selectableFieldsMap) {
		this(context, entityName, fieldName, displayLabel, readonly);
		_layout.setPadding(5, 0, 0, 0);
		_fieldList = new ArrayList<String>();
		_fieldList.addAll(selectableFieldsMap.keySet());
		buildFieldSpinnerAndSpinnerAdapter(context,displayLabel, selectableFieldsMap);
		// 无点击监听事件的删除控件
		buildFieldRemoverNoClickListener(context);
		buildFieldUpper(context,fieldName);
	}
	
	private void buildFieldSpinnerAndSpinnerAdapter(Context context, String displayLabel, Map<String, String> selectableFieldMap) {
		_fieldSpinner = new MySpinner(context);
		_fieldSpinner.setBackgroundResource(R.drawable.my_spinner_background_selector);
		_fieldSpinner.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		_fieldSpinner.setPadding(0, 0, 30, 0);
		_fieldSpinner.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15); 
		_fieldSpinner.setTextColor(0xff728196);
		_fieldSpinner.setLayoutParams(LEFT_defaultLayoutParams_spinner);
		
		List<String> saList = new ArrayList<String>();
		saList.addAll(selectableFieldMap.values());
		_fieldSpinner.setData(saList);
		// If displayLabel is not among the values, indexOf gives -1 and that is what setSelection
		// receives. Example: with values "Name" and "Phone" and displayLabel "Phone", index 1 is
		// selected.
		_fieldSpinner.setSelection(saList.indexOf(displayLabel));
	}

	/**
	 * Mutates the spinner's current params in place. For spinners built here that object is the
	 * shared LEFT_defaultLayoutParams_spinner, so every such spinner gets the 40dp height.
	 */
	protected void adjustSpinnerLayoutHeight(Context context, Spinner spinner){
		ViewGroup.LayoutParams lyParams = spinner.getLayoutParams();
		lyParams.height = DisplayMetricsHelper.dip2px(context, 40);
		spinner.setLayoutParams(lyParams);
	}
	
	private void buildFieldRemoverNoClickListener(Context context) {
		_fieldRemover = new ImageView(context);
		_fieldRemover.setImageResource(R.drawable.editable_layout_activity_remover);	
		_fieldRemover.setPadding(7, 7, 7, 7);
	}
	
	// 字段上移控件
	private void buildFieldUpper(Context context, String currentFieldName){
		_fieldUpper= new ImageView(context);
		_fieldUpper.setImageResource(R.drawable.editable_layout_activity_upward);
		_fieldUpper.setPadding(7, 9, 7, 9);
	}
	
	public TextView getFieldLabel() {
		return _labelText;
	}

	public MySpinner getFieldSpinner() {
		return _fieldSpinner;
	}

	public ImageView getFieldRemover() {
		return _fieldRemover;
	}
	
	public ImageView getFieldUpper(){
		return _fieldUpper;
	}

	public List<String> getFieldList() {
		return _fieldList;
	}

	public String getEntityName() {
		return _entityName;
	}

	public String getFieldName() {
		return _fieldName;
	}
	
	public String getDisplayLable() {
		return _displayLabel;
	}

	/**
	 * Default hint handling: setHint ignores its value and getHint returns "".
	 */
	public void setHint(String value){
	}

	public String getHint() {
		return "";
	}
	
	/**
	 * Returns _layout together with whatever children the subclass constructor added to it.
	 */
	public View getView() {
		return _layout;
	}
	
	/**
	 * Hides or shows the whole row, so the label or spinner and all controls change together.
	 */
	public void setVisibility(int value){
		_layout.setVisibility(value);
	}

	/** 方便对View的隐藏/显示的控制接口 **/
	public int getVisibility(){
		return _layout.getVisibility();
	}

	public Boolean getReadonly() {
		return _readonly;
	}
	
	/** 字段View的值的读写 **/
	public abstract String getValue();
	/**
	 * Implementations need not round-trip. BooleanComponent stores "1" or "0", and
	 * DatePickerComponent takes display text in setValue but returns epoch milliseconds from
	 * getValue.
	 */
	public abstract void setValue(String value);
}
