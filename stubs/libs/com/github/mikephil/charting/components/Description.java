/* Stand-in for MPAndroidChart (chart renderer, not served here): a chart's description; its
 * text and position are not kept. */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    public void setText(String text) {
    }

    public void setPosition(float x, float y) {
    }
}
