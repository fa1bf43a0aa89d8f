package com.melderia.melderia_lib_v1.hellocharts_library.view;

import android.content.Context;
import android.util.AttributeSet;

import com.melderia.melderia_lib_v1.hellocharts_library.gesture.ContainerScrollType;
import com.melderia.melderia_lib_v1.hellocharts_library.listener.LineChartOnValueSelectListener;
import com.melderia.melderia_lib_v1.hellocharts_library.model.LineChartData;
import com.melderia.melderia_lib_v1.hellocharts_library.model.PointValue;

/**
 * hellocharts' LineChartView, taking this package's data, listener and scroll type.
 */
public class LineChartView extends lecho.lib.hellocharts.view.LineChartView {

    public LineChartView(Context context) {
        super(context);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLineChartData(LineChartData data) {
        setLineChartData(data == null ? null : data.getChartData());
    }

    public void setContainerScrollEnabled(boolean isContainerScrollEnabled, ContainerScrollType containerScrollType) {
        setContainerScrollEnabled(isContainerScrollEnabled, containerScrollType.toChartType());
    }

    /**
     * Touches on points of this package's data reach the listener; the placeholder data the view
     * shows before any is set has no such points and is not reported.
     */
    public void setOnValueTouchListener(final LineChartOnValueSelectListener listener) {
        if (listener == null) {
            setOnValueTouchListener((lecho.lib.hellocharts.listener.LineChartOnValueSelectListener) null);
            return;
        }
        setOnValueTouchListener(new lecho.lib.hellocharts.listener.LineChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int lineIndex, int pointIndex, lecho.lib.hellocharts.model.PointValue value) {
                if (value instanceof PointValue) {
                    listener.onValueSelected(lineIndex, pointIndex, (PointValue) value);
                }
            }

            @Override
            public void onValueDeselected() {
                listener.onValueDeselected();
            }
        });
    }
}
