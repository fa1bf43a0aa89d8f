/*
 * A text field for numbers that reports edits the same way as the money field. Gaining focus
 * clears a flag, any text change sets it, and losing focus with the flag set calls the stored
 * listener's afterDataChanged with editLayoutId.
 */
package cn.talvotor.shell.unicomcenter.layout.components.customizable;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;

import cn.talvotor.shell.unicomcenter.adapter.InputDataChangedListener;

public class NumberComponent extends TextComponent {
    private boolean _dataChanged = false;

    public NumberComponent(Context context, String entityName, String fieldName, String displayLabel, Boolean readonly,
            Boolean required) {
        super(context, entityName, fieldName, displayLabel, readonly, required);
        // A label or field name equal to "整数", ignoring case, gives digits only; anything else
        // gives decimal input. A null label throws NullPointerException here.
        if (displayLabel.equalsIgnoreCase("整数")
                || fieldName.equalsIgnoreCase("整数")) {
            _fieldInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        } else {
            _fieldInput.setInputType(InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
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
     * Each call to setDataChangedListener adds another watcher, while the focus listener replaces
     * the previous one.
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
                _dataChanged = true;
            }
        });
    }

    private void setOnFocusChangeListener(final int editLayoutId) {
        _fieldInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    // Edits made while the field lacked focus, such as setValue, are discarded
                    // here, so only typing during focus is reported.
                    _dataChanged = false;
                } else {
                    if (_dataChanged && getDataChangedListener() != null) {
                        // Example: focus the field, type "42", and leave, and the listener gets
                        // editLayoutId once.
                        getDataChangedListener().afterDataChanged(editLayoutId);
                    }
                }
            }
        });
    }
}
