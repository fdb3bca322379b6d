/* Stand-in for MPAndroidChart (chart renderer, not served here): a chart's description text and
 * where it goes (null position: the chart's default corner). */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.MPPointF;

public class Description extends ComponentBase {

    private String text = "";
    private MPPointF position;

    public void setText(String text) {
        this.text = text;
    }

    public void setPosition(float x, float y) {
        position = new MPPointF(x, y);
    }
}
