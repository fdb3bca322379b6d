/*
 * Assigns the fragment's RecyclerView and SwipeRefreshLayout from the inflated view and nulls both
 * in unbind. A second unbind throws IllegalStateException because the target is already cleared.
 */
package com.belrimex.tianzheng.ui.second;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrimex.tianzheng.R;

public class CreditFragment_ViewBinding implements Unbinder {
  private CreditFragment target;

  @UiThread
  public CreditFragment_ViewBinding(CreditFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or the view's type differs.
    target.rcvCredit = Utils.findRequiredViewAsType(source, R.id.rcv_credit, "field 'rcvCredit'", RecyclerView.class);
    target.srlCredit = Utils.findRequiredViewAsType(source, R.id.srl_credit, "field 'srlCredit'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvCredit = null;
    target.srlCredit = null;
  }
}
