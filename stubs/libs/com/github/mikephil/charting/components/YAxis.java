/* Stand-in for MPAndroidChart (chart renderer, not served here): a y axis, left or right. */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    public YAxis(AxisDependency axisDependency) {
    }

    public void setPosition(YAxisLabelPosition position) {
    }

    /** Space above the highest value, in percent of the axis range. */
    public void setSpaceTop(float percent) {
    }
}
