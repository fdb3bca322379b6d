/*
 * Binds the views of a CreditDetailActivity layout to the activity's fields and routes taps on the
 * calendar text view to the activity's onViewClicked. unbind undoes this binding. The one-argument
 * constructor only picks the window's decor view as the search root. The two-argument constructor
 * does every lookup and sets up the click listener. A binding can be cleared only once, and the
 * calendar view is kept in a field so unbind can detach its listener.
 */
package com.belrimex.tianzheng.ui.second;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrimex.tianzheng.R;
import com.belrimex.view.CircleProgressBar;

public class CreditDetailActivity_ViewBinding implements Unbinder {
  private CreditDetailActivity target;

  /**
   * Kept only so unbind can remove the click listener from it after the activity's field has been
   * nulled.
   */
  private View tvCreditCalenderView;

  @UiThread
  public CreditDetailActivity_ViewBinding(CreditDetailActivity target) {
    // Searches the whole window content, so the activity's content view must already be set when
    // this runs or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreditDetailActivity_ViewBinding(final CreditDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view has a different
    // type; the quoted text names the field in that error.
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", CircleProgressBar.class);
    target.tvCreditInfo = Utils.findRequiredViewAsType(source, R.id.tv_credit_info, "field 'tvCreditInfo'", TextView.class);
    target.tvProgressPercent = Utils.findRequiredViewAsType(source, R.id.tv_progress_percent, "field 'tvProgressPercent'", TextView.class);
    target.tvRank = Utils.findRequiredViewAsType(source, R.id.tv_plant_rank, "field 'tvRank'", TextView.class);
    target.tvRankHour = Utils.findRequiredViewAsType(source, R.id.tv_rank_hour, "field 'tvRankHour'", TextView.class);
    target.webViewCharts = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webViewCharts'", WebView.class);
    View view;
    // Looked up first and cast separately because the same view is needed both as the field and as
    // the click target.
    view = Utils.findRequiredView(source, R.id.tv_credit_calender, "field 'tvCreditCalender' and method 'onViewClicked'");
    target.tvCreditCalender = Utils.castView(view, R.id.tv_credit_calender, "field 'tvCreditCalender'", TextView.class);
    tvCreditCalenderView = view;
    // The debouncing listener ignores a second tap that arrives before it re-enables itself, so a
    // quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvCreditTotal = Utils.findRequiredViewAsType(source, R.id.tv_credit_total, "field 'tvCreditTotal'", TextView.class);
    target.progressBarWebview = Utils.findRequiredViewAsType(source, R.id.progressBar_webview, "field 'progressBarWebview'", ProgressBar.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
    target.rcvAnalysis = Utils.findRequiredViewAsType(source, R.id.rcv_analysis, "field 'rcvAnalysis'", RecyclerView.class);
    target.tvProgressTab = Utils.findRequiredViewAsType(source, R.id.tv_progress_tab, "field 'tvProgressTab'", TextView.class);
    target.tvRankW = Utils.findRequiredViewAsType(source, R.id.tv_rank_w, "field 'tvRankW'", TextView.class);
    target.tvRankH = Utils.findRequiredViewAsType(source, R.id.tv_rank_h, "field 'tvRankH'", TextView.class);
    target.tvCreditRank = Utils.findRequiredViewAsType(source, R.id.tv_credit_rank, "field 'tvCreditRank'", TextView.class);
    target.webviewDuowei = Utils.findRequiredViewAsType(source, R.id.webview_duowei, "field 'webviewDuowei'", WebView.class);
    target.progressBarDuowei = Utils.findRequiredViewAsType(source, R.id.progressBar_duowei, "field 'progressBarDuowei'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreditDetailActivity target = this.target;
    // A second call finds target already null and throws, so each binding is cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;
    target.tvCreditInfo = null;
    target.tvProgressPercent = null;
    target.tvRank = null;
    target.tvRankHour = null;
    target.webViewCharts = null;
    target.tvCreditCalender = null;
    target.tvCreditTotal = null;
    target.progressBarWebview = null;
    target.scrollview = null;
    target.rcvAnalysis = null;
    target.tvProgressTab = null;
    target.tvRankW = null;
    target.tvRankH = null;
    target.tvCreditRank = null;
    target.webviewDuowei = null;
    target.progressBarDuowei = null;

    // Removing the listener drops the anonymous listener, which holds a reference to the activity.
    tvCreditCalenderView.setOnClickListener(null);
    tvCreditCalenderView = null;
  }
}
