/*
 * Converts dp and sp sizes to whole device pixels and reports whether the current layout direction
 * is right to left.
 */
package com.belrimex.view.fastscrollrecycleview;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

public class Utils {

    public static int toPixels(Resources res, float dp) {
        // The cast truncates rather than rounds: 10 dp at density 2.625 gives 26.25, which becomes
        // 26.
        return (int) (dp * res.getDisplayMetrics().density);
    }

    public static int toScreenPixels(Resources res, float sp) {
        // applyDimension with COMPLEX_UNIT_SP scales by the user's font size setting as well as
        // density, and the result is truncated the same way.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, res.getDisplayMetrics());
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isRtl(Resources res) {
        // Layout direction exists only from API 17, so older devices short-circuit to false
        // without reading it.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) &&
                (res.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
    }
}
