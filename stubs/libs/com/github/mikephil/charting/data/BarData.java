/* Stand-in for MPAndroidChart (chart renderer, not served here): the data of a bar chart, with the
 * bar width (in x units) and grouping of the series side by side. */
package com.github.mikephil.charting.data;

import java.util.Arrays;

public class BarData extends ChartData<BarDataSet> {

    private float barWidth = 0.85f;

    public BarData(BarDataSet... dataSets) {
        super(Arrays.asList(dataSets));
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    /** Width of one group: every series' bar plus its bar space, plus the group space. */
    public float getGroupWidth(float groupSpace, float barSpace) {
        return getDataSetCount() * (barWidth + barSpace) + groupSpace;
    }

    /**
     * Lays the i-th entries of all series out as group i, starting at fromX: each group begins
     * with half the group space, then each bar takes half a bar space, the bar, half a bar space.
     * An entry's x becomes its bar's centre.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        int groups = 0;
        for (BarDataSet set : getDataSets()) {
            groups = Math.max(groups, set.getEntryCount());
        }
        float groupStart = fromX;
        for (int i = 0; i < groups; i++) {
            float x = groupStart + groupSpace / 2f;
            for (BarDataSet set : getDataSets()) {
                x += barSpace / 2f + barWidth / 2f;
                if (i < set.getEntryCount()) {
                    set.getEntryForIndex(i).setX(x);
                }
                x += barWidth / 2f + barSpace / 2f;
            }
            groupStart += getGroupWidth(groupSpace, barSpace);
        }
    }
}
