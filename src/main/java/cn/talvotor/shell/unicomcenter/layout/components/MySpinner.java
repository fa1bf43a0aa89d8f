package cn.talvotor.shell.unicomcenter.layout.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner over a list of strings whose shown item takes the text size, colour and gravity set on
 * the spinner itself, as a TextView would.
 */
public class MySpinner extends Spinner {

    private int mTextSizeUnit = TypedValue.COMPLEX_UNIT_SP;
    private float mTextSize = 15;
    private int mTextColor = 0xFF000000;

    public MySpinner(Context context) {
        super(context);
    }

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextSize(int unit, float size) {
        this.mTextSizeUnit = unit;
        this.mTextSize = size;
        refreshItems();
    }

    public void setTextColor(int color) {
        this.mTextColor = color;
        refreshItems();
    }

    /**
     * Replaces the items; the selection goes back to the first one.
     */
    public void setData(List<String> data) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item, data) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                styleItem(view);
                return view;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    private void styleItem(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextSize(mTextSizeUnit, mTextSize);
            textView.setTextColor(mTextColor);
            textView.setGravity(getGravity());
        }
    }

    private void refreshItems() {
        if (getAdapter() instanceof ArrayAdapter) {
            ((ArrayAdapter<?>) getAdapter()).notifyDataSetChanged();
        }
    }
}
