/*
 * Looks up three views of the fragment's inflated layout by id and stores them, cast to their
 * types, in the fragment's fields. unbind later sets those fields to null so the fragment stops
 * holding the views. The constructor runs on the UI thread, and a required view that is not found
 * makes the lookup throw.
 */
package com.belrimex.tianzheng.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrimex.tianzheng.R;
import com.belrimex.view.SizeChangeLayout;

public class BottomFragment_ViewBinding implements Unbinder {
  private BottomFragment target;

  @UiThread
  public BottomFragment_ViewBinding(BottomFragment target, View source) {
    this.target = target;

    target.ivBottom = Utils.findRequiredViewAsType(source, R.id.iv_bottom, "field 'ivBottom'", ImageView.class);
    target.sizechangeLayout = Utils.findRequiredViewAsType(source, R.id.sizechange_layout, "field 'sizechangeLayout'", SizeChangeLayout.class);
    target.rcvBottom = Utils.findRequiredViewAsType(source, R.id.rcv_bottom, "field 'rcvBottom'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomFragment target = this.target;
    // A second unbind throws, because the target reference is cleared right after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBottom = null;
    target.sizechangeLayout = null;
    target.rcvBottom = null;
  }
}
