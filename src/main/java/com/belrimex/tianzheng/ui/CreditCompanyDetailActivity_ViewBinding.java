/*
 * Connects a CreditCompanyDetailActivity to the views of its inflated layout: the constructor
 * looks each view up by resource id, casts it to the field's type, stores it on the activity, and
 * wires the calendar and bottom text views to the activity's onViewClicked. unbind reverses this
 * by clearing every field it assigned and detaching both click listeners. It must run once, after
 * the constructor, while the references it holds are still set.
 */
package com.belrimex.tianzheng.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.belrimex.tianzheng.R;
import com.belrimex.view.CircleProgressBar;
import com.belrimex.view.ColorArcProgressBar;
import com.belrimex.view.MyScrollView;

public class CreditCompanyDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind. It is null afterwards, which is how a second unbind is detected.
   */
  private CreditCompanyDetailActivity target;

  /**
   * Kept only so unbind can remove the click listener that was set on this view.
   */
  private View tvCreditCalenderView;
  private View bottomView;

  @UiThread
  public CreditCompanyDetailActivity_ViewBinding(CreditCompanyDetailActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreditCompanyDetailActivity_ViewBinding(final CreditCompanyDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from source or the view is not of the given class.
    // The quoted description names the field in that error.
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", CircleProgressBar.class);
    target.tvCreditInfo = Utils.findRequiredViewAsType(source, R.id.tv_credit_info, "field 'tvCreditInfo'", TextView.class);
    target.tvProgressPercent = Utils.findRequiredViewAsType(source, R.id.tv_progress_percent, "field 'tvProgressPercent'", TextView.class);
    target.tvRank = Utils.findRequiredViewAsType(source, R.id.tv_plant_rank, "field 'tvRank'", TextView.class);
    target.tvRankHour = Utils.findRequiredViewAsType(source, R.id.tv_rank_hour, "field 'tvRankHour'", TextView.class);
    // Fetched as a plain View first because the same object is both cast into a field and given a
    // click listener.
    view = Utils.findRequiredView(source, R.id.tv_credit_calender, "field 'tvCreditCalender' and method 'onViewClicked'");
    target.tvCreditCalender = Utils.castView(view, R.id.tv_credit_calender, "field 'tvCreditCalender'", TextView.class);
    tvCreditCalenderView = view;
    // The debouncing listener drops clicks that follow each other too quickly, so a double tap
    // calls onViewClicked once. The clicked view is passed through so the activity can tell this
    // view from bottom by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCreditTotal = Utils.findRequiredViewAsType(source, R.id.tv_credit_total, "field 'tvCreditTotal'", TextView.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", MyScrollView.class);
    target.rcvAnalysis = Utils.findRequiredViewAsType(source, R.id.rcv_analysis, "field 'rcvAnalysis'", RecyclerView.class);
    target.tvProgressTab = Utils.findRequiredViewAsType(source, R.id.tv_progress_tab, "field 'tvProgressTab'", TextView.class);
    target.tvRankW = Utils.findRequiredViewAsType(source, R.id.tv_rank_w, "field 'tvRankW'", TextView.class);
    target.tvRankH = Utils.findRequiredViewAsType(source, R.id.tv_rank_h, "field 'tvRankH'", TextView.class);
    target.tvCreditRank = Utils.findRequiredViewAsType(source, R.id.tv_credit_rank, "field 'tvCreditRank'", TextView.class);
    target.rcv_devicelist = Utils.findRequiredViewAsType(source, R.id.rcv_devicelist, "field 'rcv_devicelist'", RecyclerView.class);
    target.chart_c = Utils.findRequiredViewAsType(source, R.id.chart_c, "field 'chart_c'", LineChart.class);
    target.bar1 = Utils.findRequiredViewAsType(source, R.id.bar1, "field 'bar1'", ColorArcProgressBar.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.ll_chart = Utils.findRequiredViewAsType(source, R.id.ll_chart, "field 'll_chart'", LinearLayout.class);
    target.tv_1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'tv_1'", TextView.class);
    target.tv_2 = Utils.findRequiredViewAsType(source, R.id.tv_2, "field 'tv_2'", TextView.class);
    target.tv_3 = Utils.findRequiredViewAsType(source, R.id.tv_3, "field 'tv_3'", TextView.class);
    target.tv_4 = Utils.findRequiredViewAsType(source, R.id.tv_4, "field 'tv_4'", TextView.class);
    // Same pattern as the calendar view: bottom also routes to onViewClicked and is told apart by
    // its id.
    view = Utils.findRequiredView(source, R.id.bottom, "field 'bottom' and method 'onViewClicked'");
    target.bottom = Utils.castView(view, R.id.bottom, "field 'bottom'", TextView.class);
    bottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.chart1 = Utils.findRequiredViewAsType(source, R.id.chart1, "field 'chart1'", LinearLayout.class);
    target.tvCominfoInfo = Utils.findRequiredViewAsType(source, R.id.tv_cominfo_info, "field 'tvCominfoInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreditCompanyDetailActivity target = this.target;
    // Guards against a second call, which would otherwise run on already-released bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later call hits the check above.
    this.target = null;

    target.progress = null;
    target.tvCreditInfo = null;
    target.tvProgressPercent = null;
    target.tvRank = null;
    target.tvRankHour = null;
    target.tvCreditCalender = null;
    target.tvCreditTotal = null;
    target.scrollview = null;
    target.rcvAnalysis = null;
    target.tvProgressTab = null;
    target.tvRankW = null;
    target.tvRankH = null;
    target.tvCreditRank = null;
    target.rcv_devicelist = null;
    target.chart_c = null;
    target.bar1 = null;
    target.tv_time = null;
    target.ll_chart = null;
    target.tv_1 = null;
    target.tv_2 = null;
    target.tv_3 = null;
    target.tv_4 = null;
    target.bottom = null;
    target.chart1 = null;
    target.tvCominfoInfo = null;

    // Detaching the listeners drops their reference to the activity, which they hold through the
    // captured target.
    tvCreditCalenderView.setOnClickListener(null);
    tvCreditCalenderView = null;
    bottomView.setOnClickListener(null);
    bottomView = null;
  }
}
