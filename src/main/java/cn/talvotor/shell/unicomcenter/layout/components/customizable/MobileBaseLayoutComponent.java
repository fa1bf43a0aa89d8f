/*
 * Abstract base for one form row. The constructor creates _layout, a horizontal 45dp LinearLayout,
 * and stores the entity, field, label, read-only and required values. Subclasses then call
 * buildFieldLabelTV and add their own views to _layout, which getView hands to callers. Subclasses
 * supply getValue, setValue, requestFocus and setHint, while this class keeps the change listener
 * and a separate display value. The static LayoutParams give the label weight 4 and the input
 * weight 2 or 2.5.
 */
package cn.talvotor.shell.unicomcenter.layout.components.customizable;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.adapter.InputDataChangedListener;
import cn.talvotor.shell.unicomcenter.utils.DisplayMetricsHelper;

/**
 * EditLayout自定义组件的基类
 */
public abstract class MobileBaseLayoutComponent {
    protected String _entityName;
    protected String _fieldName;
    protected TextView _labelText;
    protected String _fieldLabel;
    // LinearLayout，保存的是component的对应view
    public LinearLayout _layout;
    // 设置组件的宽度的
    public static final LinearLayout.LayoutParams LEFT_defaultLayoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT, 4);
    /**
     * Has the same values as LEFT_defaultLayoutParams but is a separate object.
     */
    public static final LinearLayout.LayoutParams LEFT_defaultLayoutParams_spinner = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT, 4);
    public static final LinearLayout.LayoutParams LEFT_defaultLayoutParams_for_editLayout = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT, 4);
    /**
     * Each of these static params is a single instance shared by every component that uses it, so
     * mutating one changes all rows that hold it.
     */
    public static final LinearLayout.LayoutParams RIGHT_defaultLayoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT, 2);
    public static final LinearLayout.LayoutParams RIGHT_haveImgLayoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT, 2.5f);
    /**
     * Unboxed in buildFieldLabelTV and by callers of getReadonly; a null value throws
     * NullPointerException there.
     */
    private Boolean _readonly;

    private Boolean _required = false;
    private String _valueForDisplay = null;
    private InputDataChangedListener _dataChangedListener  = null;

    public MobileBaseLayoutComponent(Context context, String entityName,
                                     String fieldName, String fieldLabel, Boolean readonly,
                                     Boolean required) {
        _layout = new LinearLayout(context);
		// Converted from dp; subclasses with multi-row labels replace these params with a taller
		// height.
		int layoutHeight = DisplayMetricsHelper.dip2px(context, 45);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, layoutHeight);
        _layout.setLayoutParams(lp);
        _layout.setOrientation(LinearLayout.HORIZONTAL);
        // Padding is in raw pixels.
        _layout.setPadding(20, 0, 20, 0);
        _layout.setBackgroundResource(R.drawable.listview_selector);
        _layout.setGravity(Gravity.CENTER_VERTICAL);

        _entityName = entityName;
        _fieldName = fieldName;
        _fieldLabel = fieldLabel;
        _readonly = readonly;
        _required = required;
    }

    // 可被子类重写
    protected void setInputStyle(Context context, LinearLayout layout) {
    }

    /**
     * Needs the spinner to already have layout params; if none are set, getLayoutParams returns
     * null and the next line throws.
     */
    protected void adjustSpinnerLayoutHeight(Context context, Spinner spinner) {
        ViewGroup.LayoutParams lyParams = spinner.getLayoutParams();
        lyParams.height = DisplayMetricsHelper.dip2px(context, 40);
        spinner.setLayoutParams(lyParams);
    }

    /**
     * Subclasses must call this before adding _labelText to _layout. The row count here always
     * uses 5 chars per row, rounded up, whatever the read-only flag is, while the subclasses use 7
     * for editable fields.
     */
    protected void buildFieldLabelTV(Context context) {
        _labelText = new TextView(context);
        _labelText.setPadding(5, 0, 0, 0);
        _labelText.setSingleLine(false);
        _labelText.setGravity(Gravity.CENTER_VERTICAL);
        _labelText.setTextColor(context.getResources().getColor(
                R.color.customizable_layout_label_color));
        // 设置字体大小为14
        _labelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        _labelText.setLayoutParams(LEFT_defaultLayoutParams);
        // A null label becomes empty text.
        StringBuilder sb = new StringBuilder(_fieldLabel == null ? "" : _fieldLabel);
        // 使用不可编辑的TextView描写字段
        if (_fieldLabel != null && !"".equals(_fieldLabel)) {
            int labelRows = 0;
            int num = (_fieldLabel.length() % 5);
            if (num == 0) {
                labelRows = _fieldLabel.length() / 5;
            } else {
                labelRows = _fieldLabel.length() / 5 + 1;
            }
            int rowHeightPixels = DisplayMetricsHelper.dip2px(context,
                    30 * labelRows);
            if (labelRows > 1) {
                // Only editable fields give the label its own height of 30dp per row; read-only
                // labels keep the shared wrap-content params.
                if (!_readonly){

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            rowHeightPixels, 4);
                    _labelText.setLayoutParams(lp);
                }
                // Breaks are inserted by index into the builder. The first break comes after char
                // 5, and the second index (11) counts the newline already inserted. Example:
                // "abcdefgh" becomes "abcde\nfgh". Labels over 15 chars (4+ rows) get no inserted
                // breaks.
                if (labelRows == 2) {
                    sb.insert(5, "\n");
                } else if (labelRows == 3) {
                    sb.insert(5, "\n");
                    sb.insert(11, "\n");
                }
            }
        }

        _labelText.setText(sb);
        // Called last, so an overriding subclass sees the finished label.
        setInputStyle(context, _layout);
    }

    /**
     * editLayoutId is ignored here; MoneyComponent and NumberComponent override this method to
     * pass it to their listener.
     */
    public void setDataChangedListener(int editLayoutId, InputDataChangedListener dataChangedListener) {
        _dataChangedListener = dataChangedListener;
    }
	/**
	 * Stores the listener like setDataChangedListener but is not overridden by those subclasses,
	 * so it attaches no watchers.
	 */
	public void set(int editLayoutId, InputDataChangedListener dataChangedListener) {
		_dataChangedListener = dataChangedListener;
	}

    public InputDataChangedListener getDataChangedListener() {
        return _dataChangedListener;
    }

    /**
     * The default registers nothing and returns false.
     */
    public boolean bindOnGetFocusListener(OnGetFocusListener getFocusListener) {
        return false;
    }

    public abstract String getValue();

    /**
     * Independent of getValue; it holds only what setValueForDisplay last stored, and is null
     * until then.
     */
    public String getValueForDisplay() {
        return _valueForDisplay;
    }

    public void setValueForDisplay(String valueForDisplay) {
        _valueForDisplay = valueForDisplay;
    }

    public abstract void setValue(String value);

	public abstract void requestFocus();

	public abstract void setHint(String hint);

    /**
     * 必填/不必填
     */
    public Boolean getRequired() {
        return _required;
    }

    public String getEntityName() {
        return _entityName;
    }

    public String getFieldName() {
        return _fieldName;
    }

    /**
     * Returns the raw label, without the line breaks added to the label view.
     */
    public String getDisplayLable() {
        return _fieldLabel;
    }

    public View getView() {
        return _layout;
    }
    public int getVisibility() {
    	return _layout.getVisibility();
    }
    /**
     * Hides or shows the whole row, label included.
     */
    public void setVisibility(int value) {
    	_layout.setVisibility(value);
    }
    public Boolean getReadonly(){
        return _readonly;
    }

    @Override
    public String toString() {
        return "MobileBaseLayoutComponent [_entityName="
                + _entityName + ", _fieldName=" + _fieldName
                + ", _fieldLabel=" + _fieldLabel + ", _layout=" + _layout
                + ", _labelText=" + _labelText + ", _readonly="
                + _readonly + ", " + "_required=" + _required
                + ", _valueForDisplay=" + _valueForDisplay
                + ", _dataChangedListener=" + _dataChangedListener + "]";
    }

    /**
     * Callback that receives the edit box and its current text.
     */
    public interface OnGetFocusListener {
        void onFocus(EditText editText, String editValue);
    }
}
