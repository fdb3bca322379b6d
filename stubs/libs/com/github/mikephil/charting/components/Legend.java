/* Stand-in for MPAndroidChart (chart renderer, not served here): a chart's legend; its position
 * is not kept. */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendPosition {
        BELOW_CHART_LEFT, BELOW_CHART_CENTER, BELOW_CHART_RIGHT
    }

    public void setPosition(LegendPosition position) {
    }
}
