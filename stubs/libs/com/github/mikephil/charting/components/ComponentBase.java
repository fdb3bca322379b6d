/* Stand-in for MPAndroidChart (chart renderer, not served here): what axes, legend and
 * description share: on/off, text size and text colour, none of them kept. */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    public void setEnabled(boolean enabled) {
    }

    public void setTextSize(float size) {
    }

    public void setTextColor(int color) {
    }
}
