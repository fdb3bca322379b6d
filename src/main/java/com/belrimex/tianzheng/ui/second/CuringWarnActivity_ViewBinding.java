/*
 * Finds the two views that CuringWarnActivity needs by id and stores them in its fields, and
 * clears those fields again in unbind. The one-argument constructor searches the window's decor
 * view.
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

public class CuringWarnActivity_ViewBinding implements Unbinder {
  private CuringWarnActivity target;

  @UiThread
  public CuringWarnActivity_ViewBinding(CuringWarnActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CuringWarnActivity_ViewBinding(CuringWarnActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field when the id is absent or the
    // view has another type.
    target.rcvCuring = Utils.findRequiredViewAsType(source, R.id.rcv_curing, "field 'rcvCuring'", RecyclerView.class);
    target.srlCuring = Utils.findRequiredViewAsType(source, R.id.srl_curing, "field 'srlCuring'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CuringWarnActivity target = this.target;
    // Because target is cleared on the first call, a second unbind throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvCuring = null;
    target.srlCuring = null;
  }
}
