/* Stand-in for MPAndroidChart (chart renderer, not served here): one bar's (x, y) value. */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
