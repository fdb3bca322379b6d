/*
 * Finds the RadioGroup and ViewPager of IndustryCreditActivity by id and puts them into its
 * fields, and clears them in unbind. The one-argument constructor searches under the window's
 * decor view.
 */
package com.belrimex.tianzheng.ui.second;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrimex.tianzheng.R;

public class IndustryCreditActivity_ViewBinding implements Unbinder {
  private IndustryCreditActivity target;

  @UiThread
  public IndustryCreditActivity_ViewBinding(IndustryCreditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IndustryCreditActivity_ViewBinding(IndustryCreditActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or the view type does
    // not match.
    target.rgCredit = Utils.findRequiredViewAsType(source, R.id.rg_credit, "field 'rgCredit'", RadioGroup.class);
    target.viewpagerRanking = Utils.findRequiredViewAsType(source, R.id.viewpager_ranking, "field 'viewpagerRanking'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndustryCreditActivity target = this.target;
    // A second unbind throws, since the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rgCredit = null;
    target.viewpagerRanking = null;
  }
}
