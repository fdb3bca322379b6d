/* Stand-in for MPAndroidChart (chart renderer, not served here): one series: its entries and
 * visibility (label, colours, axis and drawing switches are not kept). */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public class DataSet<T extends Entry> {

    private List<T> values;
    private boolean visible = true;

    public DataSet(List<T> values, String label) {
        this.values = values != null ? values : new ArrayList<T>();
    }

    /**
     * MPAndroidChart's setValues also recalculates the series' minimum and maximum after swapping
     * the list, but this stub only swaps it.
     */
    public void setValues(List<T> values) {
        this.values = values;
    }

    public int getEntryCount() {
        return values.size();
    }

    public T getEntryForIndex(int index) {
        return values.get(index);
    }

    public void setLabel(String label) {
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setColor(int color) {
    }

    public void setColors(int... colors) {
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setDrawIcons(boolean enabled) {
    }

    public void setHighLightColor(int color) {
    }
}
