/*
 * Wires BorrowActivity's views. The constructor looks up the five EditText fields and the submit
 * button under the source view, assigns them to the activity, and attaches a click listener that
 * calls onViewClicked. unbind reverses this by nulling the fields and detaching the listener, and
 * may run only once.
 */
package com.belrimex.tianzheng.ui.second;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrimex.tianzheng.R;

public class BorrowActivity_ViewBinding implements Unbinder {
  private BorrowActivity target;

  private View view2131624132;

  @UiThread
  public BorrowActivity_ViewBinding(BorrowActivity target) {
    // Uses the window's decor view as the root, so the content layout must already be set;
    // BorrowActivity calls setContentView before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BorrowActivity_ViewBinding(final BorrowActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, if the id is missing or the view has a
    // different type.
    target.etBorrowName = Utils.findRequiredViewAsType(source, R.id.et_borrow_name, "field 'etBorrowName'", EditText.class);
    target.etBorrowPhone = Utils.findRequiredViewAsType(source, R.id.et_borrow_phone, "field 'etBorrowPhone'", EditText.class);
    target.etBorrowMoney = Utils.findRequiredViewAsType(source, R.id.et_borrow_money, "field 'etBorrowMoney'", EditText.class);
    target.etBorrowEmail = Utils.findRequiredViewAsType(source, R.id.et_borrow_email, "field 'etBorrowEmail'", EditText.class);
    target.etBorrowDetail = Utils.findRequiredViewAsType(source, R.id.et_borrow_detail, "field 'etBorrowDetail'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_borrow, "method 'onViewClicked'");
    // Keeps the button so unbind can remove its listener.
    view2131624132 = view;
    // The debouncing listener ignores clicks that arrive in quick succession, which limits
    // repeated submissions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BorrowActivity target = this.target;
    // target is nulled on the next line, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etBorrowName = null;
    target.etBorrowPhone = null;
    target.etBorrowMoney = null;
    target.etBorrowEmail = null;
    target.etBorrowDetail = null;

    view2131624132.setOnClickListener(null);
    view2131624132 = null;
  }
}
