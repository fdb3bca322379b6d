/*
 * Binds CuringRecordActivity's list and refresh layout under the given root. unbind clears both
 * fields and throws if called again, since target is nulled on the first call.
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

public class CuringRecordActivity_ViewBinding implements Unbinder {
  private CuringRecordActivity target;

  @UiThread
  public CuringRecordActivity_ViewBinding(CuringRecordActivity target) {
    // Uses the window's decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CuringRecordActivity_ViewBinding(CuringRecordActivity target, View source) {
    this.target = target;

    target.rcvCuringrecord = Utils.findRequiredViewAsType(source, R.id.rcv_curingrecord, "field 'rcvCuringrecord'", RecyclerView.class);
    target.srfCuringrecord = Utils.findRequiredViewAsType(source, R.id.srf_curingrecord, "field 'srfCuringrecord'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CuringRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvCuringrecord = null;
    target.srfCuringrecord = null;
  }
}
