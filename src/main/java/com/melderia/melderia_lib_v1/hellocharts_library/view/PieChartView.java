package com.melderia.melderia_lib_v1.hellocharts_library.view;

import android.content.Context;
import android.util.AttributeSet;

import com.melderia.melderia_lib_v1.hellocharts_library.listener.PieChartOnValueSelectListener;
import com.melderia.melderia_lib_v1.hellocharts_library.model.PieChartData;
import com.melderia.melderia_lib_v1.hellocharts_library.model.SliceValue;

/**
 * hellocharts' PieChartView, taking this package's data and listener.
 */
public class PieChartView extends lecho.lib.hellocharts.view.PieChartView {

    public PieChartView(Context context) {
        super(context);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPieChartData(PieChartData data) {
        setPieChartData(data == null ? null : data.getChartData());
    }

    /**
     * Touches on slices of this package's data reach the listener; the placeholder data the view
     * shows before any is set has no such slices and is not reported.
     */
    public void setOnValueTouchListener(final PieChartOnValueSelectListener listener) {
        if (listener == null) {
            setOnValueTouchListener((lecho.lib.hellocharts.listener.PieChartOnValueSelectListener) null);
            return;
        }
        setOnValueTouchListener(new lecho.lib.hellocharts.listener.PieChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int arcIndex, lecho.lib.hellocharts.model.SliceValue value) {
                if (value instanceof SliceValue) {
                    listener.onValueSelected(arcIndex, (SliceValue) value);
                }
            }

            @Override
            public void onValueDeselected() {
                listener.onValueDeselected();
            }
        });
    }
}
