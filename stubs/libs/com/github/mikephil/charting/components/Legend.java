/* Stand-in for MPAndroidChart (chart renderer, not served here): a chart's legend; the labels are
 * the data sets' labels. */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendPosition {
        BELOW_CHART_LEFT, BELOW_CHART_CENTER, BELOW_CHART_RIGHT
    }

    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }
}
