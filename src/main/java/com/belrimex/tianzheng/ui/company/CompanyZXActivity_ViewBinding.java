/*
 * Connects CompanyZXActivity's annotated fields and click handler to the views of its layout,
 * using ButterKnife's helpers. The constructor looks up each view by id under the source view,
 * casts it to the field's type and stores it on the activity. The eight clickable views also get a
 * listener that forwards to onViewClicked, and they are kept in fields of this class. unbind
 * reverses all of this: it clears the activity's view fields, removes those listeners and drops
 * the kept views, and it works only once per binding.
 */
package com.belrimex.tianzheng.ui.company;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrimex.tianzheng.R;
import com.belrimex.view.roundedimageview.RoundedImageView;

public class CompanyZXActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a second unbind call is detected.
   */
  private CompanyZXActivity target;
  /**
   * Clickable views kept from the constructor so unbind can remove their listeners; tvShowInfoView
   * and showSpreadView have no matching activity field and are stored only here.
   */
  private View changeInfoView;
  private View jingyingView;
  private View touziView;
  private View zupuView;
  private View shangbiaoView;
  private View gudongView;
  private View tvShowInfoView;
  private View showSpreadView;

  @UiThread
  public CompanyZXActivity_ViewBinding(CompanyZXActivity target) {
    // Without an explicit root, views are looked up from the activity window's decor view, which
    // contains the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CompanyZXActivity_ViewBinding(final CompanyZXActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is absent or the view
    // has another type, so a layout that loses one of these ids fails at bind time.
    target.ivShowPic = Utils.findRequiredViewAsType(source, R.id.iv_show_pic, "field 'ivShowPic'", RoundedImageView.class);
    target.tvShowTitle = Utils.findRequiredViewAsType(source, R.id.tv_show_title, "field 'tvShowTitle'", TextView.class);
    target.tvShowEye = Utils.findRequiredViewAsType(source, R.id.tv_show_eye, "field 'tvShowEye'", TextView.class);
    target.tvShowFav = Utils.findRequiredViewAsType(source, R.id.tv_show_fav, "field 'tvShowFav'", TextView.class);
    target.tvShowPeople = Utils.findRequiredViewAsType(source, R.id.tv_show_people, "field 'tvShowPeople'", TextView.class);
    target.tvShowMoney = Utils.findRequiredViewAsType(source, R.id.tv_show_money, "field 'tvShowMoney'", TextView.class);
    target.tvShowDate = Utils.findRequiredViewAsType(source, R.id.tv_show_date, "field 'tvShowDate'", TextView.class);
    target.tvShowShehuiNo = Utils.findRequiredViewAsType(source, R.id.tv_show_shehui_no, "field 'tvShowShehuiNo'", TextView.class);
    target.tvShowJigouNo = Utils.findRequiredViewAsType(source, R.id.tv_show_jigou_no, "field 'tvShowJigouNo'", TextView.class);
    target.tvShowComtype = Utils.findRequiredViewAsType(source, R.id.tv_show_comtype, "field 'tvShowComtype'", TextView.class);
    target.tvShowQixian = Utils.findRequiredViewAsType(source, R.id.tv_show_qixian, "field 'tvShowQixian'", TextView.class);
    target.tvShowJiguan = Utils.findRequiredViewAsType(source, R.id.tv_show_jiguan, "field 'tvShowJiguan'", TextView.class);
    target.tvShowFzdate = Utils.findRequiredViewAsType(source, R.id.tv_show_fzdate, "field 'tvShowFzdate'", TextView.class);
    target.tvShowOldname = Utils.findRequiredViewAsType(source, R.id.tv_show_oldname, "field 'tvShowOldname'", TextView.class);
    target.tvShowAdrs = Utils.findRequiredViewAsType(source, R.id.tv_show_adrs, "field 'tvShowAdrs'", TextView.class);
    target.tvShowRange = Utils.findRequiredViewAsType(source, R.id.tv_show_range, "field 'tvShowRange'", TextView.class);
    target.llShowIntroduction = Utils.findRequiredViewAsType(source, R.id.ll_show_introduction, "field 'llShowIntroduction'", LinearLayout.class);
    target.tvShowSpread = Utils.findRequiredViewAsType(source, R.id.tv_show_spread, "field 'tvShowSpread'", TextView.class);
    target.ivJt = Utils.findRequiredViewAsType(source, R.id.iv_jt, "field 'ivJt'", ImageView.class);
    // For a view that is both a field and a click target, it is found once, cast for the field,
    // and the same reference gets the listener; the description names both uses for the error
    // message.
    View view = Utils.findRequiredView(source, R.id.ll_show_changeinfo, "field 'llShowChangeinfo' and method 'onViewClicked'");
    target.llShowChangeinfo = Utils.castView(view, R.id.ll_show_changeinfo, "field 'llShowChangeinfo'", LinearLayout.class);
    changeInfoView = view;
    // ButterKnife's DebouncingOnClickListener drops further clicks that arrive before the previous
    // click has finished on the main thread, so a fast double tap opens one screen rather than
    // two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eight listeners forward to the single onViewClicked, which branches on the id of the
        // view it receives.
        target.onViewClicked(p0);
      }
    });
    target.tvShowPunish = Utils.findRequiredViewAsType(source, R.id.tv_show_punish, "field 'tvShowPunish'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_show_jingying, "field 'llShowJingying' and method 'onViewClicked'");
    target.llShowJingying = Utils.castView(view, R.id.ll_show_jingying, "field 'llShowJingying'", LinearLayout.class);
    jingyingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_show_touzi, "field 'llShowTouzi' and method 'onViewClicked'");
    target.llShowTouzi = Utils.castView(view, R.id.ll_show_touzi, "field 'llShowTouzi'", LinearLayout.class);
    touziView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_show_zupu, "field 'llShowZupu' and method 'onViewClicked'");
    target.llShowZupu = Utils.castView(view, R.id.ll_show_zupu, "field 'llShowZupu'", LinearLayout.class);
    zupuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvShowShangbiao = Utils.findRequiredViewAsType(source, R.id.tv_show_shangbiao, "field 'tvShowShangbiao'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_show_shangbiao, "field 'llShowShangbiao' and method 'onViewClicked'");
    target.llShowShangbiao = Utils.castView(view, R.id.ll_show_shangbiao, "field 'llShowShangbiao'", LinearLayout.class);
    shangbiaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvShowGudong = Utils.findRequiredViewAsType(source, R.id.tv_show_gudong, "field 'tvShowGudong'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_show_gudong, "field 'llShowGudong' and method 'onViewClicked'");
    target.llShowGudong = Utils.castView(view, R.id.ll_show_gudong, "field 'llShowGudong'", LinearLayout.class);
    gudongView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_show_info and ll_show_spread are bound only for clicks; the activity has no field for
    // either, so no cast is made.
    view = Utils.findRequiredView(source, R.id.tv_show_info, "method 'onViewClicked'");
    tvShowInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_show_spread, "method 'onViewClicked'");
    showSpreadView = view;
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
    CompanyZXActivity target = this.target;
    // A second call finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else; this null is what the guard above checks on any later call.
    this.target = null;

    // Once the activity's view fields are nulled, any later use of them fails at once instead of
    // touching a detached layout.
    target.ivShowPic = null;
    target.tvShowTitle = null;
    target.tvShowEye = null;
    target.tvShowFav = null;
    target.tvShowPeople = null;
    target.tvShowMoney = null;
    target.tvShowDate = null;
    target.tvShowShehuiNo = null;
    target.tvShowJigouNo = null;
    target.tvShowComtype = null;
    target.tvShowQixian = null;
    target.tvShowJiguan = null;
    target.tvShowFzdate = null;
    target.tvShowOldname = null;
    target.tvShowAdrs = null;
    target.tvShowRange = null;
    target.llShowIntroduction = null;
    target.tvShowSpread = null;
    target.ivJt = null;
    target.llShowChangeinfo = null;
    target.tvShowPunish = null;
    target.llShowJingying = null;
    target.llShowTouzi = null;
    target.llShowZupu = null;
    target.tvShowShangbiao = null;
    target.llShowShangbiao = null;
    target.tvShowGudong = null;
    target.llShowGudong = null;

    // Listeners are removed before the views are dropped because each listener holds the activity
    // and would keep it reachable through the view.
    changeInfoView.setOnClickListener(null);
    changeInfoView = null;
    jingyingView.setOnClickListener(null);
    jingyingView = null;
    touziView.setOnClickListener(null);
    touziView = null;
    zupuView.setOnClickListener(null);
    zupuView = null;
    shangbiaoView.setOnClickListener(null);
    shangbiaoView = null;
    gudongView.setOnClickListener(null);
    gudongView = null;
    tvShowInfoView.setOnClickListener(null);
    tvShowInfoView = null;
    showSpreadView.setOnClickListener(null);
    showSpreadView = null;
  }
}
