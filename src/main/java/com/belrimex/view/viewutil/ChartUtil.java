/*
 * Configures MPAndroidChart line and bar charts and fills them from string arrays: one array of x
 * values and one or more arrays of y values, all parsed as floats. setLineChart or setBarChart
 * styles the axes, legend and marker first. setLineData or setBarData then builds new data sets on
 * the first call, or swaps values into the existing ones on later calls so that styling and
 * visibility are kept. The line path stores its LineDataSet array as the chart's tag, and remove
 * and add read that tag to hide or show one line. setLabels and setIsVisible then work on whatever
 * data sets the chart holds.
 */
package com.belrimex.view.viewutil;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.belrimex.tianzheng.R;
import com.belrimex.util.StringUtils;

import java.util.ArrayList;

public class ChartUtil {
    /**
     * Number of x units the bar chart shows at once; it sets the floor of the bar x-axis maximum
     * and the zoom factor in setBarData.
     */
    float maxShow = 7; // 最大显示条数

    /**
     * 初始化折线图
     *
     * @param context
     * @param chart
     * @return 返回折线图
     */
    public LineChart setLineChart(Context context, LineChart chart) {
        // One divider color is used for the grid lines of both axes.
        int rid_color = context.getResources().getColor(R.color.divider_light);
        chart.getDescription().setEnabled(false);
        chart.setTouchEnabled(true);
        // MPAndroidChart takes a coefficient from 0 up to 1 here; the higher 0.9 lets a fling keep
        // scrolling longer before it stops.
        chart.setDragDecelerationFrictionCoef(0.9f);
        // 设置可拖拽
        chart.setDragEnabled(true);
        chart.setDrawGridBackground(false);
        chart.setHighlightPerDragEnabled(true);
        chart.setPinchZoom(false);

        Legend l = chart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);

        l.setEnabled(false); // 设置不显示图例

        XAxis xAxis = chart.getXAxis();
        xAxis.setTextSize(8f);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setDrawGridLines(true);
        // A granularity of 1 keeps x labels on whole-number steps while zoomed, so no fractional
        // positions are labeled.
        xAxis.setGranularity(1f);
        xAxis.setGridColor(rid_color);
        xAxis.setDrawAxisLine(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setTextSize(8f);
        // Forcing 5 labels spaces them evenly from the zero minimum to the axis maximum.
        leftAxis.setLabelCount(5, true);
        leftAxis.setDrawGridLines(true);

        leftAxis.setGridColor(rid_color);
        leftAxis.setGranularityEnabled(true);

        YAxis rightAxis = chart.getAxisRight();
        // Every data set built in setLineData depends on the left axis, so the right axis would
        // only duplicate it.
        rightAxis.setEnabled(false);

        return chart;
    }

    /**
     * 设置折线图数据
     *
     * @param chart     折线图对象
     * @param color     颜色
     * @param ishasHole 点是否有内空
     * @param xstr      x轴坐标
     * @param ystr      y轴坐标
     */
    public void setLineData(LineChart chart, int[] color, boolean ishasHole, String[] xstr, String[]... ystr) throws Exception {

        // Copies each y series into a new array of the same length; the later steps read only from
        // this copy.
        String[][] y = new String[ystr.length][];
        for (int i = 0; i < ystr.length; i++) {
            y[i] = new String[ystr[i].length];
        }
        for (int i = 0, j = ystr.length; i < j; i++) {
            String[] strings = ystr[i];
            for (int k = 0, l = strings.length; k < l; k++) {
                y[i][k] = strings[k];
            }
        }
        ArrayList<ArrayList<Entry>> yValslist = new ArrayList<>();
        // Pairs each series with xstr by index and stops at the shorter of the two: with 5 x
        // values and a 3-value series, only 3 entries are made. A non-numeric string makes
        // parseFloat throw, and the method passes that exception on.
        for (int i = 0, j = y.length; i < j; i++) {
            ArrayList<Entry> yVals = new ArrayList<Entry>();
            for (int k = 0, l = xstr.length; k < l; k++) {
                if (k < y[i].length) {
                    yVals.add(new Entry(Float.parseFloat(xstr[k]), Float.parseFloat(y[i][k])));
                }
            }
            yValslist.add(yVals);
        }
        LineDataSet[] set = new LineDataSet[ystr.length];
        // The reuse path keeps colors, visibility and the tag array, and only replaces values.
        // Data set i takes series i, so ystr must supply at least as many series as the chart
        // already holds.
        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
            for (int i = 0; i < chart.getData().getDataSetCount(); i++) {
                set[i] = (LineDataSet) chart.getData().getDataSetByIndex(i);
                set[i].setValues(yValslist.get(i));
            }
            // The view scrolls back to the first x value, then the data recalculates its min and
            // max before the chart recalculates its axes; that order lets the axes see the new
            // ranges.
            chart.moveViewToX(0);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            for (int i = 0; i < ystr.length; i++) {
                int rid_color;
                try {
                    // A color array that is too short or null raises an exception here, and the
                    // series falls back to blue instead.
                    rid_color = color[i];
                } catch (Exception e) {
                    rid_color = Color.BLUE;
                    e.printStackTrace();
                }
                // An empty label keeps the legend blank; setLabels can name the series later.
                LineDataSet set1 = new LineDataSet(yValslist.get(i), "");
                set1.setAxisDependency(YAxis.AxisDependency.LEFT);
                set1.setColor(rid_color);
                set1.setCircleColor(rid_color);
                set1.setLineWidth(2f);
                set1.setFillColor(rid_color);
                set1.setCircleRadius(3f);
                set1.setFillAlpha(80);
                set1.setFillColor(ColorTemplate.getHoloBlue());
                set1.setHighLightColor(Color.rgb(244, 117, 117));
                set1.setDrawCircleHole(ishasHole);
                set1.setDrawValues(false);
                set[i] = set1;
            }
            // The tag is set only when the data sets are first built, and remove and add cast it
            // back to LineDataSet[].
            chart.setTag(set);
            LineData data = new LineData(set);
            data.setValueTextColor(Color.GREEN);
            data.setValueTextSize(9f);
            chart.setData(data);
        }

        // The minimum zoom is the x count divided by 8: 24 points give 3, so about 8 x units fit
        // on screen.
        chart.setScaleMinima(xstr.length / 8f, 1f);
        chart.animateX(1000);

    }

    /**
     * 删除线条
     *
     * @param index  线的第几条数据
     * @param chart
     */
    public void remove(int index, BarLineChartBase chart) {
        // The line is hidden, not deleted, so add can show it again with its values intact.
        // Without a tag, or with an index out of range, the exception is caught and printed, and
        // nothing changes.
        try {
            if (chart instanceof LineChart) {
                LineChart chart2 = (LineChart) chart;
                if (chart2.getData() != null) {
                    LineDataSet[] set = (LineDataSet[]) chart2.getTag();
                    set[index].setVisible(false);
                    chart2.invalidate();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 加入线条
     *
     * @param index  线的第几条数据
     * @param chart
     */
    public void add(int index, BarLineChartBase chart) {
        // This is the counterpart of remove: it makes the line at index visible again through the
        // same tag array.
        try {
            if (chart instanceof LineChart) {
                LineChart chart2 = (LineChart) chart;
                if (chart2.getData() != null) {
                    LineDataSet[] set = (LineDataSet[]) chart2.getTag();
                    set[index].setVisible(true);
                    chart2.invalidate();
                }
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * 初始化柱状图
     *
     * @param context
     * @param chart
     */
    public void setBarChart(Context context, BarChart chart) {
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(false);
        chart.getDescription().setEnabled(false);


        // MPAndroidChart draws value labels only while fewer than 10 entries are visible.
        chart.setMaxVisibleValueCount(10);
        chart.setPinchZoom(false);
        // User pinch and double-tap zoom are off, but setBarData still applies a minimum zoom in
        // code so the chart can be dragged sideways.
        chart.setScaleEnabled(false);
        chart.setDrawGridBackground(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setTextSize(8f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextSize(8f);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setGridColor(context.getResources().getColor(R.color.divider_light));
        // This leaves 5 percent of headroom above the tallest bar.
        leftAxis.setSpaceTop(5f);
        leftAxis.setLabelCount(4, true);
        leftAxis.setAxisMinimum(0f);
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend l = chart.getLegend();
        l.setEnabled(false); // 设置不显示图例
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);


        // The marker pops up on the highlighted bar, and setChartView lets it know the chart
        // bounds so it can stay inside them.
        XYMarkerView mv = new XYMarkerView(context);
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv);

    }

    /**
     * 设置柱状图数据
     *
     * @param chart     柱状图对象
     * @param color     颜色
     * @param xstr      x轴坐标
     * @param ystr      y轴坐标
     */
    public void setBarData(BarChart chart, int[] color, String[] xstr, String[]... ystr) throws Exception {

        String[][] y = new String[ystr.length][];
        for (int i = 0; i < ystr.length; i++) {
            y[i] = new String[ystr[i].length];
        }
        for (int i = 0, j = ystr.length; i < j; i++) {
            String[] strings = ystr[i];
            for (int k = 0, l = strings.length; k < l; k++) {
                y[i][k] = strings[k];
            }
        }
        ArrayList<ArrayList<BarEntry>> yValslist = new ArrayList<>();
        for (int i = 0, j = y.length; i < j; i++) {
            ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
            for (int k = 0, l = xstr.length; k < l; k++) {
                if (k < y[i].length) {
                    // Series are paired with x values exactly as in setLineData: entries stop at
                    // the shorter array, and bad numbers throw.
                    yVals.add(new BarEntry(Float.parseFloat(xstr[k]), Float.parseFloat(y[i][k])));
                }
            }
            yValslist.add(yVals);
        }
        BarDataSet[] set = new BarDataSet[ystr.length];
        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
            for (int i = 0; i < chart.getData().getDataSetCount(); i++) {
                set[i] = (BarDataSet) chart.getData().getDataSetByIndex(i);
                set[i].setValues(yValslist.get(i));
            }
            chart.moveViewToX(0);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            // A 0..n axis (n = the x values, at least maxShow) with centered labels is set only on
            // first build and fits grouped bars one per x unit.
            chart.getXAxis().setAxisMaximum(Math.max(maxShow, xstr.length));
            chart.getXAxis().setAxisMinimum(0);
            chart.getXAxis().setCenterAxisLabels(true);
            // create a dataset and give it a type
            for (int i = 0; i < ystr.length; i++) {
                int rid_color;
                try {
                    // A missing color falls back to blue, as in setLineData.
                    rid_color = color[i];
                } catch (Exception e) {
                    rid_color = Color.BLUE;
                    e.printStackTrace();
                }
                BarDataSet set1 = new BarDataSet(yValslist.get(i), "");
                set1.setDrawIcons(false);
                // 设置颜色
                set1.setColors(new int[]{rid_color});
                set[i] = set1;
            }
            BarData data = new BarData(set);
            // 隐藏值 
            data.setDrawValues(false);
            // Bar width is in x-axis units, so each bar takes 0.34 of one x step.
            data.setBarWidth(.34f);
            chart.setData(data);

        }
        // With maxShow at 7, 14 x values give a scale of 2, so half the bars are visible at a
        // time.
        chart.setScaleMinima(xstr.length / maxShow, 1f);
        Log.d("scale", xstr.length / maxShow + "");
        chart.animateY(1000);

        // Grouping happens only with exactly two series. Each group is (0.15 + 0.34) × 2 + 0.02 =
        // 1.0 x unit wide, which matches the whole-unit axis and the centered labels. groupBars
        // places the bars in consecutive groups starting at x = 0.
        if (chart.getData().getDataSetCount() == 2) {
            float groupSpace = 0.02f;
            float barSpace = 0.15f;
            chart.groupBars(0, groupSpace, barSpace);
        }
    }

    public void setLabels(BarLineChartBase chart, String[] str, Legend.LegendPosition position) {
        // A null position keeps the legend where it already is.
        if (position != null) {
            chart.getLegend().setPosition(position);
        }
        for (int i = 0; i < str.length; i++) {

            // One non-empty label is enough to turn the legend on; nothing here turns it off
            // again.
            if (!StringUtils.isEmpty(str[i])) {
                chart.getLegend().setEnabled(true);
            }
            try {
                // Labels beyond the number of data sets, or a chart with no data, raise an
                // exception that is caught and printed, so the remaining labels are still tried.
                chart.getData().getDataSetByIndex(i).setLabel(str[i]);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        chart.notifyDataSetChanged();
    }

    public void setIsVisible(BarLineChartBase chart, boolean isVisible) {
        // 设置线体是否可见，false 不可见
        try {
            // Applies to every data set at once. No redraw is requested here, and missing data is
            // caught and printed.
            for (int i = 0; i < chart.getData().getDataSetCount(); i++) {
                DataSet set = (DataSet) chart.getData().getDataSetByIndex(i);
                set.setVisible(isVisible);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
