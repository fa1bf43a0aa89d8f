/*
 * Formats each value drawn on the bar charts by turning the float into a string with
 * DataFormatUtils.getCashierFormatToFour and reshaping that string with formatFloatValue; the
 * entry, data set index and viewport arguments do not affect the result.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.dashboard;

import cn.talvotor.shell.unicomcenter.utils.DataFormatUtils;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class CustomFormatter implements ValueFormatter {
    private DecimalFormat mFormat;

    public CustomFormatter() {
        mFormat = new DecimalFormat("###");
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                    ViewPortHandler viewPortHandler) {
        String num = DataFormatUtils.getCashierFormatToFour(value);
        return DataFormatUtils.formatFloatValue(num);
    }



}
