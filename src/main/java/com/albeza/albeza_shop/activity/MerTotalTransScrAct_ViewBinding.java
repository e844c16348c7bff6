/*
 * Wires MerTotalTransScrAct's annotated fields to views in its layout and routes clicks on eight
 * of them to onViewClicked, in the ButterKnife Unbinder pattern. The constructor looks up each
 * view by id, casts it to its field's type and attaches a DebouncingOnClickListener. unbind later
 * nulls the activity's fields and removes those listeners. The private View fields keep the
 * clickable views so unbind can still reach them after the activity's own references are cleared.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.view.TitleBar;

public class MerTotalTransScrAct_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are active; unbind sets it to null, which also marks the bindings
   * as cleared.
   */
  private MerTotalTransScrAct target;

  /**
   * Kept only so unbind can detach the click listener from this view.
   */
  private View tvScreenStartDateView;
  private View llScreenStartDateView;
  private View tvScreenEndDateView;
  private View llScreenEndDateView;
  private View tvMerTypeView;
  private View llMerTypeView;
  private View btnScreenResetView;
  private View btnScreenConfirmView;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set when this runs.
   */
  public MerTotalTransScrAct_ViewBinding(MerTotalTransScrAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public MerTotalTransScrAct_ViewBinding(final MerTotalTransScrAct target, View source) {
    this.target = target;

    View view;
    // A missing id or wrong view type makes the lookup throw, with the quoted description naming
    // the field in the exception message.
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
    target.merScreenTopView = Utils.findRequiredView(source, R.id.mer_screen_top_view, "field 'merScreenTopView'");
    // Each clickable view is looked up once, then cast for the field, stored for unbind, and given
    // a listener; the same four steps repeat for all eight ids.
    view = Utils.findRequiredView(source, R.id.tv_screen_start_date, "field 'tvScreenStartDate' and method 'onViewClicked'");
    target.tvScreenStartDate = Utils.castView(view, R.id.tv_screen_start_date, "field 'tvScreenStartDate'", TextView.class);
    tvScreenStartDateView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still pending, so
    // a quick double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_screen_start_date, "field 'llScreenStartDate' and method 'onViewClicked'");
    target.llScreenStartDate = Utils.castView(view, R.id.ll_screen_start_date, "field 'llScreenStartDate'", RelativeLayout.class);
    llScreenStartDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_screen_end_date, "field 'tvScreenEndDate' and method 'onViewClicked'");
    target.tvScreenEndDate = Utils.castView(view, R.id.tv_screen_end_date, "field 'tvScreenEndDate'", TextView.class);
    tvScreenEndDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_screen_end_date, "field 'llScreenEndDate' and method 'onViewClicked'");
    target.llScreenEndDate = Utils.castView(view, R.id.ll_screen_end_date, "field 'llScreenEndDate'", RelativeLayout.class);
    llScreenEndDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mer_type, "field 'tvMerType' and method 'onViewClicked'");
    target.tvMerType = Utils.castView(view, R.id.tv_mer_type, "field 'tvMerType'", TextView.class);
    tvMerTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mer_type, "field 'llMerType' and method 'onViewClicked'");
    target.llMerType = Utils.castView(view, R.id.ll_mer_type, "field 'llMerType'", RelativeLayout.class);
    llMerTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_screen_reset, "field 'btnScreenReset' and method 'onViewClicked'");
    target.btnScreenReset = Utils.castView(view, R.id.btn_screen_reset, "field 'btnScreenReset'", Button.class);
    btnScreenResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_screen_confirm, "field 'btnScreenConfirm' and method 'onViewClicked'");
    target.btnScreenConfirm = Utils.castView(view, R.id.btn_screen_confirm, "field 'btnScreenConfirm'", Button.class);
    btnScreenConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MerTotalTransScrAct target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so any later unbind fails on the check above.
    this.target = null;

    target.titlebar = null;
    target.merScreenTopView = null;
    target.tvScreenStartDate = null;
    target.llScreenStartDate = null;
    target.tvScreenEndDate = null;
    target.llScreenEndDate = null;
    target.tvMerType = null;
    target.llMerType = null;
    target.btnScreenReset = null;
    target.btnScreenConfirm = null;

    // Removing each listener stops the views from calling onViewClicked on the released activity;
    // the stored view reference is then dropped.
    tvScreenStartDateView.setOnClickListener(null);
    tvScreenStartDateView = null;
    llScreenStartDateView.setOnClickListener(null);
    llScreenStartDateView = null;
    tvScreenEndDateView.setOnClickListener(null);
    tvScreenEndDateView = null;
    llScreenEndDateView.setOnClickListener(null);
    llScreenEndDateView = null;
    tvMerTypeView.setOnClickListener(null);
    tvMerTypeView = null;
    llMerTypeView.setOnClickListener(null);
    llMerTypeView = null;
    btnScreenResetView.setOnClickListener(null);
    btnScreenResetView = null;
    btnScreenConfirmView.setOnClickListener(null);
    btnScreenConfirmView = null;
  }
}
