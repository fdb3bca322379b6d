package com.belrimex.view.viewutil;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.belrimex.tianzheng.R;

import java.text.DecimalFormat;

/**
 * Custom implementation of the MarkerView.
 *
 */
public class XYMarkerView extends MarkerView {

    private TextView tvContent;
    private DecimalFormat formater;

    public XYMarkerView(Context context) {
        super(context, R.layout.lease_custom_marker_view);

        // The view comes from the lease_custom_marker_view layout passed to the superclass.
        tvContent = findViewById(R.id.tvContent);
        formater = new DecimalFormat("##0.0");
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        String s = "距上次<font color=red>" + formater.format(e.getY()) + "KM</font>";
        // Shows the formatted HTML text, e.g. 3.0 → "距上次3.0KM" with the number and unit in red.
        tvContent.setText(Html.fromHtml(s));

        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts the marker left by half its width and up by its full height, so its bottom center
        // sits on the highlighted point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
