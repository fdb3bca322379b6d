/* Stand-in for MPAndroidChart (chart renderer, not served here): the value a marker is shown
 * for. */
package com.github.mikephil.charting.highlight;

public class Highlight {
}
