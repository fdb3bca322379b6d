/*
 * Binds CuringOnlineActivity's annotated fields to their views under the given root. Clicks on the
 * address text, submit button and photo frame go to onViewClicked through a
 * DebouncingOnClickListener. The three clickable views are kept in fields so unbind can remove
 * their listeners. unbind also nulls every bound field and may run only once.
 */
package com.belrimex.tianzheng.ui.second;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrimex.tianzheng.R;

public class CuringOnlineActivity_ViewBinding implements Unbinder {
  private CuringOnlineActivity target;

  private View view2131624237;

  private View view2131624228;

  private View view2131624230;

  @UiThread
  public CuringOnlineActivity_ViewBinding(CuringOnlineActivity target) {
    // The one-argument form uses the window's decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CuringOnlineActivity_ViewBinding(final CuringOnlineActivity target, View source) {
    this.target = target;

    View view;
    // A missing view or one of another type fails here, and the message names the field.
    target.ivAddCuring = Utils.findRequiredViewAsType(source, R.id.iv_add_curing, "field 'ivAddCuring'", ImageView.class);
    target.etCuringId = Utils.findRequiredViewAsType(source, R.id.et_curing_id, "field 'etCuringId'", EditText.class);
    target.etCuringDescription = Utils.findRequiredViewAsType(source, R.id.et_curing_description, "field 'etCuringDescription'", EditText.class);
    target.etCuringName = Utils.findRequiredViewAsType(source, R.id.et_curing_name, "field 'etCuringName'", EditText.class);
    target.etCuringPhone = Utils.findRequiredViewAsType(source, R.id.et_curing_phone, "field 'etCuringPhone'", EditText.class);
    // The address text is both a field and a click target, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.tv_curing_adrs, "field 'tvCuringAdrs' and method 'onViewClicked'");
    target.tvCuringAdrs = Utils.castView(view, R.id.tv_curing_adrs, "field 'tvCuringAdrs'", TextView.class);
    view2131624237 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvImgbg = Utils.findRequiredViewAsType(source, R.id.tv_imgbg, "field 'tvImgbg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_curing, "field 'btnCuring' and method 'onViewClicked'");
    target.btnCuring = Utils.castView(view, R.id.btn_curing, "field 'btnCuring'", Button.class);
    view2131624228 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The photo frame has no field, only a click binding.
    view = Utils.findRequiredView(source, R.id.fl_addcuring, "method 'onViewClicked'");
    view2131624230 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CuringOnlineActivity target = this.target;
    // A second call throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAddCuring = null;
    target.etCuringId = null;
    target.etCuringDescription = null;
    target.etCuringName = null;
    target.etCuringPhone = null;
    target.tvCuringAdrs = null;
    target.tvImgbg = null;
    target.btnCuring = null;

    // Removing each listener drops its reference to target.
    view2131624237.setOnClickListener(null);
    view2131624237 = null;
    view2131624228.setOnClickListener(null);
    view2131624228 = null;
    view2131624230.setOnClickListener(null);
    view2131624230 = null;
  }
}
