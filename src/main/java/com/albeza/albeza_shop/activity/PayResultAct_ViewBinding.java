/*
 * Binds PayResultAct's seven view fields from a root view and sends clicks on its two buttons to
 * onViewClicked. unbind clears the fields and then detaches the listeners through the button
 * references kept here. Unbinding a second time throws.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.view.TitleBar;

public class PayResultAct_ViewBinding implements Unbinder {
  private PayResultAct target;

  private View btnOrderDetailsView;
  private View btnReturnMainView;

  /**
   * The window's decor view is the root for every lookup.
   */
  public PayResultAct_ViewBinding(PayResultAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public PayResultAct_ViewBinding(final PayResultAct target, View source) {
    this.target = target;

    View view;
    // Views that are not clicked here, including the title bar, get no listener; the title bar's
    // left button is wired in PayResultAct.eventOnClick.
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
    target.allyDetailsNameTv = Utils.findRequiredViewAsType(source, R.id.ally_details_name_tv, "field 'allyDetailsNameTv'", TextView.class);
    target.tvOrderMoney = Utils.findRequiredViewAsType(source, R.id.tv_order_money, "field 'tvOrderMoney'", TextView.class);
    target.tvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'tvOrderNumber'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_order_details, "field 'btnOrderDetails' and method 'onViewClicked'");
    target.btnOrderDetails = Utils.castView(view, R.id.btn_order_details, "field 'btnOrderDetails'", Button.class);
    btnOrderDetailsView = view;
    // The debouncing listener drops a second click that arrives before the first is handled, so a
    // quick double tap opens OrderDetailsAct once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_return_main, "field 'btnReturnMain' and method 'onViewClicked'");
    target.btnReturnMain = Utils.castView(view, R.id.btn_return_main, "field 'btnReturnMain'", Button.class);
    btnReturnMainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PayResultAct target = this.target;
    // target is set to null just below, so this check makes a repeated unbind throw instead of
    // touching views that are already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.allyDetailsNameTv = null;
    target.tvOrderMoney = null;
    target.tvOrderNumber = null;
    target.tvTime = null;
    target.btnOrderDetails = null;
    target.btnReturnMain = null;

    // The kept button references are needed here because the target's fields were nulled above.
    btnOrderDetailsView.setOnClickListener(null);
    btnOrderDetailsView = null;
    btnReturnMainView.setOnClickListener(null);
    btnReturnMainView = null;
  }
}
