/*
 * Formats axis values as distances with a "km" suffix and grouping separators, using one decimal
 * place from 1 upward and two below it.
 */
package com.belrimex.view.viewutil;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public class MyAxisValueFormatter implements IAxisValueFormatter {

    private DecimalFormat mFormat;
    private DecimalFormat mFormat2;

    public MyAxisValueFormatter() {
        mFormat = new DecimalFormat("###,###,###,##0.00");
        mFormat2 = new DecimalFormat("###,###,###,##0.0");

    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // For example, 0.5 gives "0.50km" and 1234.56 gives "1,234.6km".
        if (value>=1) {
            return mFormat2.format(value) + "km";
        } else {
            return mFormat.format(value) + "km";
        }

    }
}
