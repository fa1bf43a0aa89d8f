/*
 * A text field restricted to decimal number input that calls the stored InputDataChangedListener
 * when it loses focus after its text changed. Gaining focus clears a changed flag, any text change
 * sets it, and losing focus with the flag set reports editLayoutId.
 */
package cn.talvotor.shell.unicomcenter.layout.components.customizable;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;

import cn.talvotor.shell.unicomcenter.adapter.InputDataChangedListener;

public class MoneyComponent extends TextComponent {
    private boolean _dataChanged = false;

	public MoneyComponent(Context context, String entityName, String fieldName,
            String displayLabel, Boolean readonly, Boolean required) {
		super(context, entityName, fieldName, displayLabel, readonly, required);
		// _fieldInput comes from TextComponent; digits with an optional decimal point are allowed.
		_fieldInput.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}

    @Override
    public void setDataChangedListener(final int editLayoutId, InputDataChangedListener dataChangedListener) {
        super.setDataChangedListener(editLayoutId, dataChangedListener);

        // change listener
        setTextChangedListener();

        // focus change listener
        setOnFocusChangeListener(editLayoutId);
    }

    /**
     * Each call to setDataChangedListener adds one more watcher, while the focus listener replaces
     * any earlier one.
     */
    private void setTextChangedListener() {
        _fieldInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Set by any change, including setText called from code.
                _dataChanged = true;
            }
        });
    }

    private void setOnFocusChangeListener(final int editLayoutId) {
        _fieldInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    // Discards edits made while the field lacked focus, such as a setValue call.
                    _dataChanged = false;
                } else {
                    // Example: focus the field, type "12.5", and leave, and
                    // afterDataChanged(editLayoutId) runs once; focusing and leaving without
                    // typing calls nothing.
                    if (_dataChanged && getDataChangedListener() != null) {
                        getDataChangedListener().afterDataChanged(editLayoutId);
                    }
                }
            }
        });
    }
}
